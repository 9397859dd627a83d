/*
 * Declares the one-way callback the service uses to tell a client about airplane mode, shutdown
 * and factory reset. The client side is SystemEventListener, whose callback field subclasses Stub
 * and is handed to registerSystemEventListener; each incoming call there is reposted to a Handler.
 * The service side would hold a Proxy from asInterface, and each Proxy method sends only the
 * interface token under a fixed transaction code.
 */
package com.britetia.spccservice.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract interface ISystemEventListener extends IInterface
{
	static final int flag_oneway = 1;

	public abstract void onAirplaneModeEnabled() throws RemoteException;

	public abstract void onDeviceShutdown() throws RemoteException;

	public abstract void onFactoryReset() throws RemoteException;

	public static abstract class Stub extends Binder
			implements ISystemEventListener
	{
		private static final String DESCRIPTOR = "com.britetia.spccservice.aidl.ISystemEventListener";
		static final int TRANSACTION_onAirplaneModeEnabled = IBinder.FIRST_CALL_TRANSACTION + 0;
		static final int TRANSACTION_onDeviceShutdown = IBinder.FIRST_CALL_TRANSACTION + 1;
		static final int TRANSACTION_onFactoryReset = IBinder.FIRST_CALL_TRANSACTION + 2;

		public Stub()
		{
			// Attaching under this name lets queryLocalInterface in asInterface find the Stub when
			// both ends share a process.
			attachInterface(this, "com.britetia.spccservice.aidl.ISystemEventListener");
		}

		public static ISystemEventListener asInterface(IBinder obj)
		{
			if (obj == null)
				return null;
			IInterface iin = obj.queryLocalInterface("com.britetia.spccservice.aidl.ISystemEventListener");
			if ((iin != null) && ((iin instanceof ISystemEventListener))) {
				return (ISystemEventListener)iin;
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
			// The cases use literal codes, so they must stay in step with the TRANSACTION_
			// constants the Proxy sends.
			switch (code)
			{
			default:
				return super.onTransact(code, data, reply, flags);
			case 1598968902:
				// Replies to the interface-name query with the descriptor string.
				reply.writeString("com.britetia.spccservice.aidl.ISystemEventListener");
				return true;
			// FIRST_CALL_TRANSACTION is 1, so 1, 2 and 3 equal TRANSACTION_onAirplaneModeEnabled,
			// TRANSACTION_onDeviceShutdown and TRANSACTION_onFactoryReset.
			case 1:
				// Checks the token written by the Proxy before dispatching; the event has no other
				// data to read.
				data.enforceInterface("com.britetia.spccservice.aidl.ISystemEventListener");

				onAirplaneModeEnabled();
				return true;
			case 2:
				data.enforceInterface("com.britetia.spccservice.aidl.ISystemEventListener");

				onDeviceShutdown();
				return true;
			case 3:
				data.enforceInterface("com.britetia.spccservice.aidl.ISystemEventListener");

				onFactoryReset();
				return true;
			}

		}

		private static class Proxy
				implements ISystemEventListener
		{
			private IBinder mRemote;

			Proxy(IBinder remote)
			{
				this.mRemote = remote;
			}

			public IBinder asBinder()
			{
				return this.mRemote;
			}

			public String getInterfaceDescriptor() {
				return "com.britetia.spccservice.aidl.ISystemEventListener";
			}

			public void onAirplaneModeEnabled() throws RemoteException
			{
				Parcel _data = Parcel.obtain();
				try {
					_data.writeInterfaceToken("com.britetia.spccservice.aidl.ISystemEventListener");
					// One-way, with no reply Parcel, so the service is not held up while the
					// client handles airplane mode.
					this.mRemote.transact(ISystemEventListener.Stub.TRANSACTION_onAirplaneModeEnabled, _data, null, flag_oneway);
				}
				finally
				{
					_data.recycle();
				}
			}

			public void onFactoryReset() throws RemoteException
			{
				Parcel _data = Parcel.obtain();
				try {
					_data.writeInterfaceToken("com.britetia.spccservice.aidl.ISystemEventListener");
					this.mRemote.transact(ISystemEventListener.Stub.TRANSACTION_onFactoryReset, _data, null, flag_oneway);
				}
				finally
				{
					_data.recycle();
				}
			}

			public void onDeviceShutdown() throws RemoteException
			{
				Parcel _data = Parcel.obtain();
				try {
					_data.writeInterfaceToken("com.britetia.spccservice.aidl.ISystemEventListener");
					this.mRemote.transact(ISystemEventListener.Stub.TRANSACTION_onDeviceShutdown, _data, null, flag_oneway);
				}
				finally
				{
					_data.recycle();
				}
			}
		}
	}
}
