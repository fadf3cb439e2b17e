/*
 * Restarts the view-report cycle when a message with code 1010 arrives. Any other message is
 * ignored.
 */
package cc.beltavel.stats;

import android.os.Handler;
import android.os.Message;

final class ViewHandler extends Handler{

	@Override
	public void handleMessage(Message pMsg) {
		super.handleMessage(pMsg);
		if(pMsg.what == 1010){
			ViewReporter.startReporting();
		}
	}
}
