/*
 * Supplies device identity values that are cached in Prefs. The Android ID and the build brand are
 * each read from the system only while the stored copy is null or empty, and are served from
 * storage after that. It can also put an ID on the clipboard.
 */
package cc.beltavel.tv.utils

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Build
import android.provider.Settings
import cc.beltavel.tv.app.Prefs

object DeviceUtils {

    fun getDeviceId(context: Context): String {
        // If no id is stored, ANDROID_ID is saved first. The return then reads the stored copy
        // back, not the freshly read value.
        if (Prefs.accessor.getString2("device_id", "").isNullOrEmpty()) {
            Prefs.accessor.putString(
                "device_id",
                Settings.Secure.getString(
                    context.contentResolver,
                    Settings.Secure.ANDROID_ID
                )
            )
        }
        return Prefs.accessor.getString2("device_id", "")
    }

    fun copyToClipboard(context: Context, deviceId: String) {
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clip = ClipData.newPlainText("deviceId", deviceId)
        clipboard.setPrimaryClip(clip)
    }

    fun getDeviceBrand(): String {
        return if (
            Prefs.accessor.getString2("device_brand", "").isNullOrEmpty()
        ) {
            // Returns Build.BRAND unchanged after storing it, so the first call and later calls
            // give the same text.
            Build.BRAND.also {
                Prefs.accessor.putString("device_brand", Build.BRAND)
            }
        } else {
            Prefs.accessor.getString2("device_brand", "")
        }

    }

}
