/*
 * A Binder interface through which a caller asks another process for login info, or hands login
 * info to it. Each call carries a request string and an IAccountSSOCallback binder for the answer.
 * Proxy writes the interface token, the string and the callback binder in that order, then sends
 * transaction 1 or 2 synchronously. Stub reads them back in the same order, turns the binder into
 * a callback with IAccountSSOCallback.Stub.asInterface and calls the local method. asInterface
 * returns the local object in-process and a Proxy otherwise.
 */
package com.qihoo360.mobilesafe.accounts;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IAccountSSOService extends IInterface {
	abstract class Stub extends Binder implements IAccountSSOService {
		private static final String DESCRIPTOR =
				"com.qihoo360.mobilesafe.accounts.IAccountSSOService";
		/**
		 * Codes 1 and 2 must match between Proxy and Stub. The callback interface also uses code
		 * 1, but under its own descriptor, which enforceInterface checks.
		 */
		static final int TRANSACTION_fetchLoginInfo = 1;
		static final int TRANSACTION_postLoginInfo = 2;

		public Stub() {
			this.attachInterface(this, DESCRIPTOR);
		}

		public static IAccountSSOService asInterface(IBinder obj) {
			if (obj == null)
				return null;

			IInterface iInterface = obj.queryLocalInterface(DESCRIPTOR);
			return (iInterface == null || !(iInterface instanceof IAccountSSOService)) ? new IAccountSSOService.Stub.Proxy(
					obj) : (IAccountSSOService) iInterface;
		}

		public android.os.IBinder asBinder() {
			return this;
		}

		public boolean onTransact(int code, Parcel data, Parcel reply, int flag) throws RemoteException {
			switch (code) {
			case INTERFACE_TRANSACTION:
				reply.writeString(DESCRIPTOR);
				return true;

			case TRANSACTION_fetchLoginInfo:
				data.enforceInterface(DESCRIPTOR);
				// The read order must mirror the Proxy write order: the string first, then the
				// callback binder. A null binder yields a null callback.
				fetchLoginInfo(data.readString(), IAccountSSOCallback.Stub.asInterface(data.readStrongBinder()));
				reply.writeNoException();
				return true;

			case TRANSACTION_postLoginInfo:
				data.enforceInterface(DESCRIPTOR);
				postLoginInfo(data.readString(), IAccountSSOCallback.Stub.asInterface(data.readStrongBinder()));
				reply.writeNoException();
				return true;
			}

			return super.onTransact(code, data, reply, flag);
		}

		private static class Proxy implements IAccountSSOService {
			private IBinder mRemote;

			Proxy(IBinder obj) {
				mRemote = obj;
			}

			public IBinder asBinder() {
				return mRemote;
			}

			public void fetchLoginInfo(String request, IAccountSSOCallback callback) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();

				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeString(request);
					// A null callback is sent as a null binder rather than failing here.
					data.writeStrongBinder(callback != null ? callback.asBinder() : null);
					mRemote.transact(TRANSACTION_fetchLoginInfo, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			public String getInterfaceDescriptor() {
				return DESCRIPTOR;
			}

			public void postLoginInfo(String request, IAccountSSOCallback callback) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();

				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeString(request);
					data.writeStrongBinder(callback != null ? callback.asBinder() : null);
					mRemote.transact(TRANSACTION_postLoginInfo, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}
		}
	}

	void fetchLoginInfo(String request, IAccountSSOCallback callback) throws RemoteException;
	void postLoginInfo(String result, IAccountSSOCallback callback) throws RemoteException;
}
