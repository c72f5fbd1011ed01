/*
 * Defines a one-method Binder interface that carries an int result code and an optional Bundle
 * between processes. Stub is the receiving side: its onTransact unpacks the call and hands it to
 * the subclass's onResult. Proxy is the sending side, used when asInterface is given a binder it
 * cannot resolve locally. It writes the same fields in the same order and sends them one-way, so
 * the caller never waits. The descriptor string must be identical in Proxy, the Stub constructor,
 * asInterface and onTransact, or the call is rejected.
 */
package app.result;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IResultReceiver extends IInterface {
    void onResult(int resultCode, Bundle bundle);

    public static abstract class Stub extends Binder implements IResultReceiver {
        private static class Proxy implements IResultReceiver {
            /**
             * Remote endpoint for every onResult call; asBinder hands back this same object.
             */
            private IBinder binder;

            Proxy(IBinder iBinder) {
                this.binder = iBinder;
            }

            public IBinder asBinder() {
                return this.binder;
            }

            public void onResult(int resultCode, Bundle bundle) {
                // The wire order that Stub.onTransact reads: descriptor, result code, presence flag, Bundle.
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken("android.support.v4.os.IResultReceiver");
                    data.writeInt(resultCode);
                    if (bundle != null) {
                        data.writeInt(1);
                        bundle.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // FLAG_ONEWAY returns at once without a reply, which is why no reply Parcel is
                    // passed and nothing is read back.
                    this.binder.transact(IBinder.FIRST_CALL_TRANSACTION, data, null, IBinder.FLAG_ONEWAY);
                } catch (RemoteException e) {
                    // A one-way call to a dead binder has no one left to receive the result.
                } finally {
                    data.recycle();
                }
            }
        }

        public Stub() {
            // Registering under the descriptor lets asInterface, when given this same binder in
            // this process, return the object itself rather than wrapping it in a Proxy.
            attachInterface(this, "android.support.v4.os.IResultReceiver");
        }

        public static IResultReceiver asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface("android.support.v4.os.IResultReceiver");
            // A local object under the descriptor is used as is, so in-process calls skip
            // marshalling; a binder from another process yields null here and is wrapped in a
            // Proxy.
            if (queryLocalInterface == null || !(queryLocalInterface instanceof IResultReceiver)) {
                return new Proxy(iBinder);
            }
            return (IResultReceiver) queryLocalInterface;
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // FIRST_CALL_TRANSACTION is onResult. INTERFACE_TRANSACTION is answered by writing the
            // descriptor into the reply. Every other code goes to Binder's default handling.
            if (code != IBinder.FIRST_CALL_TRANSACTION) {
                if (code != IBinder.INTERFACE_TRANSACTION) {
                    return super.onTransact(code, data, reply, flags);
                }
                reply.writeString("android.support.v4.os.IResultReceiver");
                return true;
            }
            // Checks the token Proxy wrote first; a mismatch throws SecurityException before any
            // field is read.
            data.enforceInterface("android.support.v4.os.IResultReceiver");
            // The code is read before the presence flag, matching Proxy's write order; a flag of 0
            // gives onResult a null Bundle.
            onResult(data.readInt(), data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null);
            return true;
        }
    }

}
