/*
 * Abstract holder of a File, with subclasses choosing which file getFile returns.
 */
package unnamed;

import java.io.File;

public abstract class FileRoot {
    public final File file;

    public FileRoot(File file) {
        this.file = file;
    }

    public abstract File getFile();
}
