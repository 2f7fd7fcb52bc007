/*
 * Declares a Binder interface for remote playback control, plus a Stub that a service extends to
 * receive these calls from other processes. The Stub registers itself under a descriptor string.
 * Its onTransact maps each transaction code to one interface method, reads that method's arguments
 * from the incoming Parcel in a fixed order, then writes an empty exception header and at most one
 * int back. Parcel values carry no names, so a caller must write each code's arguments in exactly
 * the order its case reads them.
 */
package com.ximalaya.ting.android.car.carbusiness.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IControler extends IInterface {

    /**
     * Abstract because the subclass supplies every interface method; the Stub only unpacks parcels
     * and dispatches them.
     */
    public abstract class Stub extends Binder implements IControler {
        public Stub(){
            // attachInterface pairs this object with the descriptor, so queryLocalInterface on
            // this binder inside the same process returns the object itself instead of needing a
            // proxy.
            this.attachInterface(this, "com.ximalaya.ting.android.car.carbusiness.service.IControler");
        }

        @Override
        public IBinder asBinder() {
            // The stub is its own binder, so the object handed to other processes is this
            // instance.
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // The descriptor query is answered without enforceInterface, so a remote side can
                // learn which interface it reached before making any call.
                case INTERFACE_TRANSACTION -> {
                    reply.writeString("com.ximalaya.ting.android.car.carbusiness.service.IControler");
                    return true;
                }
                case 1 -> {
                    // enforceInterface reads the interface token the caller wrote first and
                    // rejects a parcel meant for another descriptor; it has to run before any
                    // argument read, since the token sits at the front of the data.
                    data.enforceInterface("com.ximalaya.ting.android.car.carbusiness.service.IControler");
                    // Arguments are read as int, long, int, float, double, String to match
                    // setPlayParams; the boolean travels as an int where any nonzero value means
                    // true, e.g. 2 gives true and 0 gives false.
                    this.setPlayParams(data.readInt(), data.readLong(),
                            0 != data.readInt(), data.readFloat(), data.readDouble(), data.readString());
                    reply.writeNoException();
                    return true;
                }
                case 2 -> {
                    data.enforceInterface("com.ximalaya.ting.android.car.carbusiness.service.IControler");
                    boolean _result = this.isPlaying();
                    reply.writeNoException();
                    // Booleans go back as 1 or 0 after the no-exception header; a reader should
                    // treat any nonzero int as true.
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case 3 -> {
                    data.enforceInterface("com.ximalaya.ting.android.car.carbusiness.service.IControler");
                    boolean _result = this.isAvailable();
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case 4 -> {
                    data.enforceInterface("com.ximalaya.ting.android.car.carbusiness.service.IControler");
                    // The binder is converted by IDataCallback.Stub.asInterface: a local object
                    // comes back as itself, a remote one as a Proxy2, and a null binder as null,
                    // which is passed to registerCallback unchanged.
                    this.registerCallback(IDataCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
                case 5 -> {
                    data.enforceInterface("com.ximalaya.ting.android.car.carbusiness.service.IControler");
                    // For a remote binder, asInterface builds a new Proxy2 on every call, so the
                    // object here is not the one passed to registerCallback; matching it against a
                    // stored callback has to compare asBinder() results, not object identity.
                    this.unregisterCallback(IDataCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
                case 6 -> {
                    data.enforceInterface("com.ximalaya.ting.android.car.carbusiness.service.IControler");
                    this.stop();
                    reply.writeNoException();
                    return true;
                }
                case 7 -> {
                    data.enforceInterface("com.ximalaya.ting.android.car.carbusiness.service.IControler");
                    this.release();
                    reply.writeNoException();
                    return true;
                }
                case 8 -> {
                    data.enforceInterface("com.ximalaya.ting.android.car.carbusiness.service.IControler");
                    // Read order is double, double, float, long, matching lat, lon, speed and
                    // bearing in updateLocation.
                    this.updateLocation(data.readDouble(), data.readDouble(),
                            data.readFloat(), data.readLong());
                    reply.writeNoException();
                    return true;
                }
                case 9 -> {
                    data.enforceInterface("com.ximalaya.ting.android.car.carbusiness.service.IControler");
                    int _result = this.getState();
                    reply.writeNoException();
                    // The reply holds the exception header first and then the state int as
                    // returned, with no mapping.
                    reply.writeInt(_result);
                    return true;
                }
                case 10 -> {
                    data.enforceInterface("com.ximalaya.ting.android.car.carbusiness.service.IControler");
                    // Nonzero int becomes true for isEnabled, then the long delay follows.
                    this.setEnabled(0 != data.readInt(), data.readLong());
                    reply.writeNoException();
                    return true;
                }
                case 11 -> {
                    data.enforceInterface("com.ximalaya.ting.android.car.carbusiness.service.IControler");
                    this.seekToIndex(data.readInt(), data.readLong());
                    reply.writeNoException();
                    return true;
                }
                case 12 -> {
                    data.enforceInterface("com.ximalaya.ting.android.car.carbusiness.service.IControler");
                    this.setPosition(data.readString(), data.readLong());
                    reply.writeNoException();
                    return true;
                }
                case 13 -> {
                    data.enforceInterface("com.ximalaya.ting.android.car.carbusiness.service.IControler");
                    // Nine values in a row: four strings, a boolean sent as an int, an int, two
                    // strings and a final int; any change in the writer's order shifts every later
                    // field.
                    this.setDisplayInfo(data.readString(), data.readString(), data.readString(),
                            data.readString(), 0 != data.readInt(), data.readInt(),
                            data.readString(), data.readString(), data.readInt());
                    reply.writeNoException();
                    return true;
                }
                case 14 -> {
                    data.enforceInterface("com.ximalaya.ting.android.car.carbusiness.service.IControler");
                    this.play(data.readString());
                    reply.writeNoException();
                    return true;
                }
                case 15 -> {
                    data.enforceInterface("com.ximalaya.ting.android.car.carbusiness.service.IControler");
                    this.setMetadata(data.readString(), data.readString(), data.readString());
                    reply.writeNoException();
                    return true;
                }
                case 16 -> {
                    data.enforceInterface("com.ximalaya.ting.android.car.carbusiness.service.IControler");
                    this.reset();
                    reply.writeNoException();
                    return true;
                }
                case 17 -> {
                    data.enforceInterface("com.ximalaya.ting.android.car.carbusiness.service.IControler");
                    // The long is read before the call, so the parcel is fully consumed before
                    // setDuration runs.
                    long duration = data.readLong();
                    this.setDuration(duration);
                    reply.writeNoException();
                    return true;
                }
                case 18 -> {
                    data.enforceInterface("com.ximalaya.ting.android.car.carbusiness.service.IControler");
                    this.cancelTimer(data.readLong());
                    reply.writeNoException();
                    return true;
                }
                case 19 -> {
                    data.enforceInterface("com.ximalaya.ting.android.car.carbusiness.service.IControler");
                    this.removeTag(data.readString());
                    reply.writeNoException();
                    return true;
                }
                case 20 -> {
                    data.enforceInterface("com.ximalaya.ting.android.car.carbusiness.service.IControler");
                    this.notifyEvent(data.readString(), data.readInt(), data.readLong());
                    reply.writeNoException();
                    return true;
                }
                case 21 -> {
                    data.enforceInterface("com.ximalaya.ting.android.car.carbusiness.service.IControler");
                    this.setPageName(data.readString());
                    reply.writeNoException();
                    return true;
                }
                case 22 -> {
                    data.enforceInterface("com.ximalaya.ting.android.car.carbusiness.service.IControler");
                    this.setMode(data.readInt());
                    reply.writeNoException();
                    return true;
                }
                default -> {
                    // Codes without a case go to Binder.onTransact, which handles the framework's
                    // own codes and returns false for unknown ones.
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }
    }

    /**
     * Reached through transaction code 1; the methods below are not in code order, so find each
     * method's code in onTransact.
     */
    void setPlayParams(int index, long position, boolean isFromUser, float speed, double processedPosition, String albumId) throws RemoteException;

    void registerCallback(IDataCallback iDataCallback) throws RemoteException;

    void unregisterCallback(IDataCallback iDataCallback) throws RemoteException;

    void stop() throws RemoteException;

    void release() throws RemoteException;

    void updateLocation(double lat, double lon, float speed, long bearing) throws RemoteException;

    /**
     * Reached through code 9, which writes the returned int into the reply.
     */
    int getState() throws RemoteException;

    /**
     * Reached through code 3; the result is sent as 1 or 0.
     */
    boolean isAvailable() throws RemoteException;

    /**
     * Reached through code 2; the result is sent as 1 or 0.
     */
    boolean isPlaying() throws RemoteException;

    void seekToIndex(int index, long position) throws RemoteException;

    void play(String mediaId) throws RemoteException;

    void reset() throws RemoteException;

    void cancelTimer(long duration) throws RemoteException;

    void setDuration(long duration) throws RemoteException;

    void notifyEvent(String event, int state, long lastAction) throws RemoteException;

    void setEnabled(boolean isEnabled, long delay) throws RemoteException;

    void removeTag(String trackId) throws RemoteException;

    void setMode(int mode) throws RemoteException;

    void setPosition(String trackId, long position) throws RemoteException;

    void setMetadata(String title, String albumTitle, String labelTitle) throws RemoteException;

    void setPageName(String pageName) throws RemoteException;

    /**
     * Reached through code 13, whose case reads the parameters in this exact order.
     */
    void setDisplayInfo(String title, String subtitle, String cover, String description, boolean isInformation,
                        int tuningStrategy, String source, String category, int albumId) throws RemoteException;
}
