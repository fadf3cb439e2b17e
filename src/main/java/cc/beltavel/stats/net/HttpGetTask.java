/*
 * Performs one HTTP GET for a fixed URL and only logs the response code; the response body is
 * never read. Connecting and reading each have a 5-second timeout. Malformed URLs and I/O errors
 * while opening or connecting print a stack trace. A failure while reading the response code is
 * logged as an error. The connection is disconnected only when connect succeeded.
 */
package cc.beltavel.stats.net;

import cc.beltavel.analysis.util.LogUtil;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

final class HttpGetTask implements Runnable {

	final String url;
	
	HttpGetTask(String pURI){
		this.url = pURI;
	}
	
	@Override
	public void run() {
		try {
			String urlStr = url;
			LogUtil.logDebug("HttpUtil", "urlStr: " + urlStr);
			URL url = new URL(urlStr);
			HttpURLConnection uc = (HttpURLConnection) url.openConnection();
			if(uc == null) return ;
			uc.setConnectTimeout(5000);
			uc.setReadTimeout(5000);
			uc.setRequestMethod("GET");
			uc.setUseCaches(true);
			uc.connect();
			try{
				// Reading the response code waits for the server's reply, bounded by the read
				// timeout. Any code other than 200 is logged as a failure.
				int ResponseCode = uc.getResponseCode();
				if (ResponseCode == HttpURLConnection.HTTP_OK) { // 如果获取成功
					LogUtil.logDebug("HttpUtil", "httpGet success, ResponseCode: " + ResponseCode);
				} else {
					LogUtil.logDebug("HttpUtil", "httpGet failed, ResponseCode: " + ResponseCode);
				}
			} catch (Exception e) {
				LogUtil.logError("HttpUtil", "httpGet exception: " + e);
			} finally {
				uc.disconnect();
			}
		} catch (MalformedURLException pE) {
			pE.printStackTrace();
		} catch (IOException pE) {
			pE.printStackTrace();
		}
	}
}
