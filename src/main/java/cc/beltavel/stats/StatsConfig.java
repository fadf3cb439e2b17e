/*
 * Caches the device, app and display details that both reporters put into their stats URLs, in
 * static fields filled by init. The getters just return these cached values, so every String
 * getter returns null and the debug flag returns false until init has run. The reporters skip each
 * device field that is still null. The stored Context is also read later to recompute the
 * resolution and to look up the device id on demand.
 */
package cc.beltavel.stats;

import android.content.Context;

import cc.beltavel.analysis.util.AppInfo;
import cc.beltavel.analysis.util.DeviceInfo;
import cc.beltavel.analysis.util.DisplayInfo;

public class StatsConfig {

	private static Context context;
	/**
	 * 是否开启debug调试模式，true：开启debug模式，false：关闭debug模式
	 */
	private static boolean debugMode;

	/**
	 * 设备唯一识别码
	 */
	private static String deviceId;

	/**
	 * 程序版本号
	 */
	private static String appVersion;

	/**
	 * 设备品牌
	 */
	private static String osBrand;

	/**
	 * 操作系统
	 */
	private static String osVersion;

	/**
	 * 显示屏分辨率
	 */
	private static String resolution;

	/**
	 * mac地址
	 */
	private static String macAddress;

	/**
	 * 分销商
	 */
	private static String distributor;

	/**
	 * Call this before any report is built, because the reporters only add the fields that are
	 * already filled. Each field is read once here from the given context, and calling init again
	 * overwrites all of them.
	 */
	public static void init(Context pContext, boolean mode){
		context = pContext;
		debugMode = mode;

		deviceId = DeviceInfo.getDeviceId(pContext);

		appVersion = AppInfo.getAppVersion(pContext);

		osBrand = DeviceInfo.getBrand(pContext);

		osVersion = DeviceInfo.getOsVersion(pContext);

		resolution = DisplayInfo.getResolution(pContext);

		macAddress = DeviceInfo.getMacAddress(pContext);

		// The distributor field is filled with the app name. No separate distributor value is
		// read.
		distributor = AppInfo.getAppName(pContext);
	}

	public static Context getContext(){
		return context;
	}

	public static boolean getDebugMode(){
		return debugMode;
	}

	public static String getDeviceId(){
		return deviceId;
	}
	
	public static String getAppVersion(){
		return appVersion;
	}
	
	public static String getOsBrand(){
		return osBrand;
	}
	
	public static String getOsVersion(){
		return osVersion;
	}
	
	public static String getResolution(){
		return resolution;
	}
	
	public static String getMacAddress(){
		return macAddress;
	}
	
	public static String getDistributor(){
		return distributor;
	}
}
