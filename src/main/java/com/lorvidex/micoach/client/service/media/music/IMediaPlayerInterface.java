package com.lorvidex.micoach.client.service.media.music;

import android.os.IBinder;
import android.os.IInterface;

/**
 * Defines a binder interface for controlling a media player across processes, with Stub as the
 * receiving side and Proxy as the calling side. A caller obtains the interface through
 * asInterface, which returns the local object when it is in the same process and otherwise wraps
 * the binder in a Proxy. Each Proxy method writes the interface token and its arguments into a
 * Parcel, sends a numbered transaction, and reads back an exception marker and a result.
 * onTransact on the Stub reads the same fields in the same order, calls the implementing method
 * and writes the reply. Booleans travel as 1 or 0 ints and callbacks travel as strong binders.
 */
public interface IMediaPlayerInterface extends android.os.IInterface {
	/** Local-side IPC implementation stub class. */
	public static abstract class Stub extends android.os.Binder implements IMediaPlayerInterface 
	{
		/**
		 * Both sides write and check this token, so it must match on both ends of every call.
		 */
		private static final java.lang.String DESCRIPTOR = "com.lorvidex.micoach.client.service.media.music.IMediaPlayerInterface";
		/** Construct the stub and attach it to the interface. */
		public Stub() {
			// Registering the descriptor lets queryLocalInterface return this object to in-process
			// callers, which asInterface relies on to skip the Proxy.
			this.attachInterface(this, DESCRIPTOR);
		}

		/**
		 * Cast an IBinder object into an IMediaPlayerInterface interface,
		 * generating a proxy if needed.
		 */
		public static IMediaPlayerInterface asInterface(android.os.IBinder obj) {
			if ((obj == null)) {
				return null;
			}
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			// In the same-process case, calls go straight to the object with no parceling.
			if (((iin != null) && (iin instanceof IMediaPlayerInterface))) {
				return ((IMediaPlayerInterface) iin);
			}

			// A new Proxy is created on each call for a remote binder.
			return new IMediaPlayerInterface.Stub.Proxy(obj);
		}

