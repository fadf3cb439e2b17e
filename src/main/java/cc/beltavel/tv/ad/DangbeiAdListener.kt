/*
 * Adapts the Dangbei display listener to AdCallback: failure maps to onAdFailed, skip to
 * onAdSkipped, and finish, close, trigger and terminate all map to onAdFinished, while displaying
 * is ignored.
 */
package cc.beltavel.tv.ad

import com.dangbei.euthenia.manager.OnAdDisplayListener

class DangbeiAdListener(val callback:AdCallback) : OnAdDisplayListener{
    override fun onDisplaying() {

    }

    override fun onFailed(e: Throwable?) {
        callback.onAdFailed()
    }

    override fun onFinished() {
        callback.onAdFinished()
    }

    override fun onSkipped() {
        callback.onAdSkipped()
    }

    override fun onClosed() {
        callback.onAdFinished()
    }

    override fun onTriggered() {
        callback.onAdFinished()
    }

    override fun onTerminated() {
        callback.onAdFinished()
    }


}
