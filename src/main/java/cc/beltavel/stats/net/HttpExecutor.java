/*
 * Runs each report URL as an HTTP GET on one shared background thread, so requests go out one at a
 * time in the order they were submitted. Null or empty URLs are dropped without a task being
 * created.
 */
package cc.beltavel.stats.net;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpExecutor {

	private static ExecutorService executor;
	
	static{
		if(executor == null){
			synchronized (HttpExecutor.class) {
				if(executor == null){
					// With a single worker thread, a slow request delays every request queued
					// after it, by up to the task's timeouts.
					executor = Executors.newSingleThreadExecutor();
				}
			}
		}
	}
	
	public static void execute(String pURL){
		if(pURL == null || pURL.isEmpty()){
			return;
		}
		executor.execute(new HttpGetTask(pURL));
	}
}
