/*
 * Wraps an IResultReceiver so that a result callback can travel inside a Parcel and be invoked by
 * whoever reads it. On first write, the writing side creates a ResultBinder, which sends incoming
 * results to onReceiveResult. The call is posted to the handler when one is set, or run on the
 * binder thread otherwise. The reading side gets its receiver by passing the unparcelled binder to
 * asInterface.
 */
package app.result;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;

@SuppressLint("BanParcelableUsage")
public class ParcelableResultReceiver implements Parcelable {
    public static final Creator<ParcelableResultReceiver> CREATOR = new Creator<ParcelableResultReceiver>() {
        public ParcelableResultReceiver createFromParcel(Parcel parcel) {
            return new ParcelableResultReceiver(parcel);
        }

        public ParcelableResultReceiver[] newArray(int size) {
            return new ParcelableResultReceiver[size];
        }
    };
    final boolean isDead;
    final Handler handler;
    /**
     * Set from the Parcel in the constructor; otherwise null until writeToParcel creates a
     * ResultBinder.
     */
    IResultReceiver receiver;

    class ResultBinder extends IResultReceiver.Stub {
        ResultBinder() {
        }

        public void onResult(int resultCode, Bundle bundle) {
            Handler handler = ParcelableResultReceiver.this.handler;
            if (handler != null) {
                handler.post(new ResultRunnable(resultCode, bundle));
            } else {
                ParcelableResultReceiver.this.onReceiveResult(resultCode, bundle);
            }
        }
    }

    class ResultRunnable implements Runnable {
        final int resultCode;
        final Bundle resultData;

        ResultRunnable(int resultCode, Bundle resultData) {
            this.resultCode = resultCode;
            this.resultData = resultData;
        }

        public void run() {
            ParcelableResultReceiver.this.onReceiveResult(this.resultCode, this.resultData);
        }
    }

    ParcelableResultReceiver(Parcel parcel) {
        this.isDead = false;
        // With handler null, ResultBinder.onResult calls onReceiveResult directly on the thread
        // that delivers the binder call.
        this.handler = null;
        this.receiver = IResultReceiver.Stub.asInterface(parcel.readStrongBinder());
    }

    protected void onReceiveResult(int resultCode, Bundle resultData) {
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        // The lock makes concurrent writers create and share a single ResultBinder, so every
        // Parcel carries the same binder.
        synchronized (this) {
            if (this.receiver == null) {
                this.receiver = new ResultBinder();
            }
            parcel.writeStrongBinder(this.receiver.asBinder());
        }
    }
}
