/*
 * Contract for deleting something named by a string; callers supply the implementation.
 */
package unnamed;

public interface FileRemover {
    void delete(String str);
}
