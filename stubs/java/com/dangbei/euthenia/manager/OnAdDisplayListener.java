/*
 * Stand-in for the Dangbei ad SDK (com.dangbei.euthenia), which is not served here: the listener
 * through which a splash ad container reports what its ad did.
 */
package com.dangbei.euthenia.manager;

public interface OnAdDisplayListener {

    void onDisplaying();

    void onFailed(Throwable e);

    void onFinished();

    void onSkipped();

    void onClosed();

    void onTriggered();

    void onTerminated();
}
