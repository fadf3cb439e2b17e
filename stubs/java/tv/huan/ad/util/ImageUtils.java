/*
 * Stand-in for the Huan ad SDK (tv.huan.ad), which is not served here: whether a file is a picture.
 */
package tv.huan.ad.util;

import android.graphics.BitmapFactory;

public final class ImageUtils {

    private ImageUtils() {
    }

    /**
     * True when the file decodes as an image (only its header is read).
     */
    public static boolean isImageType(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return options.outMimeType != null && options.outMimeType.startsWith("image/");
    }
}
