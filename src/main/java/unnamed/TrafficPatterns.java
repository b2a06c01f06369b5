package unnamed;

import kotlin.text.Regex;

/**
 * Patterns for the traffic line the service reports, such as "↑ 1.2 KB/s ↓ 34 KB/s": the line
 * with its upload (group 1) and download (group 2) parts, runs of white space, and one speed value.
 */
public final class TrafficPatterns {
    public static final Regex linePattern = new Regex(".*?↑\\s*(.+?)\\s*↓\\s*(.+?)\\s*");
    public static final Regex spacePattern = new Regex("\\s+");
    public static final Regex speedPattern = new Regex("\\d+(\\.\\d+)? ?[KMGT]?B/s");

    private TrafficPatterns() {
    }
}
