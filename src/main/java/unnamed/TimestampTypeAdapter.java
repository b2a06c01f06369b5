/*
 * Gson adapter that carries Timestamps through a Date adapter. read turns the delegate's Date into
 * a Timestamp with the same millisecond time. write passes the Timestamp straight to the delegate,
 * which works because Timestamp extends Date.
 */
package unnamed;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.UnknownHostException;
import java.sql.Timestamp;
import java.util.Date;

import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.internal.sql.SqlTypesSupport;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

public final class TimestampTypeAdapter extends TypeAdapter {
    public static final TypeAdapterFactory FACTORY = SqlTypesSupport.TIMESTAMP_FACTORY;
    public final TypeAdapter delegate;

    public TimestampTypeAdapter(TypeAdapter delegate) {
        this.delegate = delegate;
    }

    @Override
    public final Object read(JsonReader reader) throws IOException {
        Date date = (Date) this.delegate.read(reader);
        // A null from the delegate is returned as null rather than wrapped.
        if (date != null) {
            // Only milliseconds carry over: a Date at 1500 ms gives a Timestamp with getTime 1500
            // and nanos 500000000.
            return new Timestamp(date.getTime());
        }
        return null;
    }

    @Override
    public final void write(JsonWriter writer, Object value) throws IOException {
        Timestamp timestamp = (Timestamp) value;
        this.delegate.write(writer, timestamp);
    }
}
