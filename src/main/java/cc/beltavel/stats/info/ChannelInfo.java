/*
 * Holds the current channel name, category and play source as shared static state. ViewReporter
 * sets these values, and both reporters read them when building URLs. Each getter replaces a null
 * or empty value with the string null and stores that replacement, so later reads also return it.
 */
package cc.beltavel.stats.info;

public class ChannelInfo {
	
	/**
	 * 频道名称
	 */
	private static String channelName;
	
	/**
	 * 频道类型
	 */
	private static String channelCategory;
	
	/**
	 * 播放源
	 */
	private static String playSrc;
	
	public static void setChannelName(String pName){
		channelName = pName;
	}
	
	public static void setChannelCategory(String pCategory){
		channelCategory = pCategory;
	}
	
	public static void setPlaySrc(String pSrc){
		playSrc = pSrc;
	}
	
	public static String getChannelName(){
		if(channelName == null || channelName.isEmpty()){
			channelName = "null";
		}
		return channelName;
	}
	
	public static String getChannelCategory(){
		if(channelCategory == null || channelCategory.isEmpty()){
			channelCategory = "null";
		}
		return channelCategory;
	}
	
	public static String getPlaySrc(){
		if(playSrc == null || playSrc.isEmpty()){
			playSrc = "null";
		}
		return playSrc;
	}
}
