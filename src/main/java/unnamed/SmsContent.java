/*
 * Holds a decoded SMS result for ZXing: recipients, an optional subject and a body.
 * getDisplayResult joins whichever parts are present through ParsedResult.maybeAppend. Two
 * constructors cover the cases of one recipient with no subject and of a full recipient array with
 * a subject.
 */
package unnamed;

import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.ParsedResultType;

public final class SmsContent extends ParsedResult {
    public final String[] recipients;
    public final String subject;
    public final String body;

    public SmsContent(final String s, final String body) {
        super(ParsedResultType.SMS);
        // This constructor always wraps the single recipient in a one-element array and leaves the
        // subject null.
        this.recipients = new String[] { s };
        this.subject = null;
        this.body = body;
    }

    @Override
    public final String getDisplayResult() {
        // Parts are appended in the order recipients, subject, body; maybeAppend skips null values
        // such as the subject left unset above.
        final StringBuilder sb = new StringBuilder(100);
        ParsedResult.maybeAppend(this.recipients, sb);
        ParsedResult.maybeAppend(this.subject, sb);
        ParsedResult.maybeAppend(this.body, sb);
        return sb.toString();
    }

    public SmsContent(final String subject, final String body, final String[] recipients) {
        super(ParsedResultType.SMS);
        this.recipients = recipients;
        this.subject = subject;
        this.body = body;
    }
}
