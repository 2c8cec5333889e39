/*
 * Defines the binder callbacks through which the media player reports a new track, a play or pause
 * change, or its shutdown. The asInterface method hands a caller either the local Stub itself or a
 * Proxy around a remote binder. Each Proxy call packs a token and its argument into a parcel and
 * sends it with a transaction code. The Stub's onTransact matches that code, checks the token,
 * reads the argument in the same order it was written and calls the matching method. Both sides
 * must agree on the descriptor, the codes and the parcel layout.
 */
package com.lorvidex.micoach.client.service.media.music;

import android.os.IBinder;
import android.os.IInterface;

/**
 * Binder interface through which the media player service tells its clients about track and
 * play state changes; Stub is the client side receiving the calls and Proxy the service side.
 */
public interface IMediaPlayerCallbackInterface extends android.os.IInterface {
	/** Local-side IPC implementation stub class. */
	public static abstract class Stub extends android.os.Binder implements IMediaPlayerCallbackInterface 
	{
		/** The token written by every proxy call and checked by enforceInterface. */
		private static final java.lang.String DESCRIPTOR = "com.lorvidex.micoach.client.service.media.music.IMediaPlayerCallbackInterface";
		/** Construct the stub and attach it to the interface. */
		public Stub() {
			// Registering the descriptor lets queryLocalInterface find this object, so callers in
			// the same process get the stub directly instead of a proxy.
			this.attachInterface(this, DESCRIPTOR);
		}

		/**
		 * Cast an IBinder object into an IMediaPlayerCallbackInterface interface,
		 * generating a proxy if needed.
		 */
		public static IMediaPlayerCallbackInterface asInterface(android.os.IBinder obj) {
			// A null binder gives a null interface, not a proxy.
			if ((obj == null)) {
				return null;
			}
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			// Same process: methods run as plain calls, with no parceling.
			if (((iin != null) && (iin instanceof IMediaPlayerCallbackInterface))) {
				return ((IMediaPlayerCallbackInterface) iin);
			}
			// Other process: every call goes through the Proxy as a transaction on the remote
			// binder.
			return new IMediaPlayerCallbackInterface.Stub.Proxy(obj);
		}

		@Override
		public android.os.IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags)
				throws android.os.RemoteException {
			switch (code) {
			// Answers the descriptor query that the binder framework sends to learn which
			// interface this object serves.
			case INTERFACE_TRANSACTION: {
				reply.writeString(DESCRIPTOR);
				return true;
			}
			case TRANSACTION_NewSongInfo: {
				// Rejects a parcel whose token differs from DESCRIPTOR, which Proxy.call always
				// writes first.
				data.enforceInterface(DESCRIPTOR);
				java.lang.String[] _arg0 = data.createStringArray();
				this.NewSongInfo(_arg0);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_PlayPauseUpdate: {
				data.enforceInterface(DESCRIPTOR);
				// The flag travels as an int: 1 for true and 0 for false, as Proxy.call writes it,
				// and any nonzero value reads as true.
				boolean _arg0 = (0 != data.readInt());
				this.PlayPauseUpdate(_arg0);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_Kill: {
				data.enforceInterface(DESCRIPTOR);
				this.Kill();
				reply.writeNoException();
				return true;
			}
			}
			// Codes not handled here go to the Binder default, which deals with the framework's
			// own transactions.
			return super.onTransact(code, data, reply, flags);
		}

		/**
		 * The codes are offsets from FIRST_CALL_TRANSACTION; the Proxy and the Stub use the same
		 * constants, so reordering them only stays consistent while both sides use this class.
		 */
		static final int TRANSACTION_NewSongInfo = (IBinder.FIRST_CALL_TRANSACTION + 0);
		static final int TRANSACTION_PlayPauseUpdate = (IBinder.FIRST_CALL_TRANSACTION + 1);
		static final int TRANSACTION_Kill = (IBinder.FIRST_CALL_TRANSACTION + 2);

		private static class Proxy implements IMediaPlayerCallbackInterface {
			/**
			 * The remote binder that every call of this proxy is sent to.
			 */
			private android.os.IBinder mRemote;

			Proxy(android.os.IBinder remote) {
				mRemote = remote;
			}

			@Override
			public android.os.IBinder asBinder() {
				return mRemote;
			}

			@Override
			public void NewSongInfo(java.lang.String[] songInfo) throws android.os.RemoteException {
				call(Stub.TRANSACTION_NewSongInfo, songInfo, false);
			}

			@Override
			public void PlayPauseUpdate(boolean bIsPlaying) throws android.os.RemoteException {
				call(Stub.TRANSACTION_PlayPauseUpdate, null, bIsPlaying);
			}

			@Override
			public void Kill() throws android.os.RemoteException {
				call(Stub.TRANSACTION_Kill, null, false);
			}

			/** Sends one call: the string array for NewSongInfo, the flag for PlayPauseUpdate. */
			private void call(int code, java.lang.String[] songInfo, boolean flag) throws android.os.RemoteException {
				// Parcels come from a pool and go back to it in the finally block, even when
				// transact or readException throws.
				android.os.Parcel _data = android.os.Parcel.obtain();
				android.os.Parcel _reply = android.os.Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					// Only NewSongInfo and PlayPauseUpdate carry an argument; Kill sends the token
					// alone.
					if (code == Stub.TRANSACTION_NewSongInfo) {
						_data.writeStringArray(songInfo);
					} else if (code == Stub.TRANSACTION_PlayPauseUpdate) {
						_data.writeInt(((flag) ? (1) : (0)));
					}
					// Flag 0 makes the call synchronous, so it waits until the other side has run
					// the method and written its reply.
					mRemote.transact(code, _data, _reply, 0);
					// Rethrows an exception reported by the other side; writeNoException in
					// onTransact lets a successful call pass.
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}
		}
	}

	/**
	 * Tells the client the track now playing.
	 * @param songInfo title at 0, artist at 1, the data path at 2
	 */
	public void NewSongInfo(java.lang.String[] songInfo) throws android.os.RemoteException;

	/**
	 * Tells the client that playback started or paused.
	 * @param bIsPlaying whether the player plays now
	 */
	public void PlayPauseUpdate(boolean bIsPlaying) throws android.os.RemoteException;

	/**
	 * Tells the client that the player goes away.
	 */
	public void Kill() throws android.os.RemoteException;
}
