/*
 * Writes debug and error log lines under the tag "debug", with the caller's tag in brackets before
 * the message, and only while StatsConfig reports debug mode.
 */
package cc.beltavel.analysis.util;

import android.util.Log;

/**
 * debug工具类
 */
public class LogUtil {

    /**
     * 输出debug日志
     * @param tag
     * @param msg
     */
    public static void logDebug(String tag,String msg){
        if (cc.beltavel.stats.StatsConfig.getDebugMode()){
            Log.d("debug","["+tag+"]" + msg);
        }
    }

    public static void logError(String tag, String msg){
        if (cc.beltavel.stats.StatsConfig.getDebugMode()){
            Log.e("debug","[" + tag + "]" + msg);
        }
    }
}
