/*
 * Binder interface to the launcher's theme service, with three calls: read the current theme
 * package, ask to become default home, and apply a theme by package. Stub.asInterface returns the
 * local object when the binder lives in this process and otherwise wraps it in a Proxy that
 * marshals each call into a Parcel transaction. Transaction codes follow declaration order from
 * FIRST_CALL_TRANSACTION, so the other side must use the same order and descriptor.
 */
package common;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/** The launcher's remote interface, written as aidl would generate it. */
public interface IThemeService extends IInterface {
    String getCurrentTheme() throws RemoteException;

    void setDefaultHome() throws RemoteException;

    void applyTheme(String pkg) throws RemoteException;

    abstract class Stub extends Binder implements IThemeService {
        /**
         * Written first into every request; the receiving side checks it before reading any
         * arguments.
         */
        private static final String DESCRIPTOR = "common.IThemeService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IThemeService asInterface(IBinder obj) {
            // A null binder yields null rather than a proxy.
            if (obj == null) {
                return null;
            }
            // An in-process binder returns the Stub itself, so its calls skip marshalling.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IThemeService) {
                return (IThemeService) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        private static class Proxy implements IThemeService {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            private String call(int code, String arg) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Only applyTheme passes an argument; a null arg writes nothing at all rather
                    // than a null string.
                    if (arg != null) {
                        data.writeString(arg);
                    }
                    remote.transact(code, data, reply, 0);
                    // Rethrows any exception that the remote side wrote into the reply.
                    reply.readException();
                    // Only the first code, getCurrentTheme, reads a value back; the other two
                    // return null.
                    return code == FIRST_CALL_TRANSACTION ? reply.readString() : null;
                } finally {
                    // Both parcels come from a pool and are recycled even when transact or
                    // readException throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String getCurrentTheme() throws RemoteException {
                return call(FIRST_CALL_TRANSACTION, null);
            }

            @Override
            public void setDefaultHome() throws RemoteException {
                call(FIRST_CALL_TRANSACTION + 1, null);
            }

            @Override
            public void applyTheme(String pkg) throws RemoteException {
                call(FIRST_CALL_TRANSACTION + 2, pkg);
            }
        }
    }
}
