/*
 * Defines a Binder callback with two notifications, plus the Stub and proxy that carry them
 * between processes. asInterface turns an IBinder into either a local implementation or a Proxy2.
 * Proxy2 packs each call into a Parcel and transacts synchronously; on the receiving side
 * Stub.onTransact unpacks the same fields and calls the implementation. Both sides have to agree
 * on field order per code: code 1 carries String, int, long and code 2 carries int, String, long.
 */
package com.ximalaya.ting.android.car.carbusiness.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IDataCallback extends IInterface {

    public abstract class Stub extends Binder implements IDataCallback {

        /**
         * Wraps a remote binder. Each call blocks until the other process returns, because
         * transact is called with flags 0.
         */
        private static class Proxy2 implements IDataCallback {
            private IBinder remote;

            Proxy2(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onItemChanged(String position, int index, long categoryId) throws RemoteException {
                // Both parcels come from a shared pool and are recycled in the finally block, so
                // they go back even when transact or readException throws.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.ximalaya.ting.android.car.carbusiness.service.IDataCallback");
                    _data.writeString(position);
                    _data.writeInt(index);
                    _data.writeLong(categoryId);
                    this.remote.transact(1, _data, _reply, 0);
                    // readException rethrows an exception the remote stub wrote into the reply;
                    // after writeNoException it returns normally.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onItemRemoved(int index1, String position, long categoryId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.ximalaya.ting.android.car.carbusiness.service.IDataCallback");
                    _data.writeInt(index1);
                    _data.writeString(position);
                    _data.writeLong(categoryId);
                    // Code 2 sends the int first and the String second, the reverse of
                    // onItemChanged's first two fields.
                    this.remote.transact(2, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        public static IDataCallback asInterface(IBinder obj){
            // A null binder maps to a null callback, with no proxy created.
            if (obj == null){
                return null;
            }else{
                IInterface iInterface = obj
                        .queryLocalInterface("com.ximalaya.ting.android.car.carbusiness.service.IDataCallback");
                // A non-null local interface under this descriptor that also implements
                // IDataCallback is used directly; otherwise calls go through a new Proxy2 around
                // the binder.
                return (iInterface != null && iInterface instanceof IDataCallback) ?
                        ((IDataCallback) iInterface) : new IDataCallback.Stub.Proxy2(obj);
            }
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch(code) {
                case 1598968902:
                    // For this code the stub writes only its descriptor into the reply and reports
                    // the call handled.
                    reply.writeString("com.ximalaya.ting.android.car.carbusiness.service.IDataCallback");
                    return true;
                case 1:
                    data.enforceInterface("com.ximalaya.ting.android.car.carbusiness.service.IDataCallback");
                    this.onItemChanged(data.readString(), data.readInt(), data.readLong());
                    reply.writeNoException();
                    return true;
                case 2:
                    data.enforceInterface("com.ximalaya.ting.android.car.carbusiness.service.IDataCallback");
                    // Fields are read into locals in wire order (int, String, long), the same
                    // order Proxy2.onItemRemoved writes them.
                    int index = data.readInt();
                    String position = data.readString();
                    long categoryId = data.readLong();
                    this.onItemRemoved(index, position, categoryId);
                    reply.writeNoException();
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }
    }

    void onItemChanged(String position, int index, long categoryId) throws RemoteException;

    void onItemRemoved(int index, String position, long categoryId) throws RemoteException;
}
