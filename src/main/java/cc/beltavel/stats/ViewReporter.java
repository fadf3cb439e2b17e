/*
 * Sends a view report right away and then every 30 seconds until stopped. The timer is a handler
 * that posts message 1010 to ViewHandler, which calls back into startReporting. Setting channel
 * info stores it in ChannelInfo and restarts the cycle, so the next report carries the new channel
 * at once. Each report URL is built like the stall report and queued on the HTTP executor.
 */
package cc.beltavel.stats;

import android.os.Handler;

import cc.beltavel.analysis.util.DateUtil;
import cc.beltavel.analysis.util.DisplayInfo;
import cc.beltavel.analysis.util.LogUtil;
import cc.beltavel.stats.info.ChannelInfo;
import cc.beltavel.stats.net.HttpExecutor;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class ViewReporter {

	/**
	 * The handler is created when the class loads, using the no-argument Handler constructor. It
	 * is therefore bound to the looper of the thread that first uses this class, so that thread
	 * must have a looper.
	 */
	private static Handler handler = new ViewHandler();

	public static void setChannelInfo(String pChannelName, String pChannelCategory, String pPlaySRC){
		// Null arguments become empty strings here. ChannelInfo's getters then report an empty
		// value as the text null.
		ChannelInfo.setChannelName(pChannelName == null ? "" : pChannelName);
		ChannelInfo.setChannelCategory(pChannelCategory == null ? "" : pChannelCategory);
		ChannelInfo.setPlaySrc(pPlaySRC == null ? "" : pPlaySRC);

		startReporting();
	}

	/**
	 * 每隔半分钟进行一次上报操作
	 */
	public static void startReporting(){
		// Removing any pending 1010 message first keeps a single timer running. Without this, each
		// call would start another 30-second chain.
		handler.removeMessages(1010);
		sendView();
		// 30 * 1000 ms is 30 seconds. When the delay ends, ViewHandler calls this method again,
		// which sends a report and schedules the next one.
		handler.sendEmptyMessageDelayed(1010, 30 * 1000);
	}

	private static void sendView(){

		StringBuilder builder = new StringBuilder();
		builder.append("http://collector.example:8080/datastats.jsp");

		builder.append("?action=view");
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
			// Only the cached resolution is checked for null. The value sent is recomputed from
			// the stored context.
			if(StatsConfig.getResolution() != null){				
				builder.append("&resolution=");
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
			builder.append(URLEncoder.encode(" ", "UTF-8"));
			builder.append(DateUtil.getTime());
			builder.append("&channel_name=");
			builder.append(URLEncoder.encode(ChannelInfo.getChannelName(), "UTF-8"));
			builder.append("&channel_category=");
			builder.append(URLEncoder.encode(ChannelInfo.getChannelCategory(), "UTF-8"));
			builder.append("&play_src=");
			builder.append(URLEncoder.encode(ChannelInfo.getPlaySrc(), "UTF-8"));

		} catch (UnsupportedEncodingException pE) {
			pE.printStackTrace();
		}

		LogUtil.logDebug("ViewAnalysis", builder.toString());

		// Spaces that URLEncoder wrote as plus signs are turned into %20 across the whole URL.
		HttpExecutor.execute(builder.toString().replace("+", "%20"));
	}

	public static void stopReporting(){
		if(handler == null){
			return;
		}
		handler.removeMessages(1010);
		// Passing null clears every pending message and callback on this handler. No further
		// report is sent until startReporting or setChannelInfo is called again.
		handler.removeCallbacksAndMessages(null);
	}
}
