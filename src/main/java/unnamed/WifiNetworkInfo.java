/*
 * ZXing WIFI parse result holding three strings and a flag; its display text lists them in order.
 */
package unnamed;

import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.ParsedResultType;

public final class WifiNetworkInfo extends ParsedResult {
    public final String first;
    public final String second;
    public final String third;
    public final boolean enabled;

    /**
     * The order of the parameters is not the order of the fields: the third argument is stored in
     * first.
     */
    public WifiNetworkInfo(boolean enabled, String second, String first, String third) {
        super(ParsedResultType.WIFI);
        this.first = first;
        this.second = second;
        this.third = third;
        this.enabled = enabled;
    }

    @Override
    public final String getDisplayResult() {
        StringBuilder sb = new StringBuilder(80);
        // maybeAppend skips null or empty values and puts a newline between the others. For
        // example, first "a", second null, third "c" and enabled true give "a\nc\ntrue".
        ParsedResult.maybeAppend(first, sb);
        ParsedResult.maybeAppend(second, sb);
        ParsedResult.maybeAppend(third, sb);
        ParsedResult.maybeAppend(Boolean.toString(enabled), sb);
        return sb.toString();
    }
}
