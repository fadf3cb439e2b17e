/*
 * Reads device identifiers (Android ID, brand, OS release and a hardware MAC address) and caches
 * each one in PrefsHelper under its own key. The system is only asked while no value is stored for
 * that key. Every getter follows the same order: read the cache, compute, then store. A missing
 * value becomes the literal string "null", which is cached like a real value. bytesToHex formats
 * the raw MAC bytes.
 */
package cc.beltavel.analysis.util;

import android.content.Context;
import android.provider.Settings;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.UUID;

/**
 * 获取设备信息的工具类
 */
public class DeviceInfo {

    /**
     * 获取设备的android id
     *
     * @param context
     * @return
     */
    public static String getDeviceId(Context context) {
        String device_id = PrefsHelper.getInstance(context).getString(
                "device_id", null);
        if (device_id == null) {
            device_id = Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            // When ANDROID_ID is null, a random UUID is used instead. It is stored at once, so
            // later calls return that same identifier rather than a new one.
            if (device_id == null) { // 手机没有设备号
                UUID uuid = UUID.randomUUID();
                if (uuid != null) {
                    device_id = uuid.toString();
                }
                if (device_id == null || device_id.isEmpty()) {
                    device_id = "null";
                }
            }
            PrefsHelper.getInstance(context).put("device_id",
                    device_id);
        }
        return device_id;
    }

    /**
     * 获取系统的品牌 示例：huawei
     *
     * @param context
     * @return
     */
    public static String getBrand(Context context) {
        String brand = PrefsHelper.getInstance(context).getString(
                "os_brand", null);
        if (brand == null) {
            brand = android.os.Build.BRAND;
            if (brand == null || brand.isEmpty()) {
                brand = "null";
            }
            PrefsHelper.getInstance(context).put(
                    "os_brand", brand);
        }
        return brand;
    }


    /**
     * 获取系统的版本 示例：4.1
     *
     * @param context
     * @return
     */
    public static String getOsVersion(Context context) {
        String version = PrefsHelper.getInstance(context).getString(
                "os_version", null);
        if (version == null) {
            version = android.os.Build.VERSION.RELEASE;
            if (version == null || version.isEmpty()) {
                version = "null";
            }
            PrefsHelper.getInstance(context).put(
                    "os_version", version);
        }
        return version;
    }



    /**
     * 获取mac地址
     *
     * @param context
     * @return
     */
    public static String getMacAddress(Context context) {
        String macAddress = PrefsHelper.getInstance(context).getString(
                "mac_address", null);
        if (macAddress == null) {
            LogUtil.logDebug("DeviceUtil", "macAddress == null");
            try {
                Enumeration<NetworkInterface> nis = NetworkInterface
                        .getNetworkInterfaces();
                if (nis != null) {
                    // Each interface with a non-empty hardware address overwrites macAddress, so
                    // the last such interface in the enumeration decides the result.
                    while (nis.hasMoreElements()) {
                        NetworkInterface ni = nis.nextElement();
                        byte[] macBytes = ni.getHardwareAddress();
                        if (macBytes != null && macBytes.length > 0) {
                            macAddress = bytesToHex(macBytes);
                            LogUtil.logDebug("DeviceUtil", "macAddress: "
                                    + macAddress);
                        }
                    }
                }
                if (macAddress == null || macAddress.isEmpty()) {
                    macAddress = "null";
                }
                PrefsHelper.getInstance(context).put(
                        "mac_address", macAddress);
            } catch (SocketException e) {
                // If the enumeration throws, nothing is stored and null is returned, so a later
                // call scans again.
                e.printStackTrace();
            }
        }
        return macAddress;
    }

    /**
     * Turns each byte into two uppercase hex digits with no separator. Example {0x0A, (byte)
     * 0xFF}: 0x0A & 0xFF is 10, giving "a", padded to "0a". The second byte is -1, masked to 255,
     * giving "ff". The result is "0AFF".
     */
    private static String bytesToHex(byte[] bytes) {
        String mac = "";
        for (int i = 0; i < bytes.length; i++) {
            String str = Integer.toHexString(bytes[i] & 0xFF);
            if (1 == str.length()) {
                mac += "0" + str;
            } else {
                mac += str;
            }
        }
        return mac.toUpperCase();
    }
}
