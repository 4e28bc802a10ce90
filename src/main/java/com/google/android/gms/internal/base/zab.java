/*
 * Binder service base that registers itself under the given descriptor; the base n4, where calls
 * are routed, throws a NullPointerException.
 */
package com.google.android.gms.internal.base;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class zab extends Binder implements IInterface {
    protected zab(String descriptor) {
        attachInterface(this, descriptor);
    }

    public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // App-defined codes must carry the matching interface token; higher system codes go to
        // Binder first and reach n4 only if unhandled.
        if (code <= IBinder.LAST_CALL_TRANSACTION) {
            data.enforceInterface(getInterfaceDescriptor());
        } else if (super.onTransact(code, data, reply, flags)) {
            return true;
        }
        return n4(code, data, reply, flags);
    }

    protected boolean n4(int code, Parcel data, Parcel reply, int flags) {
        throw null;
    }

    public final IBinder asBinder() {
        return this;
    }
}
