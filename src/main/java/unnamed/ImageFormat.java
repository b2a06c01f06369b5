/*
 * Five image format constants, with no fields or extra behaviour.
 */
package unnamed;

public enum ImageFormat {
    PRIV,
    YUV,
    JPEG,
    JPEG_R,
    RAW;
}
