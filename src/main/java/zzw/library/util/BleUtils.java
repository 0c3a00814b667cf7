package zzw.library.util;

public class BleUtils {

    /** Pads a number to two digits: "5" becomes "05". */
    public static String buTwo(String value) {
        return value.length() < 2 ? "0" + value : value;
    }
}
