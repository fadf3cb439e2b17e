/*
 * Wraps one private SharedPreferences file behind a lazily created, process-wide instance. Each
 * put writes a single string and commits it synchronously.
 */
package cc.beltavel.analysis.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsHelper {
    private static PrefsHelper instance = null;
    protected SharedPreferences prefs;
    protected SharedPreferences.Editor editor;

    public PrefsHelper(Context context) {
        prefs = context.getSharedPreferences(
                "cc_beltavel_analysis_util_preferences",
                Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    /**
     * The first caller's context builds the instance. Later calls return that instance and ignore
     * their own context argument.
     */
    public static PrefsHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (PrefsHelper.class) {
                if (instance == null) {
                    instance = new PrefsHelper(context);
                }
            }
        }
        return instance;
    }

    public void put(String key, String val) {
        editor.putString(key, val);
        // commit blocks until the write is done and returns a success flag, which is discarded
        // here.
        editor.commit();
    }

    public String getString(String key, String defaultValue) {
        return prefs.getString(key, defaultValue);
    }

}
