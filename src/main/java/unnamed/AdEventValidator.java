/*
 * Holds the whitelist of ad event stages and the regular expressions that event fields are checked
 * against, along with a result mapper used for reporting.
 */
package unnamed;

import java.util.Set;

import kotlin.collections.SetsKt;
import kotlin.text.Regex;

public final class AdEventValidator {
    public static final Set allowedStages = SetsKt.setOf((Object[]) new String[]{"bidding_start", "bidding_success", "bidding_failed", "load_start", "load_success", "load_failed", "aggregate_loaded", "aggregate_no_fill", "retained_hidden", "retained_visible"});
    public static final Regex idPattern = new Regex("[A-Za-z0-9_.-]{1,128}");
    public static final Regex loadIdPattern = new Regex("[a-fA-F0-9]{8}-[a-fA-F0-9]{4}-[a-fA-F0-9]{4}-[a-fA-F0-9]{4}-[a-fA-F0-9]{12}");
    public static final Regex networkNamePattern = new Regex("[A-Za-z0-9_ .()\\-\\p{IsHan}]{1,64}");
    /**
     * An optional minus sign and at most nine digits, so any match stays inside int range
     * (999,999,999 < 2,147,483,647).
     */
    public static final Regex errorCodePattern = new Regex("-?[0-9]{1,9}");
    /**
     * The lookarounds stop these codes from matching inside a longer run of digits, so "1001330"
     * yields no match.
     */
    public static final Regex businessCodePattern = new Regex("(?<![0-9])(?:100133|102006|106001|100135|107030|109502)(?![0-9])");
    public final ResultMapper logger;

    public AdEventValidator(ResultMapper resultMapper) {
        this.logger = resultMapper;
    }
}
