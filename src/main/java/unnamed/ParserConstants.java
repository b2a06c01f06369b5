/*
 * Holds two shared JsonReader option sets that pre-encode key names for matching while reading
 * JSON. Each instance also carries one animatable color value and four animatable float values.
 */
package unnamed;

import com.airbnb.lottie.model.animatable.AnimatableColorValue;
import com.airbnb.lottie.model.animatable.AnimatableFloatValue;
import com.airbnb.lottie.parser.moshi.JsonReader;

public final class ParserConstants {

    public static final JsonReader.Options EMPTY_ONE;
    public static final JsonReader.Options EMPTY_TWO;
    public AnimatableColorValue header;
    public AnimatableFloatValue body;
    public AnimatableFloatValue footer;
    public AnimatableFloatValue trailer;
    public AnimatableFloatValue tail;

    static {
        EMPTY_ONE = JsonReader.Options.of("");
        EMPTY_TWO = JsonReader.Options.of("", "");
    }
}
