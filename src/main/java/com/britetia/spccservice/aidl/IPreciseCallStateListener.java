/*
 * Passes precise call state changes, each a single int, across a binder as a one-way callback. The
 * sending side holds a Proxy from asInterface and calls onPreciseCallStateChanged, which writes
 * the interface token and the state and sends them under TRANSACTION_onPreciseCallStateChanged.
 * The receiving side extends Stub, whose onTransact checks the token, reads the int back in the
 * same order and calls the subclass method.
 */
package com.britetia.spccservice.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IPreciseCallStateListener extends IInterface {

    abstract class Stub extends Binder implements IPreciseCallStateListener
    {
        private static final String DESCRIPTOR = "com.britetia.spccservice.aidl.IPreciseCallStateListener";
        public Stub()
        {
            this.attachInterface(this, DESCRIPTOR);
        }
        public static IPreciseCallStateListener asInterface(IBinder obj)
        {
            if (obj == null) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // queryLocalInterface finds the object only when it was attached by a Stub constructor
            // in this process; then it is returned as is, so no Parcel is built.
            if (((iin != null)) && ((iin instanceof IPreciseCallStateListener))) {
                return (IPreciseCallStateListener)iin;
            }
            return new Proxy(obj);
        }

        public IBinder asBinder()
        {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException
        {
            switch (code)
            {
                // Answers the binder query for the interface name by writing DESCRIPTOR to the
                // reply.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_onPreciseCallStateChanged:{
                    data.enforceInterface(DESCRIPTOR);
                    // Reads exactly the one int the Proxy wrote after the token; adding a field
                    // means writing and reading it in the same position on both sides.
                    int state = data.readInt();
                    this.onPreciseCallStateChanged(state);
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IPreciseCallStateListener {

            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return Stub.DESCRIPTOR;
            }

            public void onPreciseCallStateChanged(int state) throws RemoteException{
                Parcel localParcel = Parcel.obtain();

                try {
                    localParcel.writeInterfaceToken("com.britetia.spccservice.aidl.IPreciseCallStateListener");
                    localParcel.writeInt(state);
                    // No reply is requested and the call is one-way, so a RemoteException here
                    // reports a transport failure, not a result from the listener.
                    this.mRemote.transact(Stub.TRANSACTION_onPreciseCallStateChanged, localParcel, null, flag_oneway);
                } finally {
                    // The obtained Parcel is recycled in finally so it goes back to the pool even
                    // when transact throws.
                    localParcel.recycle();
                }
            }
        }

        /**
         * The only method, so it takes the first user transaction code; the Stub case above must
         * use this same constant.
         */
        static final int TRANSACTION_onPreciseCallStateChanged = (IBinder.FIRST_CALL_TRANSACTION + 0);
    }

    static final int flag_oneway = 1;
    void onPreciseCallStateChanged(int state) throws RemoteException;
}
