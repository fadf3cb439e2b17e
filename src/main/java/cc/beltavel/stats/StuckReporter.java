/*
 * Builds one GET URL that reports a playback stall and queues it on the shared HTTP executor.
 * Device and app fields come from StatsConfig and are added only when non-null. The channel fields
 * from ChannelInfo are added every time, because its getters replace empty values with the text
 * null. The caller's play state is appended outside the encoding try block, so it is present even
 * if encoding fails.
 */
package cc.beltavel.stats;

import cc.beltavel.analysis.util.DateUtil;
import cc.beltavel.analysis.util.DisplayInfo;
import cc.beltavel.analysis.util.LogUtil;
import cc.beltavel.stats.info.ChannelInfo;
import cc.beltavel.stats.net.HttpExecutor;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class StuckReporter {

	public static void reportStuck(int pPlayState){

		StringBuilder builder = new StringBuilder();
		builder.append("http://collector.example:8080/datastats.jsp");

		builder.append("?action=stuck");
		try {

			if(StatsConfig.getDeviceId() != null){
				builder.append("&device_id=");
				builder.append(URLEncoder.encode(StatsConfig.getDeviceId(), "UTF-8"));
			}
			if(StatsConfig.getAppVersion() != null){
				builder.append("&app_version=");
				builder.append(URLEncoder.encode(StatsConfig.getAppVersion(), "UTF-8"));
			}
			if(StatsConfig.getOsBrand() != null){
				builder.append("&os_brand=");
				builder.append(URLEncoder.encode(StatsConfig.getOsBrand(), "UTF-8"));
			}
			if(StatsConfig.getOsVersion() != null){
				builder.append("&os_version=");
				builder.append(URLEncoder.encode(StatsConfig.getOsVersion(), "UTF-8"));
			}
			if(StatsConfig.getResolution() != null){
				builder.append("&resolution=");
				// Only the cached resolution is checked for null. The value sent is recomputed
				// from the stored context, not taken from the cache.
				builder.append(URLEncoder.encode(DisplayInfo.getResolution(StatsConfig.getContext()), "UTF-8"));
			}
			if(StatsConfig.getMacAddress() != null){
				builder.append("&mac_address=");
				builder.append(URLEncoder.encode(StatsConfig.getMacAddress(), "UTF-8"));
			}
			if(StatsConfig.getDistributor() != null){
				builder.append("&distributor=");
				builder.append(URLEncoder.encode(StatsConfig.getDistributor(), "UTF-8"));
			}
			builder.append("&client_time=");
			builder.append(DateUtil.getDate());
			// Date and time are joined by an encoded space, so client_time stays one parameter
			// value.
			builder.append(URLEncoder.encode(" ", "UTF-8"));
			builder.append(DateUtil.getTime());
			builder.append("&channel_name=");
			builder.append(URLEncoder.encode(ChannelInfo.getChannelName(), "UTF-8"));
			builder.append("&channel_category=");
			builder.append(URLEncoder.encode(ChannelInfo.getChannelCategory(), "UTF-8"));
			builder.append("&play_src=");
			builder.append(URLEncoder.encode(ChannelInfo.getPlaySrc(), "UTF-8"));

		} catch (UnsupportedEncodingException pE) {
			// If encoding fails, the URL keeps whatever was appended before the failure and is
			// still logged and sent.
			pE.printStackTrace();
		}
		builder.append("&play_state=");
		builder.append(pPlayState);

		LogUtil.logDebug("StuckAnalysis", builder.toString());

		// URLEncoder turns spaces into plus signs, so every plus in the URL is swapped for %20;
		// for example, a channel named News Live goes out as News%20Live. Literal plus signs in
		// the data were already encoded as %2B, so they are not changed.
		HttpExecutor.execute(builder.toString().replace("+", "%20"));
	}
}
