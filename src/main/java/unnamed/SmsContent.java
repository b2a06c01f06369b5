package unnamed;

public final class SmsContent extends ParsedContent {
    public final String[] recipients;
    public final String subject;
    public final String body;

    /**
     * Builds content for one recipient with no subject.
     */
    public SmsContent(final String s, final String body) {
        super(TileResult.SMS);
        this.recipients = new String[] { s };
        this.subject = null;
        this.body = body;
    }

    @Override
    public final String buildContent() {
        final StringBuilder sb = new StringBuilder(100);
        // The order is fixed: recipients, then subject, then body.
        ParsedContent.appendRecipients(this.recipients, sb);
        ParsedContent.appendField(this.subject, sb);
        ParsedContent.appendField(this.body, sb);
        return sb.toString();
    }

    public SmsContent(final String subject, final String body, final String[] recipients) {
        super(TileResult.SMS);
        this.recipients = recipients;
        this.subject = subject;
        this.body = body;
    }
}
