/*
 * Groups several independent helpers: a summary provider for list preferences, a prefix check on
 * region names, a query-string builder, and a JSON parser that builds a TemplateRegistry of name
 * pairs. Only provideSummary is an instance method; the static helpers share no state with each
 * other. The string constructors set state to 17 and compile a pattern, and the int constructor
 * stores the given state.
 */
package unnamed;

import android.os.SystemClock;
import android.text.TextUtils;

import androidx.preference.ListPreference;
import androidx.preference.Preference;

import com.benben.tuopeng.rocket.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.collections.SetsKt;
import kotlin.ranges.IntProgression;
import kotlin.ranges.RangesKt;
import kotlin.text.StringsKt;

public final class CacheAwareHandler implements Preference.SummaryProvider {
    public static volatile CacheAwareHandler instance;

    public static CacheAwareHandler fallbackInstance;

    public static CacheAwareHandler secondaryInstance;

    public int state;

    public CacheAwareHandler(String pattern, String suffix) {
        // Flag 2 is Pattern.CASE_INSENSITIVE. The compiled pattern is not stored, so the only
        // effect is that invalid syntax throws PatternSyntaxException here.
        state = 17;
        Pattern.compile("^" + pattern + ":" + suffix, 2);
    }

    public CacheAwareHandler(String pattern) {
        // The default suffix is a group that matches anything after the colon.
        this(pattern, "(.*)");
    }

    public CacheAwareHandler(int state) {
        this.state = state;
    }

    // True when the name starts with the key and the key is not merely a prefix of a longer word
    public static final boolean isCompoundName(String countryName, String countryKey) {
        TemplateRegistry emptyRegistry = TemplateRegistry.EMPTY;
        boolean result = false;
        if (NumberParser.regionMatches(countryName, countryKey, true)) {
            String remainder = StringsKt.drop(countryName, countryKey.length());
            Character.UnicodeScript script = Character.UnicodeScript.of(StringUtils.firstCodePoint(countryKey));
            Set<Character.UnicodeScript> cjkScripts = SetsKt.setOf(new Character.UnicodeScript[]{Character.UnicodeScript.HAN, Character.UnicodeScript.HIRAGANA, Character.UnicodeScript.KATAKANA, Character.UnicodeScript.HANGUL});
            boolean isCjk;
            // Han, kana and Hangul keys skip the letter check below, so any text that follows such
            // a key still counts as a match.
            if (cjkScripts.contains(script)) {
                isCjk = true;
            } else {
                isCjk = false;
            }

            // Examples: key "Niger" with name "Nigeria" leaves "ia", which starts with a letter,
            // so the result is false. "Guinea-Bissau" with key "Guinea" leaves "-Bissau", so the
            // result is true. A name equal to its key leaves an empty remainder, so the result is
            // true. "Jersey City" is refused for the key "Jersey" even though a space follows the
            // key.
            if (countryKey.equalsIgnoreCase("Jersey") && NumberParser.regionMatches(StringUtils.trim(remainder).toString(), "City", true) || !isCjk && remainder.length() != 0 && Character.isLetter(StringUtils.firstChar(remainder))) {
                result = false;
            } else {
                result = true;
            }
        }

        return result;
    }

    // The list holds alternating keys and values; a null value writes the key alone
    public static final void appendQueryParams(List params, StringBuilder builder) {
        // Visits indices 0, 2, 4 and so on below the size, and reads index+1 as the value. The
        // list therefore needs an even length; with size 3, index 2 reads get(3) and throws.
        IntProgression keyIndices = RangesKt.step(RangesKt.until(0, params.size()), 2);
        int index = keyIndices.getFirst();
        int last = keyIndices.getLast();
        int step = keyIndices.getStep();
        // An empty list gives an empty progression, so nothing is appended.
        if (step > 0 && index <= last || step < 0 && last <= index) {
            while(true) {
                String key = (String)params.get(index);
                String value = (String)params.get(index + 1);
                // Only pairs after the first are preceded by '&'; for example, [a, 1, b, null]
                // appends "a=1&b".
                if (index > 0) {
                    builder.append('&');
                }

                builder.append(key);
                if (value != null) {
                    builder.append('=');
                    builder.append(value);
                }

                if (index == last) {
                    break;
                }

                index += step;
            }
        }

    }

