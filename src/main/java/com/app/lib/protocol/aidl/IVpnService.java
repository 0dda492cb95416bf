package com.app.lib.protocol.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The VPN service's binder interface, written the way aidl generates it. getState() is a
 * vpn.VpnState ordinal.
 */
public interface IVpnService extends IInterface {

    String getServiceVersion() throws RemoteException;

    int getState() throws RemoteException;

    void registerCallback(InternalServiceCallback cb) throws RemoteException;

    /** Unregisters the callback altogether. */
    void removeCallback(InternalServiceCallback cb) throws RemoteException;

    /** Stops the traffic reports to the callback; its state reports go on. */
    void unregisterCallback(InternalServiceCallback cb) throws RemoteException;

    /** Asks for a traffic report to the callback every interval ms. */
    void setUpdateInterval(InternalServiceCallback cb, long interval) throws RemoteException;

    void ensureNotificationExist() throws RemoteException;

    void removeNotificationWhenForceUpdate() throws RemoteException;

    abstract class Stub extends Binder implements IVpnService {
        static final String DESCRIPTOR = "com.app.lib.protocol.aidl.IVpnService";
        static final int TRANSACTION_getServiceVersion = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_getState = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_registerCallback = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_removeCallback = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_unregisterCallback = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_setUpdateInterval = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_ensureNotificationExist = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_removeNotificationWhenForceUpdate = IBinder.FIRST_CALL_TRANSACTION + 7;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /** The local object in the same process, otherwise a proxy; null for a null binder. */
        public static IVpnService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IVpnService) {
                return (IVpnService) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code >= IBinder.FIRST_CALL_TRANSACTION && code <= IBinder.LAST_CALL_TRANSACTION) {
                data.enforceInterface(DESCRIPTOR);
            }
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_getServiceVersion: {
                    String result = getServiceVersion();
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case TRANSACTION_getState: {
                    int result = getState();
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_registerCallback:
                    registerCallback(InternalServiceCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case TRANSACTION_removeCallback:
                    removeCallback(InternalServiceCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case TRANSACTION_unregisterCallback:
                    unregisterCallback(InternalServiceCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case TRANSACTION_setUpdateInterval: {
                    InternalServiceCallback cb = InternalServiceCallback.Stub.asInterface(data.readStrongBinder());
                    long interval = data.readLong();
                    setUpdateInterval(cb, interval);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_ensureNotificationExist:
                    ensureNotificationExist();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_removeNotificationWhenForceUpdate:
                    removeNotificationWhenForceUpdate();
                    reply.writeNoException();
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IVpnService {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            private Parcel call(int code, InternalServiceCallback cb, Long value) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (code >= TRANSACTION_registerCallback && code <= TRANSACTION_setUpdateInterval) {
                        data.writeStrongBinder(cb != null ? cb.asBinder() : null);
                    }
                    if (value != null) {
                        data.writeLong(value);
                    }
                    remote.transact(code, data, reply, 0);
                    reply.readException();
                    return reply;
                } catch (RemoteException | RuntimeException e) {
                    reply.recycle();
                    throw e;
                } finally {
                    data.recycle();
                }
            }

            @Override
            public String getServiceVersion() throws RemoteException {
                Parcel reply = call(TRANSACTION_getServiceVersion, null, null);
                try {
                    return reply.readString();
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public int getState() throws RemoteException {
                Parcel reply = call(TRANSACTION_getState, null, null);
                try {
                    return reply.readInt();
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public void registerCallback(InternalServiceCallback cb) throws RemoteException {
                call(TRANSACTION_registerCallback, cb, null).recycle();
            }

            @Override
            public void removeCallback(InternalServiceCallback cb) throws RemoteException {
                call(TRANSACTION_removeCallback, cb, null).recycle();
            }

            @Override
            public void unregisterCallback(InternalServiceCallback cb) throws RemoteException {
                call(TRANSACTION_unregisterCallback, cb, null).recycle();
            }

            @Override
            public void setUpdateInterval(InternalServiceCallback cb, long interval) throws RemoteException {
                call(TRANSACTION_setUpdateInterval, cb, interval).recycle();
            }

            @Override
            public void ensureNotificationExist() throws RemoteException {
                call(TRANSACTION_ensureNotificationExist, null, null).recycle();
            }

            @Override
            public void removeNotificationWhenForceUpdate() throws RemoteException {
                call(TRANSACTION_removeNotificationWhenForceUpdate, null, null).recycle();
            }
        }
    }
}
