/*
 * Carries five sensor events (fall, impact, tilt, idle and double tap) across a binder as one-way
 * callbacks with no payload. A Proxy made by asInterface turns each method into a transact call
 * whose only content is the interface token, under its own transaction code. A Stub subclass in
 * the receiving process gets that code in onTransact, checks the token and calls the matching
 * method. Sender and receiver must use the same code table, so the constants at the end of Stub
 * fix the mapping for both sides.
 */
package com.britetia.spccservice.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ISensorEventListener extends IInterface {

	abstract class Stub extends Binder implements ISensorEventListener
	{
		private static final String DESCRIPTOR = "com.britetia.spccservice.aidl.ISensorEventListener";
		public Stub()
		{
			this.attachInterface(this, DESCRIPTOR);
		}
		public static ISensorEventListener asInterface(IBinder obj)
		{
			if (obj == null) {
				return null;
			}
			android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			// When the binder lives in this process the Stub itself is returned and the sensor
			// methods run directly on the caller's thread instead of via a Parcel.
			if (((iin != null)) && ((iin instanceof ISensorEventListener))) {
				return (ISensorEventListener)iin;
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
				// Lets the caller confirm which interface this binder implements by replying with
				// DESCRIPTOR.
				case INTERFACE_TRANSACTION: {
					reply.writeString(DESCRIPTOR);
					return true;
				}
				case TRANSACTION_onFallDetected:{
					// None of the five events carries data, so after the token check the case only
					// dispatches to the subclass.
					data.enforceInterface(DESCRIPTOR);
					this.onFallDetected();
					return true;
				}
				case TRANSACTION_onImpactDetected:{
					data.enforceInterface(DESCRIPTOR);
					this.onImpactDetected();
					return true;
				}
				case TRANSACTION_onTiltDetected:{
					data.enforceInterface(DESCRIPTOR);
					this.onTiltDetected();
					return true;
				}
				case TRANSACTION_onIdleDetected:{
					data.enforceInterface(DESCRIPTOR);
					this.onIdleDetected();
					return true;
				}
				case TRANSACTION_onDoubleTapDetected:{
					data.enforceInterface(DESCRIPTOR);
					this.onDoubleTapDetected();
					return true;
				}
			}
			// Codes outside the table fall through to Binder's own handling, so an unknown code
			// does not reach any sensor method.
			return super.onTransact(code, data, reply, flags);
		}

		private static class Proxy implements ISensorEventListener {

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
			public void onFallDetected() throws RemoteException{
				Parcel localParcel=Parcel.obtain();

				try{
					// The token is the whole payload; the Stub's enforceInterface call checks it
					// against the same DESCRIPTOR.
					localParcel.writeInterfaceToken(Stub.DESCRIPTOR);

					// One-way with a null reply, so the caller does not wait for onFallDetected to
					// finish on the other side.
					this.mRemote.transact(Stub.TRANSACTION_onFallDetected, localParcel, null, flag_oneway);
				}finally{
					localParcel.recycle();
				}

			}

			public void onImpactDetected() throws RemoteException{
				Parcel localParcel = Parcel.obtain();

				try{
					localParcel.writeInterfaceToken(Stub.DESCRIPTOR);

					this.mRemote.transact(Stub.TRANSACTION_onImpactDetected,localParcel,null,flag_oneway);
				}finally{
					localParcel.recycle();
				}
			}

			public void onTiltDetected() throws RemoteException{
				Parcel localParcel=Parcel.obtain();

				try{
					localParcel.writeInterfaceToken(Stub.DESCRIPTOR);

					this.mRemote.transact(Stub.TRANSACTION_onTiltDetected,localParcel,null,flag_oneway);
				}finally{
					localParcel.recycle();
				}
			}

			public void onIdleDetected() throws RemoteException{
				Parcel localParcel=Parcel.obtain();

				try{
					localParcel.writeInterfaceToken(Stub.DESCRIPTOR);

					this.mRemote.transact(Stub.TRANSACTION_onIdleDetected,localParcel,null,flag_oneway);
				}finally{
					localParcel.recycle();
				}
			}

			public void onDoubleTapDetected() throws RemoteException{
				Parcel localParcel=Parcel.obtain();

				try{
					localParcel.writeInterfaceToken(Stub.DESCRIPTOR);

					this.mRemote.transact(Stub.TRANSACTION_onDoubleTapDetected,localParcel,null,flag_oneway);
				}finally{
					localParcel.recycle();
				}
			}
		}

		/**
		 * Codes are consecutive from FIRST_CALL_TRANSACTION in declaration order, for example
		 * onTiltDetected is the first code plus 2; changing an offset changes which method the
		 * other side runs.
		 */
		static final int TRANSACTION_onFallDetected = (IBinder.FIRST_CALL_TRANSACTION + 0);
		static final int TRANSACTION_onImpactDetected = (IBinder.FIRST_CALL_TRANSACTION + 1);
		static final int TRANSACTION_onTiltDetected = (IBinder.FIRST_CALL_TRANSACTION + 2);
		static final int TRANSACTION_onIdleDetected = (IBinder.FIRST_CALL_TRANSACTION + 3);
		static final int TRANSACTION_onDoubleTapDetected = (IBinder.FIRST_CALL_TRANSACTION + 4);
	}

	/**
	 * Passed as the transact flags in every Proxy method so each callback is fire-and-forget.
	 */
	static final int flag_oneway=1;
	void onFallDetected() throws RemoteException;
	void onImpactDetected() throws RemoteException;
	void onTiltDetected() throws RemoteException;
	void onIdleDetected() throws RemoteException;
	void onDoubleTapDetected() throws RemoteException;
}
