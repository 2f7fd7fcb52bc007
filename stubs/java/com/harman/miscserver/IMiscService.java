// Stand-in for the Harman misc service's AIDL interface (com.harman.miscserver.IMiscService): the vehicle's VIN,
// serial number, signature and id, as a service that implements Stub reports them. No such service is on this host
// unless it provides one.
package com.harman.miscserver;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IMiscService extends IInterface {

    String getVIN() throws RemoteException;

    String getSN() throws RemoteException;

    String getSIGN() throws RemoteException;

    String getID() throws RemoteException;

    boolean isVideoForbidden() throws RemoteException;

    abstract class Stub extends Binder implements IMiscService {
        private static final String DESCRIPTOR = "com.harman.miscserver.IMiscService";
        private static final int GET_VIN = IBinder.FIRST_CALL_TRANSACTION;
        private static final int GET_SN = IBinder.FIRST_CALL_TRANSACTION + 1;
        private static final int GET_SIGN = IBinder.FIRST_CALL_TRANSACTION + 2;
        private static final int GET_ID = IBinder.FIRST_CALL_TRANSACTION + 3;
        private static final int IS_VIDEO_FORBIDDEN = IBinder.FIRST_CALL_TRANSACTION + 4;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IMiscService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IMiscService) {
                return (IMiscService) local;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code < GET_VIN || code > IS_VIDEO_FORBIDDEN) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            reply.writeNoException();
            switch (code) {
                case GET_VIN:
                    reply.writeString(getVIN());
                    break;
                case GET_SN:
                    reply.writeString(getSN());
                    break;
                case GET_SIGN:
                    reply.writeString(getSIGN());
                    break;
                case GET_ID:
                    reply.writeString(getID());
                    break;
                default:
                    reply.writeInt(isVideoForbidden() ? 1 : 0);
                    break;
            }
            return true;
        }

        private static class Proxy implements IMiscService {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public String getVIN() throws RemoteException {
                return call(GET_VIN).readString();
            }

            @Override
            public String getSN() throws RemoteException {
                return call(GET_SN).readString();
            }

            @Override
            public String getSIGN() throws RemoteException {
                return call(GET_SIGN).readString();
            }

            @Override
            public String getID() throws RemoteException {
                return call(GET_ID).readString();
            }

            @Override
            public boolean isVideoForbidden() throws RemoteException {
                return call(IS_VIDEO_FORBIDDEN).readInt() != 0;
            }

            /** Sends the call and returns the reply, positioned at the result. */
            private Parcel call(int code) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(code, data, reply, 0);
                    reply.readException();
                    return reply;
                } finally {
                    data.recycle();
                }
            }
        }
    }
}
