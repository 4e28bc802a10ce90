package com.google.android.gms.internal.base;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Server-side stub; attachInterface lets a local queryInterface return this object without a
 * proxy.
 */
public class zab extends Binder implements IInterface {
    protected zab(String str) {
        attachInterface(this, str);
    }

    public final boolean onTransact(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
        // Codes up to 0xFFFFFF are user transactions and must carry the matching interface token;
        // higher codes go to Binder's built-in handling first.
        if (i <= 16777215) {
            parcel.enforceInterface(getInterfaceDescriptor());
        } else if (super.onTransact(i, parcel, parcel2, i2)) {
            return true;
        }
        return n4(i, parcel, parcel2, i2);
    }

    protected boolean n4(int i, Parcel parcel, Parcel parcel2, int i2) {
        // Subclasses must override this; the base version always throws.
        throw null;
    }

    public final IBinder asBinder() {
        return this;
    }
}
