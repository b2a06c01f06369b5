/*
 * Immutable value describing a request by method, URL, a stream-response flag and an extra
 * payload, with equality and hashing over all four fields.
 */
package unnamed;

public final class BrowserDialerTask {
    public final BrowserExtra extra;
    public final boolean streamResponse;
    public final String method;
    public final String url;

    public BrowserDialerTask(String method, String url, boolean streamResponse, BrowserExtra browserExtra) {
        this.method = method;
        this.url = url;
        this.streamResponse = streamResponse;
        this.extra = browserExtra;
    }

    public final boolean equals(Object obj) {
        boolean equals;
        if (obj == this) {
            return true;
        }
        if (obj instanceof BrowserDialerTask) {
            BrowserDialerTask browserDialerTask = (BrowserDialerTask) obj;
            if (this.method.equals(browserDialerTask.method) && this.url.equals(browserDialerTask.url)) {
                equals = true;
            } else {
                equals = false;
            }
            // Two tasks are equal only when method, URL, stream flag and extra all match; extra is
            // compared with its own equals.
            return equals && this.streamResponse == browserDialerTask.streamResponse && this.extra.equals(browserDialerTask.extra);
        }
        return false;
    }

    public final int hashCode() {
        // Each field that equals compares feeds this hash, so equal tasks always hash alike.
        // Method and URL are combined with multiplier 31, then the flag, and extra's hash is added
        // last.
        return this.extra.hashCode() + HashUtils.mixBoolean(HashUtils.combineString(this.method.hashCode() * 31, 31, this.url), 31, this.streamResponse);
    }

    public final String toString() {
        String str = this.method;
        String str2 = this.url;
        boolean z = this.streamResponse;
        BrowserExtra browserExtra = this.extra;
        StringBuilder v = StringFormat.startBuilder("BrowserDialerTask(method=", str, ", url=", str2, ", streamResponse=");
        v.append(z);
        v.append(", extra=");
        v.append(browserExtra);
        v.append(")");
        return v.toString();
    }
}
