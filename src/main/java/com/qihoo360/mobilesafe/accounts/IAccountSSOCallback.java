/*
 * A Binder interface that lets another process deliver one string result back through onFinish.
 * Stub is the receiving side: it unmarshals transaction 1 and calls the local onFinish. Proxy is
 * the sending side: it writes the interface token and then the string, and sends them
 * synchronously. asInterface returns the local object when the binder lives in this process, and
 * otherwise wraps the binder in a Proxy.
 */
package com.qihoo360.mobilesafe.accounts;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IAccountSSOCallback extends IInterface {
	abstract class Stub extends Binder implements IAccountSSOCallback {
		private static final String DESCRIPTOR =
				"com.qihoo360.mobilesafe.accounts.IAccountSSOCallback";
		/**
		 * The transaction code shared by Proxy and Stub; if the two disagree, calls fall through
		 * to Binder.onTransact.
		 */
		static final int TRANSACTION_onFinish = 1;

		public Stub() {
			this.attachInterface(this, DESCRIPTOR);
		}

		public static IAccountSSOCallback asInterface(IBinder obj) {
			if (obj == null)
				return null;
			IInterface iInterface = obj.queryLocalInterface(DESCRIPTOR);
			return (iInterface == null || !(iInterface instanceof IAccountSSOCallback)) ? new IAccountSSOCallback.Stub.Proxy(
					obj) : (IAccountSSOCallback) iInterface;
		}

		public android.os.IBinder asBinder() {
			return this;
		}

		public boolean onTransact(int code, Parcel data, Parcel reply, int flag) throws RemoteException {
			switch (code) {
			case INTERFACE_TRANSACTION:
				reply.writeString(DESCRIPTOR);
				return true;

			case TRANSACTION_onFinish:
				// Throws a SecurityException if the caller did not write the matching interface
				// token first.
				data.enforceInterface(DESCRIPTOR);
				onFinish(data.readString());
				reply.writeNoException();
				return true;
			}

			return super.onTransact(code, data, reply, flag);
		}

		private static class Proxy implements IAccountSSOCallback {
			private IBinder mRemote;

			Proxy(IBinder obj) {
				mRemote = obj;
			}

			public IBinder asBinder() {
				return mRemote;
			}

			public String getInterfaceDescriptor() {
				return DESCRIPTOR;
			}

			public void onFinish(String result) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();

				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeString(result);
					mRemote.transact(TRANSACTION_onFinish, data, reply, 0);
					// Rethrows on this side any exception that the remote onTransact reported
					// through the reply parcel.
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

		}
	}

	void onFinish(String result) throws RemoteException;
}
