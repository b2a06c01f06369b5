/*
 * Each constant pairs a language with one fixed code string; getEntries gives them in declaration
 * order through a list built once.
 */
package com.belvetec.ang.dto;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The app languages offered in the settings, by the code stored under "pref_language". */
public enum Language {
    /**
     * AUTO's code "auto" is not a language tag; the other codes are either bare language codes
     * such as "en" or carry a region in Android resource form, as "zh-rCN".
     */
    AUTO("auto"),
    ENGLISH("en"),
    CHINA("zh-rCN"),
    TRADITIONAL_CHINESE("zh-rTW"),
    VIETNAMESE("vi"),
    RUSSIAN("ru"),
    PERSIAN("fa"),
    ARABIC("ar"),
    BANGLA("bn"),
    BAKHTIARI("bqi-rIR"),
    JAPANESE("ja"),
    KOREAN("ko"),
    FRENCH("fr"),
    GERMAN("de"),
    SPANISH("es"),
    ITALIAN("it"),
    PORTUGUESE("pt"),
    TURKISH("tr"),
    INDONESIAN("id"),
    THAI("th"),
    DUTCH("nl"),
    POLISH("pl"),
    CZECH("cs"),
    GREEK("el"),
    HEBREW("he"),
    HINDI("hi"),
    MALAY("ms"),
    FILIPINO("fil"),
    SWEDISH("sv"),
    NORWEGIAN("no"),
    DANISH("da"),
    FINNISH("fi"),
    HUNGARIAN("hu"),
    ROMANIAN("ro"),
    UKRAINIAN("uk");

    /**
     * Read-only, so an add or remove through getEntries throws UnsupportedOperationException.
     */
    private static final List<Language> ENTRIES = Collections.unmodifiableList(Arrays.asList(values()));

    private final String code;

    Language(String code) {
        this.code = code;
    }

    public static List<Language> getEntries() {
        return ENTRIES;
    }

    public String getCode() {
        return code;
    }
}
