/*
 * Stand-in for the Huan ad SDK (tv.huan.ad), which is not served here: the directories of the start-ad materials, one per ad type.
 */
package tv.huan.ad.util;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class StorageUtils {

    private StorageUtils() {
    }

    /**
     * The directory (ending in '/') of the materials of one ad type; made when missing.
     */
    public static String getDir(Context context, String type) {
        File dir = new File(context.getFilesDir(), "huanad/" + type);
        dir.mkdirs();
        return dir.getAbsolutePath() + "/";
    }

    /**
     * Names of the files in dir, or null when dir cannot be listed.
     */
    public static List<String> getDirFileNames(String dir) {
        File[] files = new File(dir).listFiles();
        if (files == null) {
            return null;
        }
        List<String> names = new ArrayList<String>();
        for (File file : files) {
            if (file.isFile()) {
                names.add(file.getName());
            }
        }
        return names;
    }
}
