package unnamed;

import java.io.IOException;

/** Limits and checks of the APK download in AppUpdater.downloadApk. */
public final class DownloadUtils {
    /** One download, all attempts together, may take at most 20 minutes. */
    public static final long maxDownloadNanos = 20L * 60 * 1_000_000_000L;
    /** The minimum rate is checked only after a response has run this long (10 s). */
    public static final long minRateCheckNanos = 10L * 1_000_000_000L;

    private DownloadUtils() {
    }

    /** Ends the download with IOException once the update was cancelled. */
    public static void checkCancelled(DownloadProgress progress) throws IOException {
        if (progress.updater.cancelled) {
            throw new IOException("更新下载已取消");
        }
    }

    /**
     * Reads a 206 answer's "bytes start-end/total" and returns how many bytes it carries. It must
     * start at offset, end inside size and give size as the total (or "*"); any other value is a
     * DownloadException.
     */
    public static long parseContentRange(String header, long offset, long size) throws DownloadException {
        try {
            String value = header.trim();
            if (!value.startsWith("bytes ")) {
                throw new IllegalArgumentException();
            }
            String[] rangeAndTotal = value.substring(6).trim().split("/");
            String[] startAndEnd = rangeAndTotal[0].split("-");
            long start = Long.parseLong(startAndEnd[0].trim());
            long end = Long.parseLong(startAndEnd[1].trim());
            String total = rangeAndTotal[1].trim();
            if (start != offset || end < start || end >= size || !(total.equals("*") || Long.parseLong(total) == size)) {
                throw new IllegalArgumentException();
            }
            return end - start + 1;
        } catch (RuntimeException e) {
            throw new DownloadException("更新服务返回的下载范围无效");
        }
    }
}
