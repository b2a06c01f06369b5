/*
 * Packs a directory tree into a zip archive and unpacks an archive into a directory. Both public
 * methods return false on any IOException instead of throwing. Packing walks the tree recursively,
 * building slash-separated entry names. Unpacking checks each entry's canonical path before
 * writing. Both stream bytes through the same 8 KB copy loop.
 */
package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/** Zips a directory's files into one archive and unpacks an archive into a directory. */
public final class ZipUtils {
    private ZipUtils() {
    }

    /** Every file under sourceDir goes in with its path relative to sourceDir; false on any failure. */
    public static boolean zipDirectory(String sourceDir, String zipPath) {
        File source = new File(sourceDir);
        File zip = new File(zipPath);
        // getParentFile is null for a bare name such as "out.zip", so no directory is created in
        // that case.
        File parent = zip.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            addFiles(out, source, "");
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private static void addFiles(ZipOutputStream out, File dir, String prefix) throws IOException {
        // listFiles gives null when dir is missing or unreadable; that subtree is skipped, so a
        // missing sourceDir still yields an empty archive and true.
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            // Example: sourceDir/a/b.txt gets the prefix "a/" and becomes entry "a/b.txt";
            // directories get no entry of their own, so empty ones are not stored.
            String name = prefix + file.getName();
            if (file.isDirectory()) {
                addFiles(out, file, name + "/");
                continue;
            }
            out.putNextEntry(new ZipEntry(name));
            try (InputStream in = new FileInputStream(file)) {
                copy(in, out);
            }
            out.closeEntry();
        }
    }

    /** Unpacks zipFile into targetDir; entries that would land outside targetDir fail the whole call. */
    public static boolean unzipFile(File zipFile, String targetDir) {
        File target = new File(targetDir);
        try (ZipFile zip = new ZipFile(zipFile)) {
            // The trailing separator keeps a sibling such as /outx from passing startsWith against
            // root /out.
            String root = target.getCanonicalPath() + File.separator;
            java.util.Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                File file = new File(target, entry.getName());
                // Canonical paths resolve "..", so an entry like "../x" fails here; files written
                // by earlier entries remain.
                if (!file.getCanonicalPath().startsWith(root)) {
                    return false;
                }
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                // Entries may come without their directory entries, so parents are made per file.
                file.getParentFile().mkdirs();
                try (InputStream in = zip.getInputStream(entry); OutputStream out = new FileOutputStream(file)) {
                    copy(in, out);
                }
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }
}
