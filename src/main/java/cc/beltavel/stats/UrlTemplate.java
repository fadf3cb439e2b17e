/*
 * Replaces every {deviceID} placeholder in a URL with the device id, looked up fresh. The URL is
 * returned unchanged if it is null or empty, has no placeholder, or StatsConfig has no context
 * yet.
 */
package cc.beltavel.stats;

import cc.beltavel.analysis.util.DeviceInfo;

public class UrlTemplate {

	public static String replaceDeviceId(String pURL){
		if(pURL == null || pURL.isEmpty()){
			return pURL;
		}
		if(pURL.contains("{deviceID}") && StatsConfig.getContext() != null){
			return pURL.replace("{deviceID}", DeviceInfo.getDeviceId(StatsConfig.getContext()));
		}else{
			return pURL;
		}
	}
}
