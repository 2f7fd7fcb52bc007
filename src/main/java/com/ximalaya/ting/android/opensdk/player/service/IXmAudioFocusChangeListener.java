/*
 * A Binder interface, written in the AIDL pattern, that carries one audio focus change code across
 * processes. Stub receives the transaction and calls the implementation's onAudioFocusChange,
 * while Proxy2 on the calling side packs the int into a Parcel and sends it. Both sides share the
 * descriptor string and the transaction code, and these must match for a call to be delivered.
 */
package com.ximalaya.ting.android.opensdk.player.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IXmAudioFocusChangeListener extends IInterface {

    public void onAudioFocusChange(int focusChange)  throws RemoteException;

    public static abstract class Stub extends Binder implements IXmAudioFocusChangeListener {

        private static final String DESCRIPTOR = "com.ximalaya.ting.android.opensdk.player.service.IXmAudioFocusChangeListener";

        static final int TRANSACTION_onAudioFocusChange = IBinder.FIRST_CALL_TRANSACTION + 0;



        /** Construct the stub at attach it to the interface. */
        public Stub() {
            // Attaching the descriptor lets queryLocalInterface in asInterface return this object
            // within the same process, so local calls skip marshalling.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an IXmAudioFocusChangeListener interface,
         * generating a proxy if needed.
         */
        public static IXmAudioFocusChangeListener asInterface(IBinder obj) {
            if ((obj==null)) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin!=null)&&(iin instanceof IXmAudioFocusChangeListener))) {
                return ((IXmAudioFocusChangeListener)iin);
            }
            // Otherwise the binder belongs to another process, and calls go through a proxy.
            return new IXmAudioFocusChangeListener.Stub.Proxy2(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_onAudioFocusChange:
                {
                    // Checks the interface token written by the proxy; a mismatch throws before
                    // any argument is read.
                    data.enforceInterface(DESCRIPTOR);
                    int focusChange = data.readInt();
                    onAudioFocusChange(focusChange);
                    reply.writeNoException();
                    return true;
                }
            }



            // Unknown codes fall through to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }



        static private class Proxy2 implements IXmAudioFocusChangeListener {

            private IBinder remote;

            Proxy2(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onAudioFocusChange(int focusChange) throws RemoteException {

                Parcel _data= Parcel.obtain();
                Parcel _reply=Parcel.obtain();

                try{
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(focusChange);
                    // Flags 0 make this a blocking call that waits for the reply; readException
                    // then rethrows any exception reported by the remote side.
                    remote.transact(Stub.TRANSACTION_onAudioFocusChange,_data,_reply,0);
                    _reply.readException();
                }finally {

                    // Both Parcels return to the pool even when transact throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
