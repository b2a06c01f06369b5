package unnamed;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Country and region names for line titles, read from res/raw/node_countries.txt. Each line holds
 * a code, the name shown and the aliases a line name may start with, separated by tabs; the
 * aliases are comma separated. Blank lines and lines starting with # are skipped.
 */
public final class RegionNames {
    private RegionNames() {
    }

    /** The registry: aliases in file order, each paired with its name, and the names by code. */
    public static TemplateRegistry parse(String text) {
        List<kotlin.Pair<String, String>> aliases = new ArrayList<>();
        Map<String, String> namesByCode = new LinkedHashMap<>();
        for (String line : text.split("\n")) {
            String row = line.trim();
            if (row.isEmpty() || row.startsWith("#")) {
                continue;
            }
            String[] parts = row.split("\t");
            String code = parts[0].trim();
            String name = parts[1].trim();
            namesByCode.put(code, name);
            aliases.add(new kotlin.Pair<>(name, name));
            if (parts.length > 2) {
                for (String alias : parts[2].split(",")) {
                    if (!alias.trim().isEmpty()) {
                        aliases.add(new kotlin.Pair<>(alias.trim(), name));
                    }
                }
            }
        }
        return new TemplateRegistry(aliases, namesByCode);
    }

    /** The name starts with the alias, ignoring case. */
    public static boolean startsWithName(String name, String alias) {
        return name.regionMatches(true, 0, alias, 0, alias.length());
    }
}
