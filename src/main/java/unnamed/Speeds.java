/*
 * Holds an upload and a download string with field-wise equality. Both fields are dereferenced in
 * equals and hashCode, so neither may be null.
 */
package unnamed;

public final class Speeds {
    public final String upload;
    public final String download;

    public Speeds(String upload, String download) {
        this.upload = upload;
        this.download = download;
    }

    public final boolean equals(Object obj) {
        if (this != obj) {
            if (!(obj instanceof Speeds)) {
                return false;
            }
            Speeds speeds = (Speeds) obj;
            return this.upload.equals(speeds.upload) && this.download.equals(speeds.download);
        }
        return true;
    }

    public final int hashCode() {
        // upload × 31 + download, so swapping the two values usually changes the hash.
        return this.download.hashCode() + (this.upload.hashCode() * 31);
    }

    public final String toString() {
        return StringFormat.startBuilder("Speeds(upload=", this.upload, ", download=", this.download, ")").toString();
    }
}
