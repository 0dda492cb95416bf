package com.app.lib.protocol.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Reports from the VPN service to a client, written the way aidl generates a oneway interface.
 * type is a vpn.VpnState ordinal, name the profile's name, ticket the one the request carried.
 */
public interface InternalServiceCallback extends IInterface {

    void reportStatus(int type, String name, String message, long ticket) throws RemoteException;

    void reportTraffic(long ticket, TrafficStats stats) throws RemoteException;

    abstract class Stub extends Binder implements InternalServiceCallback {
        static final String DESCRIPTOR = "com.app.lib.protocol.aidl.InternalServiceCallback";
        static final int TRANSACTION_reportStatus = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_reportTraffic = IBinder.FIRST_CALL_TRANSACTION + 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static InternalServiceCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof InternalServiceCallback) {
                return (InternalServiceCallback) local;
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
                case TRANSACTION_reportStatus: {
                    int type = data.readInt();
                    String name = data.readString();
                    String message = data.readString();
                    long ticket = data.readLong();
                    reportStatus(type, name, message, ticket);
                    return true;
                }
                case TRANSACTION_reportTraffic: {
                    long ticket = data.readLong();
                    TrafficStats stats = data.readInt() != 0 ? TrafficStats.CREATOR.createFromParcel(data) : null;
                    reportTraffic(ticket, stats);
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements InternalServiceCallback {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void reportStatus(int type, String name, String message, long ticket) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(type);
                    data.writeString(name);
                    data.writeString(message);
                    data.writeLong(ticket);
                    remote.transact(TRANSACTION_reportStatus, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void reportTraffic(long ticket, TrafficStats stats) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeLong(ticket);
                    if (stats != null) {
                        data.writeInt(1);
                        stats.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    remote.transact(TRANSACTION_reportTraffic, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }
        }
    }
}