		@Override
		public android.os.IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags)
				throws android.os.RemoteException {
			// Each case must read its arguments in exactly the order that the matching Proxy
			// method writes them, since a Parcel is read sequentially.
			switch (code) {
			case INTERFACE_TRANSACTION: {
				// Answers the framework's descriptor query without checking an interface token.
				reply.writeString(DESCRIPTOR);
				return true;
			}
			case TRANSACTION_setSource: {
				// Throws before any argument is read if the transaction's token differs from
				// DESCRIPTOR.
				data.enforceInterface(DESCRIPTOR);
				long _arg0;
				_arg0 = data.readLong();
				java.lang.String _arg1;
				_arg1 = data.readString();
				boolean _arg2;
				// Booleans arrive as ints, and any nonzero value is true, so both 1 and 5 give
				// true.
				_arg2 = (0 != data.readInt());
				int _result = this.setSource(_arg0, _arg1, _arg2);
				// The no-exception marker must come before the result, because the Proxy calls
				// readException before it reads the int.
				reply.writeNoException();
				reply.writeInt(_result);
				return true;
			}
			case TRANSACTION_play: {
				data.enforceInterface(DESCRIPTOR);
				boolean _arg0;
				_arg0 = (0 != data.readInt());
				int _result = this.play(_arg0);
				reply.writeNoException();
				reply.writeInt(_result);
				return true;
			}
			case TRANSACTION_skip: {
				data.enforceInterface(DESCRIPTOR);
				boolean _arg0;
				_arg0 = (0 != data.readInt());
				int _result = this.skip(_arg0);
				reply.writeNoException();
				reply.writeInt(_result);
				return true;
			}
			case TRANSACTION_isPlaying: {
				data.enforceInterface(DESCRIPTOR);
				boolean _result = this.isPlaying();
				reply.writeNoException();
				reply.writeInt(((_result) ? (1) : (0)));
				return true;
			}
			case TRANSACTION_getSourceInfo: {
				data.enforceInterface(DESCRIPTOR);
				// A null array from the implementation is written as a null array, and
				// createStringArray in the Proxy then returns null.
				java.lang.String[] _result = this.getSourceInfo();
				reply.writeNoException();
				reply.writeStringArray(_result);
				return true;
			}
			case TRANSACTION_registerCallback: {
				data.enforceInterface(DESCRIPTOR);
				com.lorvidex.micoach.client.service.media.music.IMediaPlayerCallbackInterface _arg0;
				// A remote callback arrives as a raw binder and is wrapped by the callback Stub's
				// asInterface before it is registered.
				_arg0 = com.lorvidex.micoach.client.service.media.music.IMediaPlayerCallbackInterface.Stub
						.asInterface(data.readStrongBinder());
				this.registerCallback(_arg0);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_unregisterCallback: {
				data.enforceInterface(DESCRIPTOR);
				com.lorvidex.micoach.client.service.media.music.IMediaPlayerCallbackInterface _arg0;
				_arg0 = com.lorvidex.micoach.client.service.media.music.IMediaPlayerCallbackInterface.Stub
						.asInterface(data.readStrongBinder());
				this.unregisterCallback(_arg0);
				reply.writeNoException();
				return true;
			}
			}
			// Codes not listed in the switch, including out-of-range ones, are handed to the
			// Binder superclass.
			return super.onTransact(code, data, reply, flags);
		}

		/**
		 * Codes are numbered upward from FIRST_CALL_TRANSACTION in declaration order. Stub and
		 * Proxy share these constants, so inserting a new one shifts every later code on both
		 * sides.
		 */
		static final int TRANSACTION_setSource = (IBinder.FIRST_CALL_TRANSACTION + 0);
		static final int TRANSACTION_play = (IBinder.FIRST_CALL_TRANSACTION + 1);
		static final int TRANSACTION_skip = (IBinder.FIRST_CALL_TRANSACTION + 2);
		static final int TRANSACTION_isPlaying = (IBinder.FIRST_CALL_TRANSACTION + 3);
		static final int TRANSACTION_getSourceInfo = (IBinder.FIRST_CALL_TRANSACTION + 4);
		static final int TRANSACTION_registerCallback = (IBinder.FIRST_CALL_TRANSACTION + 5);
		static final int TRANSACTION_unregisterCallback = (IBinder.FIRST_CALL_TRANSACTION + 6);

		private static class Proxy implements IMediaPlayerInterface {
			/**
			 * Every transaction goes through this remote binder, and asBinder returns it
			 * unchanged.
			 */
			private android.os.IBinder mRemote;

			Proxy(android.os.IBinder remote) {
				mRemote = remote;
			}

			@Override
			public android.os.IBinder asBinder() {
				return mRemote;
			}

			public java.lang.String getInterfaceDescriptor() {
				return DESCRIPTOR;
			}

			@Override
			public int setSource(long playlistId, java.lang.String songPath, boolean bIsGoogle)
					throws android.os.RemoteException {
				// Parcels come from a pool and are recycled in the finally block even when
				// transact or readException throws, so they must not be used after the method
				// returns.
				android.os.Parcel _data = android.os.Parcel.obtain();
				android.os.Parcel _reply = android.os.Parcel.obtain();
				int _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeLong(playlistId);
					_data.writeString(songPath);
					_data.writeInt(((bIsGoogle) ? (1) : (0)));
					// Flags set to 0 make this a two-way call that blocks until the reply parcel
					// is filled.
					mRemote.transact(Stub.TRANSACTION_setSource, _data, _reply, 0);
					// Rethrows any exception the service wrote into the reply, instead of reading
					// it as a result.
					_reply.readException();
					_result = _reply.readInt();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			@Override
			public int play(boolean bPlay) throws android.os.RemoteException {
				android.os.Parcel _data = android.os.Parcel.obtain();
				android.os.Parcel _reply = android.os.Parcel.obtain();
				int _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeInt(((bPlay) ? (1) : (0)));
					mRemote.transact(Stub.TRANSACTION_play, _data, _reply, 0);
					_reply.readException();
					_result = _reply.readInt();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			@Override
			public int skip(boolean bNext) throws android.os.RemoteException {
				android.os.Parcel _data = android.os.Parcel.obtain();
				android.os.Parcel _reply = android.os.Parcel.obtain();
				int _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeInt(((bNext) ? (1) : (0)));
					mRemote.transact(Stub.TRANSACTION_skip, _data, _reply, 0);
					_reply.readException();
					_result = _reply.readInt();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			@Override
			public boolean isPlaying() throws android.os.RemoteException {
				android.os.Parcel _data = android.os.Parcel.obtain();
				android.os.Parcel _reply = android.os.Parcel.obtain();
				boolean _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(Stub.TRANSACTION_isPlaying, _data, _reply, 0);
					_reply.readException();
					// Any nonzero reply int is read as true.
					_result = (0 != _reply.readInt());
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			@Override
			public java.lang.String[] getSourceInfo() throws android.os.RemoteException {
				android.os.Parcel _data = android.os.Parcel.obtain();
				android.os.Parcel _reply = android.os.Parcel.obtain();
				java.lang.String[] _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(Stub.TRANSACTION_getSourceInfo, _data, _reply, 0);
					_reply.readException();
					_result = _reply.createStringArray();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			@Override
			public void registerCallback(com.lorvidex.micoach.client.service.media.music.IMediaPlayerCallbackInterface cb)
					throws android.os.RemoteException {
				android.os.Parcel _data = android.os.Parcel.obtain();
				android.os.Parcel _reply = android.os.Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					// A null callback is sent as a null binder rather than failing on the calling
					// side.
					_data.writeStrongBinder((((cb != null)) ? (cb.asBinder()) : (null)));
					mRemote.transact(Stub.TRANSACTION_registerCallback, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void unregisterCallback(com.lorvidex.micoach.client.service.media.music.IMediaPlayerCallbackInterface cb)
					throws android.os.RemoteException {
				android.os.Parcel _data = android.os.Parcel.obtain();
				android.os.Parcel _reply = android.os.Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeStrongBinder((((cb != null)) ? (cb.asBinder()) : (null)));
					mRemote.transact(Stub.TRANSACTION_unregisterCallback, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}
		}
	}

	/**
	 * Sets the media source.
	 * 
	 * @param playlistId
	 * @param songPath
	 * @param bIsGoogle
	 */
	public int setSource(long playlistId, java.lang.String songPath, boolean bIsGoogle)
			throws android.os.RemoteException;

	/**
	 * The int result is passed back unchanged from the implementing class, which defines its
	 * meaning.
	 */
	public int play(boolean bPlay) throws android.os.RemoteException;

	public int skip(boolean bNext) throws android.os.RemoteException;

	public boolean isPlaying() throws android.os.RemoteException;

	public java.lang.String[] getSourceInfo() throws android.os.RemoteException;

	/*
	 * MediaPlayer callback interface (into client) to handle track information
	 * changes
	 */
	public void registerCallback(com.lorvidex.micoach.client.service.media.music.IMediaPlayerCallbackInterface cb) throws android.os.RemoteException;
	
	public void unregisterCallback(com.lorvidex.micoach.client.service.media.music.IMediaPlayerCallbackInterface cb) throws android.os.RemoteException;
}
