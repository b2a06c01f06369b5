package unnamed;

import com.google.gson.Gson;

/** The shared Gson and its JSON writer, under the names the VPN and restore code use. */
public final class JsonCodec {
    public static final Gson DEFAULT = JsonParser.DEFAULT;
    public static final xu0 serializer = new xu0(DEFAULT);

    private JsonCodec() {
    }
}
