/*
 * Static app-wide values: two mutable strings and two constant ints.
 */
package zzw.library.constant;

public class Constant {
    public static String name = "name";
    public static String user = "";
    //压缩图片质量

    public static final int quality = 40;

    //分页
    public static final int PAGE_SIZE = 10;
}
