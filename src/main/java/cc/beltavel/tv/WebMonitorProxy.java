/*
 * Client side of IWebMonitor. It marshals each call into a Parcel and sends it through the remote
 * IBinder: code 1 for getUrl and code 2 for stopLoad, matching WebMonitorStub.onTransact.
 */
package cc.beltavel.tv;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

class WebMonitorProxy implements IWebMonitor {
    private IBinder remote;
    WebMonitorProxy(IBinder remote) {
        this.remote = remote;
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }

    public String getUrl(String otherUrl) {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();

        try {
            // This descriptor must equal the one the stub checks with enforceInterface, or the
            // remote side throws instead of running the call.
            data.writeInterfaceToken("cc.beltavel.tv.IWebMonitor");
            data.writeString(otherUrl);
            remote.transact(1, data, reply, 0);

            // Rethrows any exception the stub wrote into the reply, before the result string is
            // read.
            reply.readException();
            return reply.readString();

        } catch (RemoteException e) {
            // getUrl declares no checked exception, so the RemoteException is passed on
            // undeclared.
            throw rethrowUnchecked(e);
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    public void stopLoad() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();

        try {
            data.writeInterfaceToken("cc.beltavel.tv.IWebMonitor");
            remote.transact(2, data, reply, 0);

            reply.readException();

        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
