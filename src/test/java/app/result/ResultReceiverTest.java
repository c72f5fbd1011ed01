/*
 * Exercises the binder path of ParcelableResultReceiver and IResultReceiver inside one process.
 * The first test writes a receiver to a Parcel, reads it back, and checks that results given to
 * the copy reach the original's onReceiveResult. The second wraps a stub in a binder that hides
 * its local interface, so asInterface builds a proxy, then checks that the code and Bundle survive
 * the transaction, including a null Bundle.
 */
package app.result;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Binder;
import android.os.Bundle;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ResultReceiverTest {

    /**
     * Each entry is {resultCode, bundle} as received, in arrival order.
     */
    private final List<Object[]> results = new ArrayList<>();

    @Test
    public void receiverReadBackFromParcelHandsResultsToTheOriginal() {
        Parcel empty = Parcel.obtain();
        empty.writeStrongBinder(null);
        // Rewound so the constructor reads from the start and finds only a null binder.
        empty.setDataPosition(0);
        ParcelableResultReceiver original = new ParcelableResultReceiver(empty) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle bundle) {
                results.add(new Object[]{resultCode, bundle});
            }
        };
        Parcel parcel = Parcel.obtain();
        // Writing the original puts a binder for it into the parcel; the copy read back talks to
        // that binder.
        original.writeToParcel(parcel, 0);
        // Rewind before reading, or createFromParcel would start past the written data.
        parcel.setDataPosition(0);
        ParcelableResultReceiver readBack = ParcelableResultReceiver.CREATOR.createFromParcel(parcel);

        Bundle bundle = new Bundle();
        bundle.putString("k", "v");
        // Called on the copy's receiver, yet the result must arrive in the original's
        // onReceiveResult.
        readBack.receiver.onResult(7, bundle);

        assertEquals(1, results.size());
        assertEquals(7, results.get(0)[0]);
        assertEquals("v", ((Bundle) results.get(0)[1]).getString("k"));
    }

    @Test
    public void proxySendsCodeAndBundleToTheRemoteStub() {
        IResultReceiver.Stub stub = new IResultReceiver.Stub() {
            @Override
            public void onResult(int i, Bundle bundle) {
                results.add(new Object[]{i, bundle});
            }
        };
        // A binder from "another process": its local interface is not found, so asInterface wraps it.
        Binder remote = new Binder() {
            @Override
            public IInterface queryLocalInterface(String descriptor) {
                return null;
            }

            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                // Passes the marshalled call straight to the stub, which unmarshals the code and
                // Bundle and calls its onResult.
                return stub.onTransact(code, data, reply, flags);
            }
        };
        IResultReceiver proxy = IResultReceiver.Stub.asInterface(remote);
        Bundle bundle = new Bundle();
        bundle.putInt("n", 42);

        proxy.onResult(3, bundle);
        // A null Bundle must arrive as null, not as an empty Bundle.
        proxy.onResult(4, null);

        // Both calls have already arrived, in order, because transact on a local Binder runs
        // onTransact on the calling thread.
        assertEquals(2, results.size());
        assertEquals(3, results.get(0)[0]);
        assertEquals(42, ((Bundle) results.get(0)[1]).getInt("n"));
        assertEquals(4, results.get(1)[0]);
        assertNull(results.get(1)[1]);
    }
}
