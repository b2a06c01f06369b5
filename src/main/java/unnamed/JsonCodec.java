package unnamed;

import com.google.gson.Gson;

/** The shared Gson, under the name the VPN and restore code use. */
public final class JsonCodec {
    public static final Gson DEFAULT = JsonParser.DEFAULT;

    private JsonCodec() {
    }
}
