/*
 * Three steps named publish, read again, and wait for a swap save.
 */
package unnamed;

public enum SwapStep {
	PUBLISH,
	READ_AGAIN,
	WAIT_FOR_SWAP_SAVE
}
