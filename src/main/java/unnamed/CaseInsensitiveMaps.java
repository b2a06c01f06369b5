/*
 * Holds shared string helpers: the platform line separator and a lower-casing map copy.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public abstract class CaseInsensitiveMaps {
    public static final String lineSeparator = System.getProperty("line.separator");

    /**
     * Keys and values are lower-cased with the default locale, and null stays null. If two keys
     * become equal, such as "A" and "a", the entry iterated later overwrites the earlier one.
     */
    public static HashMap toLowerCaseCopy(Map map) {
        HashMap hashMap = new HashMap(map.size());
        for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
            String key = (String) entry.getKey();
            String lowerValue = null;
            String lowerKey = key == null ? null : key.toLowerCase();
            String value = (String) entry.getValue();
            if (value != null) {
                lowerValue = value.toLowerCase();
            }
            hashMap.put(lowerKey, lowerValue);
        }
        return hashMap;
    }
}
