/*
 * Server side of IWebMonitor. A subclass implements getUrl and stopLoad. onTransact decodes
 * incoming Parcels by code (1 for getUrl, 2 for stopLoad) and writes results in the order
 * WebMonitorProxy reads them. asInterface chooses between the local object and a proxy.
 */
package cc.beltavel.tv;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class WebMonitorStub extends Binder implements IWebMonitor {

    public WebMonitorStub() {
        // Registers this object under the descriptor, so queryLocalInterface on this binder
        // returns it.
        attachInterface(this, "cc.beltavel.tv.IWebMonitor");
    }

    public static IWebMonitor asInterface(IBinder obj) {
        if (obj == null) {
            return null;
        }
        IInterface queryLocalInterface = obj.queryLocalInterface("cc.beltavel.tv.IWebMonitor");
        // In the same process the implementation is returned directly, with no marshalling. A
        // binder from another process is wrapped in a WebMonitorProxy.
        if (queryLocalInterface == null || !(queryLocalInterface instanceof IWebMonitor)) {
            return new WebMonitorProxy(obj);
        }
        return (IWebMonitor) queryLocalInterface;
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        switch (code) {
            case INTERFACE_TRANSACTION:
                reply.writeString("cc.beltavel.tv.IWebMonitor");
                return true;
            case 1:
                data.enforceInterface("cc.beltavel.tv.IWebMonitor");
                String url = getUrl(data.readString());
                reply.writeNoException();
                reply.writeString(url);
                return true;
            case 2:
                data.enforceInterface("cc.beltavel.tv.IWebMonitor");
                stopLoad();
                reply.writeNoException();
                return true;
            default:
                return super.onTransact(code, data, reply, flags);
        }
    }
}
