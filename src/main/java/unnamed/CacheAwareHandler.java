package unnamed;

import android.os.SystemClock;
import android.text.TextUtils;

import androidx.preference.ListPreference;
import androidx.preference.Preference;

import com.benben.tuopeng.rocket.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * The int state picks behaviour where it matters. hasCacheRoom uses FileDescriptorGate for state
 * 25 and FallbackFileDescriptorGate for every other state.
 */
public final class CacheAwareHandler implements RoomCheck, ValueMapper, BackendFactory, ExclusionPolicy, Toggle, SizePolicy, LegacySizePolicy, PreferenceSummarySource {
    public static volatile CacheAwareHandler instance;

    public static CacheAwareHandler fallbackInstance;

    public static CacheAwareHandler secondaryInstance;

    public int state;

    public CacheAwareHandler(String pattern, String suffix) {
        state = 17;
        Pattern.compile("^" + pattern + ":" + suffix, 2);
    }

    public CacheAwareHandler(String pattern) {
        // The default suffix matches any remainder after "pattern:".
        this(pattern, "(.*)");
    }

    public CacheAwareHandler(int state) {
        this.state = state;
    }

    public CacheAwareHandler(Environment env) {
        state = 16;
    }

    // True when the name starts with the key and the key is not merely a prefix of a longer word
    public static final boolean isCompoundName(String countryName, String countryKey) {
        TemplateRegistry emptyRegistry = TemplateRegistry.EMPTY;
        boolean result = false;
        if (NumberParser.regionMatches(countryName, countryKey, true)) {
            String remainder = StringUtils.take(countryKey.length(), countryName);
            Character.UnicodeScript script = Character.UnicodeScript.of(StringUtils.firstCodePoint(countryKey));
            // For keys whose first code point is Han, Hiragana, Katakana or Hangul, a letter after
            // the key does not make the result false.
            Set<Character.UnicodeScript> cjkScripts = SetFactory.setOf(new Character.UnicodeScript[]{Character.UnicodeScript.HAN, Character.UnicodeScript.HIRAGANA, Character.UnicodeScript.KATAKANA, Character.UnicodeScript.HANGUL});
            boolean isCjk;
            if (cjkScripts.contains(script)) {
                isCjk = true;
            } else {
                isCjk = false;
            }

            // Example: with key "Jersey", the name "Jersey City" yields false even though it
            // starts with the key.
            if (countryKey.equalsIgnoreCase("Jersey") && NumberParser.regionMatches(StringUtils.trim(remainder).toString(), "City", true) || !isCjk && remainder.length() != 0 && Character.isLetter(StringUtils.firstChar(remainder))) {
                result = false;
            } else {
                result = true;
            }
        }

        // A name that does not match the key at all gives false.
        return result;
    }

