/*
 * A Binder callback interface, in the AIDL pattern, that returns either a result string with an
 * int or an error string to a caller in another process. Stub decodes incoming transactions and
 * dispatches them to onSuccess or onError, while Proxy2 encodes the calls on the sending side. The
 * two methods are told apart by the transaction codes FIRST_CALL_TRANSACTION + 0 and + 1. Each
 * side must write and read the arguments in the same order.
 */
package com.ximalaya.ting.android.opensdk.player.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 自定义数据
 *
 */
public interface IXmCustomDataCallBack extends IInterface {
    /**
     *  成功
     * @param data 自定义的数据
     * @param index 列别
     * @throws RemoteException
     */
    public void onSuccess(String data, int index) throws RemoteException;
    /**
     *  失败
     * @param error 报错
     * @throws RemoteException
     */
    public void onError(String error) throws RemoteException;


    /**
     * Local interface implemented by server in its onBind method. Must be
     * extended by interface implementation. {@link android.os.Binder} implements IInterface
     *
     * @see Binder
     * @see IInterface
     * @see IBinder
     */
    abstract class Stub extends Binder implements IXmCustomDataCallBack {
        private static final String DESCRIPTOR = "com.ximalaya.ting.android.opensdk.player.service.IXmCustomDataCallBack";

        public  Stub() {
        }

        /**
         * Cast an IBinder object into an IXmCustomDataCallBack interface, generating a proxy if needed.
         * @hide
         */
        public static IXmCustomDataCallBack asInterface(android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // If queryLocalInterface returns an implementation of this interface, it is used
            // directly; any other binder is wrapped in Proxy2.
            android.os.IInterface iin = (android.os.IInterface) obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IXmCustomDataCallBack))) {

                return ((IXmCustomDataCallBack) iin);

            }
            return new IXmCustomDataCallBack.Stub.Proxy2(obj);
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Replies with the descriptor when a client asks for the interface name.
                case android.os.IBinder.INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case IXmCustomDataCallBack.Stub.TRANSACTION_onSuccess: {
                    data.enforceInterface(DESCRIPTOR);

                    // Arguments are read in the order the proxy wrote them, string first and then
                    // int. For onSuccess("a", 3), the parcel holds the token, then "a", then 3.
                    String data2 = data.readString();
                    int index = data.readInt();
                    this.onSuccess(data2, index);
                    reply.writeNoException();
                    return true;
                }
                case IXmCustomDataCallBack.Stub.TRANSACTION_onError: {
                    data.enforceInterface(DESCRIPTOR);
                    String data2 = data.readString();
                    this.onError(data2);
                    reply.writeNoException();
                    return true;
                }
            }
            // Codes other than the two above go to Binder's default handling, which deals with the
            // system codes and otherwise returns false.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * @hide
         */
        static final int TRANSACTION_onSuccess = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
        /**
         * Stub and Proxy2 both use these constants, so each method's code must stay distinct and
         * identical on both sides.
         */
        static final int TRANSACTION_onError = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
        /**
         * @hide
         */
        static private class Proxy2 implements IXmCustomDataCallBack {
            /**
             * The binder of the remote Stub; asBinder returns it, so the proxy can be passed on or
             * compared by its binder.
             */
            private android.os.IBinder remote;

            Proxy2(android.os.IBinder remote) {
                this.remote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return remote;
            }
            @Override
            public void onSuccess(String data, int index) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(data);
                    _data.writeInt(index);
                    // Flags 0 make the call synchronous: the caller blocks until the remote
                    // onSuccess returns, and readException then rethrows any exception it
                    // reported.
                    remote.transact(IXmCustomDataCallBack.Stub.TRANSACTION_onSuccess, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    // The Parcels are recycled in finally, so they return to the pool even when
                    // transact throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }



            @Override
            public void onError(String errorMsg)  throws RemoteException{
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // writeString accepts null, and a null message arrives as null on the Stub
                    // side.
                    _data.writeString(errorMsg);
                    remote.transact(IXmCustomDataCallBack.Stub.TRANSACTION_onError, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
