/*
 * Client side of IWebSource, working like WebMonitorProxy but with its own descriptor. getUrl
 * sends code 1 with the string argument and reads back a string. stopLoad sends code 2 with no
 * arguments. Both parcels are recycled in finally, whether the call succeeds or throws.
 */
package cc.beltavel.tv;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

class WebSourceProxy implements IWebSource {
    private IBinder remote;
    WebSourceProxy(IBinder remote) {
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
            data.writeInterfaceToken("cc.beltavel.tv.IWebSource");
            data.writeString(otherUrl);
            remote.transact(1, data, reply, 0);

            // Surfaces any exception the stub wrote, before a result is read.
            reply.readException();
            return reply.readString();

        } catch (RemoteException e) {
            throw rethrowUnchecked(e);
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    public void stopLoad() {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();

        try {
            data.writeInterfaceToken("cc.beltavel.tv.IWebSource");
            remote.transact(2, data, reply, 0);

            reply.readException();

        } catch (RemoteException e) {
            // IWebSource.stopLoad declares no RemoteException, so a transport failure leaves
            // through rethrowUnchecked, as in getUrl, still as the original RemoteException.
            throw rethrowUnchecked(e);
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