    /**
     * Expects a root object with "chinese" (key to translation), "names" (name to a key of
     * "chinese") and "regions" (an array of strings). Gson throws if any of these has another
     * type.
     */
    public static TemplateRegistry parseRegions(String json) {
        JsonObject root = JsonParser.parseString(json).getAsJsonObject();
        JsonObject members = root;

        Set chineseEntries = ((JsonObject) members.get("chinese")).entrySet();
        int capacity = MapsKt.mapCapacity(CollectionsKt.collectionSizeOrDefault(chineseEntries, 10));
        // Presizes the map from the entry count, with a floor of 16.
        int initialCapacity = capacity < 16 ? 16 : capacity;
        LinkedHashMap chineseNames = new LinkedHashMap<>(initialCapacity);
        for (Map.Entry entry : (Iterable<Map.Entry>) chineseEntries) {
            chineseNames.put(entry.getKey(), ((JsonElement) entry.getValue()).getAsString());
        }

        // Names whose target has a Chinese translation, paired with that translation
        Set nameEntries = ((JsonObject) members.get("names")).entrySet();
        ArrayList namePairs = new ArrayList<>();
        for (Map.Entry entry : (Iterable<Map.Entry>) nameEntries) {
            // A name whose target key has no entry in "chinese" yields null and is skipped. For
            // example, "Nowhere" mapped to an absent key "XX" adds no pair.
            String chineseName = (String) chineseNames.get(((JsonElement) entry.getValue()).getAsString());
            Pair pair;
            if (chineseName != null) {
                Object key = entry.getKey();
                pair = new Pair(key, chineseName);
            } else {
                pair = null;
            }
            if (pair != null) {
                namePairs.add(pair);
            }
        }

        Iterable chineseValues = chineseNames.values();
        ArrayList identityPairs = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(chineseValues, 10));
        // Each translation is also paired with itself, so the translated text resolves to itself.
        for (String chineseName : (Iterable<String>) chineseValues) {
            identityPairs.add(new Pair(chineseName, chineseName));
        }

        ArrayList withIdentities = CollectionUtils.merge(namePairs, identityPairs);
        JsonArray regions = root.getAsJsonArray("regions");
        ArrayList regionPairs = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(regions, 10));
        // Each region string becomes a pair whose two elements are that same string.
        for (JsonElement region : regions) {
            String key = region.getAsString();
            String value = region.getAsString();
            regionPairs.add(new Pair(key, value));
        }

        ArrayList allPairs = CollectionUtils.merge(withIdentities, regionPairs);
        ArrayList nonBlankPairs = new ArrayList<>();
        for (Object candidate : allPairs) {
            Object first = ((Pair) candidate).getFirst();
            // Pairs with a blank first element are dropped before sorting.
            if (!StringUtils.isBlank((CharSequence) first)) {
                nonBlankPairs.add(candidate);
            }
        }

        // Going through a set removes pairs that are equal in both elements; the survivors are
        // then ordered by TextOrderComparator(9).
        List sortedPairs = CollectionUtils.sortedWith(CollectionUtils.toList(CollectionUtils.toSet(nonBlankPairs)), new TextOrderComparator(9));
        return new TemplateRegistry(sortedPairs, chineseNames);
    }

    @Override
    public CharSequence provideSummary(Preference preference) {
        ListPreference popupMenu = (ListPreference) preference;
        CharSequence[] charSequenceArr = popupMenu.getEntries();
        int z = popupMenu.findIndexOfValue(popupMenu.getValue());
        // Shows the not_set string when the current value has no matching index, the entries array
        // is null, or the matched label is empty. Otherwise the label at that index is returned.
        if (TextUtils.isEmpty(z >= 0 && charSequenceArr != null ? charSequenceArr[z] : null)) {
            return popupMenu.getContext().getString(R.string.not_set);
        }
        int z2 = popupMenu.findIndexOfValue(popupMenu.getValue());
        if (z2 >= 0 && charSequenceArr != null) {
            return charSequenceArr[z2];
        }
        return null;
    }
}
