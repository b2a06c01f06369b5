package unnamed;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.UnknownHostException;
import java.sql.Timestamp;
import java.util.Date;

public final class TimestampTypeAdapter extends JsonTypeAdapter {
    public static final TimestampFactory FACTORY = new TimestampFactory();
    public final JsonTypeAdapter delegate;

    public TimestampTypeAdapter(JsonTypeAdapter delegate) {
        this.delegate = delegate;
    }

    @Override
    public final Object read(JsonInput reader) throws MalformedURLException, UnknownHostException, ImportException {
        // A null from the delegate is returned as null rather than wrapped.
        Date date = (Date) this.delegate.read(reader);
        if (date != null) {
            // Only the millisecond time of the Date is carried into the Timestamp.
            return new Timestamp(date.getTime());
        }
        return null;
    }

    @Override
    public final void write(JsonOutput writer, Object value) throws IOException {
        Timestamp timestamp = (Timestamp) value;
        // Timestamp extends Date, so the delegate receives it as its Date value.
        this.delegate.write(writer, timestamp);
    }
}
