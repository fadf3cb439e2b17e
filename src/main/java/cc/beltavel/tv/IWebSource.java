/*
 * The same two Binder calls as IWebMonitor, except that stopLoad declares no RemoteException.
 */
package cc.beltavel.tv;

import android.os.IInterface;

public interface IWebSource extends IInterface {

    String getUrl(String str);

    void stopLoad();
}
