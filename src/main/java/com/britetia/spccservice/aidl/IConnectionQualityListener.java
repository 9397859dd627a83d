/*
 * Defines a one-way binder callback that carries one int bandwidth state between processes. A Stub
 * subclass receives the call in onTransact and hands the state to its own onBandwidthStateChange,
 * while Proxy wraps a remote IBinder and packs the state into a Parcel. Both sides must agree on
 * the descriptor and the transaction code.
 */
package com.britetia.spccservice.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IConnectionQualityListener extends IInterface {

	abstract class Stub extends Binder implements IConnectionQualityListener
	{
		private static final String DESCRIPTOR = "com.britetia.spccservice.aidl.IConnectionQualityListener";
		public Stub()
		{
			this.attachInterface(this, DESCRIPTOR);
		}
		public static IConnectionQualityListener asInterface(IBinder obj)
		{
			if (obj == null) {
				return null;
			}
			android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			// A local object is returned as is, so same-process calls skip parceling; any other
			// binder is wrapped in a Proxy.
			if (((iin != null)) && ((iin instanceof IConnectionQualityListener))) {
				return (IConnectionQualityListener)iin;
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
				case INTERFACE_TRANSACTION: {
					reply.writeString(DESCRIPTOR);
					return true;
				}
				case TRANSACTION_onBandwidthStateChange:{
					// Rejects a parcel whose interface token differs from DESCRIPTOR before the
					// int is read.
					data.enforceInterface(DESCRIPTOR);
					int state = data.readInt();
					this.onBandwidthStateChange(state);
					return true;
				}
			}
			return super.onTransact(code, data, reply, flags);
		}

		private static class Proxy implements IConnectionQualityListener {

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

			public void onBandwidthStateChange(int state) throws RemoteException{
				Parcel localParcel = Parcel.obtain();

				try {
					// This literal must stay equal to DESCRIPTOR, or enforceInterface on the
					// receiving side rejects the call.
					localParcel.writeInterfaceToken("com.britetia.spccservice.aidl.IConnectionQualityListener");
					localParcel.writeInt(state);
					// flag_oneway makes transact return without waiting for the receiver, which is
					// why no reply Parcel is passed.
					this.mRemote.transact(Stub.TRANSACTION_onBandwidthStateChange, localParcel, null, flag_oneway);
				} finally {
					localParcel.recycle();
				}
			}
		}

		static final int TRANSACTION_onBandwidthStateChange = (IBinder.FIRST_CALL_TRANSACTION + 0);
	}

	static final int flag_oneway = 1;
	void onBandwidthStateChange(int state) throws RemoteException;
}
