/*
 * Two decode-format choices; DEFAULT points at PREFER_ARGB_8888.
 */
package app.lanronor;

public enum DecodeFormat {
    PREFER_ARGB_8888, PREFER_RGB_565;

    public static final DecodeFormat DEFAULT = PREFER_ARGB_8888;
}
