/*
 * Holds fixed arrays of integer attribute IDs, one array per widget kind, as public static
 * constants.
 */
package unnamed;

public abstract class StyleableIds {
    /**
     * Each array lists its IDs in ascending order, and some IDs appear in more than one array,
     * such as 16843173 here and in iconAttrs.
     */
    public static final int[] buttonAttrs = {
            16843173, 16843551, 16844359, 2130968640, 2130969356
    };
    public static final int[] cardAttrs = {
            2130969203, 2130969204, 2130969205, 2130969206, 2130969207, 2130969208, 2130969209, 2130969210
    };
    public static final int[] dialogAttrs = {
            16844082, 16844083, 16844095, 16844143, 16844144, 2130969201, 2130969211, 2130969212, 2130969213, 2130970156
    };
    public static final int[] iconAttrs = {
            16843173, 16844052
    };
    public static final int[] sliderAttrs = {
            2130969209, 2130969210, 2130969212
    };
    public static final int[] textAttrs = {
            16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275,
            16844048, 16844049, 16844050, 16844051
    };
}
