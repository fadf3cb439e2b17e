/*
 * Formats the current system time as yyyy-MM-dd or HH:mm:ss text. The static SimpleDateFormat
 * instances are built once and reused by every call, with the device's default locale and time
 * zone.
 */
package cc.beltavel.analysis.util;

import java.text.SimpleDateFormat;

public class DateUtil {

    private static SimpleDateFormat dateTimeFormat = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss");
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    private static SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");

    /**
     * 获取系统当前日期 yyyy-MM-dd
     * @return
     */
    public static String getDate() {
        return dateFormat.format(System.currentTimeMillis());
    }

    /**
     * 获取系统当前时间 HH:mm:ss
     * @return
     */
    public static String getTime() {
        return timeFormat.format(System.currentTimeMillis());
    }
}
