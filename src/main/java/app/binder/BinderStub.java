package app.binder;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Base class for {@link IInterface} stub implementations built on {@link Binder}.
 */
public class BinderStub extends Binder implements IInterface {
    /**
     * {@inheritDoc}
     *
     * This always returns this Binder.
     */
    @Override
    public final IBinder asBinder() {
        return this;
    }

    @Override
    public final boolean onTransact(int code,
                              Parcel data, Parcel reply, int flags) throws RemoteException {
        // Higher codes are system ones such as INTERFACE_TRANSACTION, which Binder answers itself.
        if (code > IBinder.LAST_CALL_TRANSACTION){
            //codes above the user transaction range go to super first
            if (super.onTransact(code, data, reply, flags))
                return true;
        } else {
            //user transaction: check the interface token
            data.enforceInterface(getInterfaceDescriptor());
        }

        // Only two kinds of call get here: user codes whose token passed, and system codes that
        // super declined. A wrong token makes enforceInterface throw SecurityException before
        // this.
        return handleTransact(code, data, reply, flags);
    }

    /**
     * Creates the stub and attaches it to the given interface descriptor.
     */
    protected BinderStub(String descriptor) {
        // Lets queryLocalInterface return this object to callers in the same process.
        attachInterface(this, descriptor);
    }

    /**
     * Processes transaction calls that weren't handled by {@link Binder#onTransact(int, Parcel, Parcel, int)}
     * where code > {@link IBinder#LAST_CALL_TRANSACTION}, or after {@link Parcel#enforceInterface(String)}
     * @param code The action to perform.
     * @param data The data to perform the transaction on, with read position set after the interface token, if enforced by {@link BinderStub#onTransact}.
     * @param reply The parcel to write the results of the transaction to.
     * @param flags Additional operation flags. Either 0 for a normal RPC, or {@link IBinder#FLAG_ONEWAY} for a one-way RPC.
     * @return Whether the call was handled.
     */
    protected boolean handleTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // Handles nothing by default; returning false reports the code as unknown.
        return false;
    }
}
