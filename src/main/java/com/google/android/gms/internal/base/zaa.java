package com.google.android.gms.internal.base;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Client-side proxy over a remote binder; every request parcel starts with the interface token
 * held in g.
 */
public class zaa implements IInterface {
    private final IBinder f;
    private final String g;

    protected zaa(IBinder iBinder, String str) {
        this.f = iBinder;
        this.g = str;
    }

    public final IBinder asBinder() {
        return this.f;
    }

    /**
     * Caller fills the returned parcel and hands it to E0 or G0, which recycle it; do not reuse it
     * afterwards.
     */
    protected final Parcel D() {
        Parcel obtain = Parcel.obtain();
        obtain.writeInterfaceToken(this.g);
        return obtain;
    }

    /**
     * Synchronous call: readException rethrows any exception the remote side wrote into the reply.
     */
    protected final void E0(int i, Parcel parcel) throws RemoteException {
        Parcel obtain = Parcel.obtain();
        try {
            this.f.transact(i, parcel, obtain, 0);
            obtain.readException();
        } finally {
            parcel.recycle();
            obtain.recycle();
        }
    }

    protected final void G0(int i, Parcel parcel) {
        try {
            try {
                // Flag 1 is one-way, so there is no reply parcel and no remote exception to read.
                this.f.transact(i, parcel, null, 1);
            } finally {
                parcel.recycle();
            }
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
