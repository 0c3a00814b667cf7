// Stand-in for the FastBle library (com.clj.fastble), which no registry serves; written from
// the app's calls.
package com.clj.fastble.utils;

public class HexUtil {

    private static final char[] DIGITS = "0123456789abcdef".toCharArray();

    /** Two lower-case hex digits per byte, no separators. */
    public static String formatHexString(byte[] data) {
        StringBuilder sb = new StringBuilder(data.length * 2);
        for (byte b : data) {
            sb.append(DIGITS[(b >> 4) & 0x0f]).append(DIGITS[b & 0x0f]);
        }
        return sb.toString();
    }
}
