/*
 * Server side of IWebSource, built like WebMonitorStub. Subclasses supply getUrl and stopLoad.
 * asInterface returns the local object or a WebSourceProxy. onTransact checks the descriptor and
 * then dispatches codes 1 and 2.
 */
package cc.beltavel.tv;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class WebSourceStub extends Binder implements IWebSource {

    public WebSourceStub() {
        attachInterface(this, "cc.beltavel.tv.IWebSource");
    }

    public static IWebSource asInterface(IBinder obj) {
        if (obj == null) {
            return null;
        }
        IInterface queryLocalInterface = obj.queryLocalInterface("cc.beltavel.tv.IWebSource");
        if (queryLocalInterface == null || !(queryLocalInterface instanceof IWebSource)) {
            return new WebSourceProxy(obj);
        }
        return (IWebSource) queryLocalInterface;
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        switch (code) {
            case INTERFACE_TRANSACTION:
                // Answers a caller's descriptor query with the interface name.
                reply.writeString("cc.beltavel.tv.IWebSource");
                return true;
            case 1:
                data.enforceInterface("cc.beltavel.tv.IWebSource");
                String url = getUrl(data.readString());
                // The no-exception marker must come before the string, because the proxy calls
                // readException before readString.
                reply.writeNoException();
                reply.writeString(url);
                return true;
            case 2:
                data.enforceInterface("cc.beltavel.tv.IWebSource");
                stopLoad();
                reply.writeNoException();
                return true;
            default:
                // Unknown codes go to Binder's default handling.
                return super.onTransact(code, data, reply, flags);
        }
    }
}