    // The list holds alternating keys and values; a null value writes the key alone
    public static final void appendQueryParams(List params, StringBuilder builder) {
        // Steps over even indices only. Each value is read at index + 1, so an odd-sized list
        // fails at its last key.
        IntRange keyIndices = LifecycleScopes.step(LifecycleScopes.indices(0, params.size()), 2);
        int index = keyIndices.first;
        int last = keyIndices.last;
        int step = keyIndices.step;
        // An empty range skips the loop, so an empty list appends nothing.
        if (step > 0 && index <= last || step < 0 && last <= index) {
            while(true) {
                String key = (String)params.get(index);
                String value = (String)params.get(index + 1);
                // No '&' goes before the first pair. Keys and values are appended as given, with
                // no escaping. Example: [a, 1, b, null] appends "a=1&b".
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
     * Expects "chinese" and "names" objects and a "regions" array in the root. Every name, Chinese
     * name and region becomes a (name, value) pair.
     */
    public static TemplateRegistry parseRegions(String json) {
        JsonObject root = Checks2.parse(json).asJsonObject();
        MapEntryHolder members = root.members;

        Set chineseEntries = ((JsonObject) members.get("chinese")).members.entrySet();
        int capacity = CapacityUtils.mapCapacity(CollectionUtil.sizeOf(chineseEntries, 10));
        // Never allocates fewer than 16 slots.
        int initialCapacity = capacity < 16 ? 16 : capacity;
        LinkedHashMap chineseNames = new LinkedHashMap<>(initialCapacity);
        for (Map.Entry entry : (Iterable<Map.Entry>) chineseEntries) {
            chineseNames.put(entry.getKey(), ((JsonElement) entry.getValue()).getAsString());
        }

        // Names whose target has a Chinese translation, paired with that translation
        Set nameEntries = ((JsonObject) members.get("names")).members.entrySet();
        ArrayList namePairs = new ArrayList<>();
        for (Map.Entry entry : (Iterable<Map.Entry>) nameEntries) {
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
        ArrayList identityPairs = new ArrayList<>(CollectionUtil.sizeOf(chineseValues, 10));
        for (String chineseName : (Iterable<String>) chineseValues) {
            // Each Chinese name also maps to itself, so a lookup by the translation resolves
            // directly.
            identityPairs.add(new Pair(chineseName, chineseName));
        }

        ArrayList withIdentities = CollectionUtils.merge(namePairs, identityPairs);
        JsonArray regions = root.getAsJsonArray("regions");
        ArrayList regionPairs = new ArrayList<>(CollectionUtil.sizeOf(regions, 10));
        for (JsonElement region : (ArrayList<JsonElement>) regions.elements) {
            String key = region.getAsString();
            // Region strings pair with themselves.
            String value = region.getAsString();
            regionPairs.add(new Pair(key, value));
        }

        ArrayList allPairs = CollectionUtils.merge(withIdentities, regionPairs);
        ArrayList nonBlankPairs = new ArrayList<>();
        for (Object candidate : allPairs) {
            Object first = ((Pair) candidate).first;
            // Pairs whose first element is blank are dropped before deduplication and sorting.
            if (!StringUtils.isBlank((CharSequence) first)) {
                nonBlankPairs.add(candidate);
            }
        }

        List sortedPairs = CollectionUtils.sortedWith(CollectionUtils.toList(CollectionUtils.toSet(nonBlankPairs)), new Comparator2(9));
        return new TemplateRegistry(sortedPairs, chineseNames);
    }

    @Override
    public boolean hasCacheRoom() {
        boolean result;
        boolean refresh;
        String[] descriptors;
        // Both branches share the same logic, but each gate keeps its own lock, counter, timestamp
        // and cached result.
        switch (state) {
            case 25:
                synchronized(FileDescriptorGate.LOCK) {
                    // Re-count open descriptors at most every 30 calls or every 30 seconds
                    refresh = FileDescriptorGate.checksSinceRefresh++ >= 30 || SystemClock.uptimeMillis() > FileDescriptorGate.lastRefreshMillis + 30000L;
                    // The counter is read before it is incremented. After a reset to 0, the 31st
                    // later call reads 30 and refreshes, unless 30 s of uptime pass first. Uptime
                    // stops during deep sleep.
                    if (refresh) {
                        FileDescriptorGate.checksSinceRefresh = 0;
                        FileDescriptorGate.lastRefreshMillis = SystemClock.uptimeMillis();
                        descriptors = FileDescriptorGate.descriptorDir.list();
                        // A null listing counts as zero entries, so room is reported.
                        if (descriptors == null) {
                            descriptors = new String[0];
                        }

                        // Room means fewer than 800 listed entries. The result is cached in
                        // hasRoom until the next refresh.
                        if (descriptors.length < 800) {
                            refresh = true;
                        } else {
                            refresh = false;
                        }

                        FileDescriptorGate.hasRoom = refresh;
                    }

                    result = FileDescriptorGate.hasRoom;
                }

                return result;
            default:
                synchronized(FallbackFileDescriptorGate.LOCK) {
                    refresh = FallbackFileDescriptorGate.checksSinceRefresh++ >= 30 || SystemClock.uptimeMillis() > FallbackFileDescriptorGate.lastRefreshMillis + 30000L;
                    if (refresh) {
                        FallbackFileDescriptorGate.checksSinceRefresh = 0;
                        FallbackFileDescriptorGate.lastRefreshMillis = SystemClock.uptimeMillis();
                        descriptors = FallbackFileDescriptorGate.descriptorDir.list();
                        if (descriptors == null) {
                            descriptors = new String[0];
                        }

                        if (descriptors.length < 800) {
                            refresh = true;
                        } else {
                            refresh = false;
                        }

                        FallbackFileDescriptorGate.hasRoom = refresh;
                    }

                    result = FallbackFileDescriptorGate.hasRoom;
                }

                return result;
        }
    }

    @Override
    public Object apply(Object obj) {
        // Identity mapping; the input is returned unchanged.
        return obj;
    }

    @Override
    public boolean isExcluded(Candidate candidate) {
        // Never excludes any candidate.
        return false;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public boolean bothExceedLimit(DimensionPair size) {
        Coroutines dimension = size.width;
        boolean exceeds = true;
        int pixels;
        if (dimension instanceof PixelDimension) {
            pixels = ((PixelDimension)dimension).px;
        } else {
            pixels = Integer.MAX_VALUE;
        }

        if (pixels > 100) {
            dimension = size.height;
            if (dimension instanceof PixelDimension) {
                pixels = ((PixelDimension)dimension).px;
            } else {
                pixels = Integer.MAX_VALUE;
            }

            if (pixels > 100) {
                return exceeds;
            }
        }

        exceeds = false;
        return exceeds;
    }

    @Override
    public CharSequence provideSummary(Preference preference) {
        ListPreference popupMenu = (ListPreference) preference;
        CharSequence[] charSequenceArr = popupMenu.mEntries;
        int z = popupMenu.findIndexOfValue(popupMenu.mValue);
        if (TextUtils.isEmpty(z >= 0 && charSequenceArr != null ? charSequenceArr[z] : null)) {
            return popupMenu.getContext().getString(R.string.not_set);
        }
        int z2 = popupMenu.findIndexOfValue(popupMenu.mValue);
        if (z2 >= 0 && charSequenceArr != null) {
            return charSequenceArr[z2];
        }
        return null;
    }

    @Override
    public boolean bothExceedLimitLegacy(LegacyDimensionPair size) {
        LegacyDimension dimension = size.width;
        boolean exceeds = true;
        int pixels;
        if (dimension instanceof LegacyPixelDimension) {
            pixels = ((LegacyPixelDimension)dimension).px;
        } else {
            pixels = Integer.MAX_VALUE;
        }

        if (pixels > 100) {
            dimension = size.height;
            if (dimension instanceof LegacyPixelDimension) {
                pixels = ((LegacyPixelDimension)dimension).px;
            } else {
                pixels = Integer.MAX_VALUE;
            }

            if (pixels > 100) {
                return exceeds;
            }
        }

        exceeds = false;
        return exceeds;
    }

    @Override
    public BackendRequest toBackendRequest(BackendRequestParams params) {
        // The five request values are passed through in order.
        return new DefaultBackendRequest(params.first, params.second, params.third, params.fourth, params.fifth);
    }

    @Override
    public void shutdown() {
    }
}
