/*
 * A Binder interface for asking a remote side for a URL and for stopping a load.
 */
package cc.beltavel.tv;

import android.os.IInterface;
import android.os.RemoteException;

public interface IWebMonitor extends IInterface {

    String getUrl(String str);

    void stopLoad() throws RemoteException;
}
