/*
 * Okio system file system that reads metadata and performs moves through java.nio.file, converting
 * each okio Path to a java.nio Path by its string form. Metadata is read without following links,
 * a file-system error yields null, and zero timestamps become null. Checked exceptions from nio
 * are rethrown unchanged through sneakyThrow.
 */
package unnamed;

import java.io.FileNotFoundException;
import java.nio.file.FileSystemException;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.NoSuchFileException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.nio.file.attribute.BasicFileAttributes;
import java.nio.file.attribute.FileTime;
import java.util.Collections;

import okio.FileMetadata;
import okio.JvmSystemFileSystem;

public final class NioFileSystem extends JvmSystemFileSystem {
    /**
     * A zero epoch timestamp is treated as unknown: 0 returns null, while 1500 returns 1500.
     */
    public static Long toMillisOrNull(FileTime fileTime) {
        long milliSeconds = fileTime.toMillis();
        Long millis = milliSeconds;
        if (milliSeconds == 0) {
            return null;
        }
        return millis;
    }

    @Override
    public final FileMetadata metadataOrNull(okio.Path fileHandle) {
        try {
            // getClass on a null argument throws NullPointerException, acting as a null check.
            fileHandle.getClass();
            Path path = Paths.get(fileHandle.toString());
            path.getClass();
            BasicFileAttributes basicFileAttributes;
            try {
                // NOFOLLOW_LINKS makes a symbolic link describe itself rather than its target; any
                // FileSystemException, including a missing file, becomes a null result instead of
                // an error.
                basicFileAttributes = Files.readAttributes(path, BasicFileAttributes.class, LinkOption.NOFOLLOW_LINKS);
            } catch (FileSystemException e) {
                return null;
            }
            // The link target is read only for links, so regular files and directories get a null
            // target.
            Path symbolicLinkTarget = basicFileAttributes.isSymbolicLink() ? Files.readSymbolicLink(path) : null;
            boolean isRegularFile = basicFileAttributes.isRegularFile();
            boolean isDirectory = basicFileAttributes.isDirectory();
            okio.Path linkTarget = symbolicLinkTarget != null ? okio.Path.get(symbolicLinkTarget.toString()) : null;
            Long size = basicFileAttributes.size();
            FileTime fileTimeCreationTime = basicFileAttributes.creationTime();
            Long createdAt = fileTimeCreationTime != null ? toMillisOrNull(fileTimeCreationTime) : null;
            FileTime fileTimeLastModifiedTime = basicFileAttributes.lastModifiedTime();
            Long modifiedAt = fileTimeLastModifiedTime != null ? toMillisOrNull(fileTimeLastModifiedTime) : null;
            FileTime fileTimeLastAccessTime = basicFileAttributes.lastAccessTime();
            // Last-access time follows the same zero-to-null rule, and no extra attributes are
            // attached.
            return new FileMetadata(isRegularFile, isDirectory, linkTarget, size, createdAt, modifiedAt, fileTimeLastAccessTime != null ? toMillisOrNull(fileTimeLastAccessTime) : null, Collections.emptyMap());
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    @Override
    public final void atomicMove(okio.Path source, okio.Path target) {
        try {
            source.getClass();
            target.getClass();
            try {
                Path sourcePath = Paths.get(source.toString());
                sourcePath.getClass();
                Path targetPath = Paths.get(target.toString());
                targetPath.getClass();
                // REPLACE_EXISTING lets the move overwrite an existing target, and ATOMIC_MOVE
                // requires it to happen as one step.
                Files.move(sourcePath, targetPath, StandardCopyOption.ATOMIC_MOVE, StandardCopyOption.REPLACE_EXISTING);
            } catch (NoSuchFileException e) {
                // A missing source is reported as FileNotFoundException carrying the nio message.
                throw new FileNotFoundException(e.getMessage());
            } catch (UnsupportedOperationException unused) {
                ThrowsKt.throwIoException("atomic move not supported");
            }
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    @Override
    public final String toString() {
        return "NioSystemFileSystem";
    }

    // Rethrows checked exceptions without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to the type parameter is erased, so the original exception is thrown as is; the
        // RuntimeException return type only lets callers write throw sneakyThrow(e).
        throw (T) thrown;
    }
}
