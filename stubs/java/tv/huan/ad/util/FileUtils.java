/*
 * Stand-in for the Huan ad SDK (tv.huan.ad), which is not served here: the boot-ad directory and file copy, download and delete.
 */
package tv.huan.ad.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class FileUtils {

    private FileUtils() {
    }

    /**
     * The root directory of the boot-ad materials; made when missing.
     */
    public static String getDir(Context context) {
        File dir = new File(context.getFilesDir(), "huanad_boot");
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    /**
     * Deletes a file, or a directory with everything in it.
     */
    public static boolean deleteDirectory(String path) {
        return delete(new File(path));
    }

    public static boolean deleteFile(String path) {
        File file = new File(path);
        return file.isFile() && file.delete();
    }

    /**
     * Copies oldPath to newPath, making newPath's directory.
     */
    public static boolean copyFile(String oldPath, String newPath) {
        try {
            InputStream in = new FileInputStream(oldPath);
            try {
                write(in, new File(newPath));
            } finally {
                in.close();
            }
            return true;
        } catch (IOException e) {
            Log.e("FileUtils", "copy " + oldPath + " failed: " + e.getMessage());
            return false;
        }
    }

    /**
     * Downloads url into path, making path's directory.
     */
    public static boolean download(String url, String path) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try {
                InputStream in = connection.getInputStream();
                try {
                    write(in, new File(path));
                } finally {
                    in.close();
                }
            } finally {
                connection.disconnect();
            }
            return true;
        } catch (IOException e) {
            Log.e("FileUtils", "download " + url + " failed: " + e.getMessage());
            return false;
        }
    }

    private static void write(InputStream in, File target) throws IOException {
        target.getParentFile().mkdirs();
        OutputStream out = new FileOutputStream(target);
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } finally {
            out.close();
        }
    }

    private static boolean delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        return file.delete();
    }
}
