package unnamed;

import com.airbnb.lottie.parser.moshi.JsonReader;

import java.io.IOException;

/**
 * Reads one value from a Lottie JSON reader, applying a scale factor.
 */
public interface JsonValueParser {
    Object transform(JsonReader input, float scale) throws IOException;
}
