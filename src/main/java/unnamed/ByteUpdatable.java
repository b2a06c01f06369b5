/*
 * Contract for a sink that is fed bytes, either a range of an array or a single byte.
 */
package unnamed;

public interface ByteUpdatable {
	void update(byte[] b, int off, int len);

	void update(byte b);
}
