package edu.umich.PowerTutor.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface for reading counters. Unlike PowerNotifications, its methods return data, and
 * the transaction codes are package-private inside Stub.
 */
public interface ICounterService extends IInterface {
    public abstract static class Stub extends Binder implements ICounterService {
        public Stub() {
            this.attachInterface(this, "edu.umich.PowerTutor.service.ICounterService");
        }
        
        /**
         * Returns null for a null binder. If the binder lives in this process, it returns the
         * local object registered by attachInterface, so calls skip parceling. Otherwise it wraps
         * the binder in a proxy that marshals every call.
         */
        public static ICounterService asInterface(IBinder obj) {
            if (obj == null) return null;
            IInterface ob = obj.queryLocalInterface("edu.umich.PowerTutor.service.ICounterService");
            return ((ob == null) || !(ob instanceof ICounterService)) ? new CounterServiceProxy(obj)  : (ICounterService) ob;
        }
        
        @Override
        public IBinder asBinder() {
            // The stub is its own binder.
            return this;
        }
        
        @Override
        public boolean onTransact(int code, Parcel data, Parcel rep,
                                  int flags) throws RemoteException {
            boolean ret = true;
            switch (code) {
            
                case INTERFACE_TRANSACTION: {
                    rep.writeString("edu.umich.PowerTutor.service.ICounterService");
                    break;
                }
                
                case TRANSACTION_getComponentNames: {
                    data.enforceInterface("edu.umich.PowerTutor.service.ICounterService");
                    // Each reply is the no-exception marker followed by the result. The proxy
                    // reads them back in the same order.
                    String[] names = getComponentNames();
                    rep.writeNoException();
                    // A null array is written with a length of -1 and comes back as null from
                    // createStringArray.
                    rep.writeStringArray(names);
                    break;
                }
                
                case TRANSACTION_getIdList: {
                    data.enforceInterface("edu.umich.PowerTutor.service.ICounterService");
                    int[] ids = getIdList();
                    rep.writeNoException();
                    rep.writeIntArray(ids);
                    break;
                }
                
                case TRANSACTION_getCount: {
                    data.enforceInterface("edu.umich.PowerTutor.service.ICounterService");
                    int count = getCount();
                    rep.writeNoException();
                    rep.writeInt(count);
                    break;
                }
                
                case TRANSACTION_getIntCounters: {
                    data.enforceInterface("edu.umich.PowerTutor.service.ICounterService");
                    // Reads count, offset and id in the order the proxy writes them.
                    int count = data.readInt();
                    int offset = data.readInt();
                    int id = data.readInt();
                    int[] arr = getIntCounters(count, offset, id);
                    rep.writeNoException();
                    rep.writeIntArray(arr);
                    break;
                }
                
                case TRANSACTION_getLongCounters: {
                    data.enforceInterface("edu.umich.PowerTutor.service.ICounterService");
                    int count = data.readInt();
                    int id = data.readInt();
                    long[] arr = getLongCounters(count, id);
                    rep.writeNoException();
                    rep.writeLongArray(arr);
                    break;
                }
                
                // Both ints are passed on in the positions they were received. The proxy writes
                // its first and second parameters into those same positions.
                case TRANSACTION_getLongCounterRange: {
                    data.enforceInterface("edu.umich.PowerTutor.service.ICounterService");
                    int count = data.readInt();
                    int offset = data.readInt();
                    long[] arr = getLongCounterRange(count, offset);
                    rep.writeNoException();
                    rep.writeLongArray(arr);
                    break;
                }
                
                case TRANSACTION_getTotal: {
                    data.enforceInterface("edu.umich.PowerTutor.service.ICounterService");
                    int id = data.readInt();
                    // The second int is whatever the proxy sent as tail.
                    int type = data.readInt();
                    long total = getTotal(id, type);
                    rep.writeNoException();
                    rep.writeLong(total);
                    break;
                }
                
                case TRANSACTION_getRawBytes: {
                    data.enforceInterface("edu.umich.PowerTutor.service.ICounterService");
                    int id = data.readInt();
                    int offset = data.readInt();
                    byte[] bytes = getRawBytes(id, offset);
                    rep.writeNoException();
                    rep.writeByteArray(bytes);
                    break;
                }
                
                case TRANSACTION_getNamedCounter: {
                    data.enforceInterface("edu.umich.PowerTutor.service.ICounterService");
                    String name = data.readString();
                    int offset = data.readInt();
                    long value = getNamedCounter(name, offset);
                    rep.writeNoException();
                    rep.writeLong(value);
                    break;
                }
                
                default: {
                    ret = super.onTransact(code, data, rep, flags);
                    break;
                }
            }
            return ret;
        }
        
        /**
         * Client-side proxy. Each method writes the token and arguments, makes a blocking
         * transact, and then reads the exception marker and the result.
         */
        private static class CounterServiceProxy implements ICounterService {
            private IBinder remote;
        
            CounterServiceProxy(IBinder remote) {
                this.remote = remote;
            }
            
            @Override
            public IBinder asBinder() {
                // Returns the remote binder, not the proxy itself.
                return remote;
            }
            
            @Override
            public String[] getComponentNames() throws RemoteException {
                // Both Parcels come from a pool. The finally block recycles them even when
                // transact or readException throws, so the result is copied out inside the try
                // block and returned afterwards.
                Parcel data = Parcel.obtain();
                Parcel rep = Parcel.obtain();
                String[] ret;
                try {
                    data.writeInterfaceToken("edu.umich.PowerTutor.service.ICounterService");
                    // Flags of 0 make this a synchronous call that waits for the reply. A oneway
                    // call would leave rep empty.
                    remote.transact(Stub.TRANSACTION_getComponentNames, data, rep, 0);
                    // Rethrows any exception the remote side wrote. It must run before the result
                    // is read, because the marker comes first in the reply.
                    rep.readException();
                    ret = rep.createStringArray();
                } finally {
                    rep.recycle();
                    data.recycle();
                }
                return ret;
            }
            
            @Override
            public int[] getIdList() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel rep = Parcel.obtain();
                int[] ret;
                try {
                    data.writeInterfaceToken("edu.umich.PowerTutor.service.ICounterService");
                    remote.transact(Stub.TRANSACTION_getIdList, data, rep, 0);
                    rep.readException();
                    ret = rep.createIntArray();
                } finally {
                    rep.recycle();
                    data.recycle();
                }
                return ret;
            }
            
            @Override
            public int getCount() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel rep = Parcel.obtain();
                int ret;
                try {
                    data.writeInterfaceToken("edu.umich.PowerTutor.service.ICounterService");
                    remote.transact(Stub.TRANSACTION_getCount, data, rep, 0);
                    rep.readException();
                    ret = rep.readInt();
                } finally {
                    rep.recycle();
                    data.recycle();
                }
                return ret;
            }
            
            @Override
            public int[] getIntCounters(int count, int offset, int id) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel rep = Parcel.obtain();
                int[] ret;
                try {
                    data.writeInterfaceToken("edu.umich.PowerTutor.service.ICounterService");
                    data.writeInt(count);
                    data.writeInt(offset);
                    data.writeInt(id);
                    remote.transact(Stub.TRANSACTION_getIntCounters, data, rep, 0);
                    rep.readException();
                    ret = rep.createIntArray();
                } finally {
                    rep.recycle();
                    data.recycle();
                }
                return ret;
            }
            
            @Override
            public long[] getLongCounters(int count, int id) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel rep = Parcel.obtain();
                long[] ret;
                try {
                    data.writeInterfaceToken("edu.umich.PowerTutor.service.ICounterService");
                    data.writeInt(count);
                    data.writeInt(id);
                    remote.transact(Stub.TRANSACTION_getLongCounters, data, rep, 0);
                    rep.readException();
                    ret = rep.createLongArray();
                } finally {
                    rep.recycle();
                    data.recycle();
                }
                return ret;
            }
            
            @Override
            public long[] getLongCounterRange(int count, int id) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel rep = Parcel.obtain();
                long[] ret;
                try {
                    data.writeInterfaceToken("edu.umich.PowerTutor.service.ICounterService");
                    data.writeInt(count);
                    data.writeInt(id);
                    remote.transact(Stub.TRANSACTION_getLongCounterRange, data, rep, 0);
                    rep.readException();
                    ret = rep.createLongArray();
                } finally {
                    rep.recycle();
                    data.recycle();
                }
                return ret;
            }
            
            @Override
            public long getTotal(int id, int tail) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel rep = Parcel.obtain();
                long ret;
                try {
                    data.writeInterfaceToken("edu.umich.PowerTutor.service.ICounterService");
                    data.writeInt(id);
                    data.writeInt(tail);
                    remote.transact(Stub.TRANSACTION_getTotal, data, rep, 0);
                    rep.readException();
                    ret = rep.readLong();
                } finally {
                    rep.recycle();
                    data.recycle();
                }
                return ret;
            }
            
            @Override
            public byte[] getRawBytes(int id, int tail) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel rep = Parcel.obtain();
                byte[] ret;
                try {
                    data.writeInterfaceToken("edu.umich.PowerTutor.service.ICounterService");
                    data.writeInt(id);
                    data.writeInt(tail);
                    remote.transact(Stub.TRANSACTION_getRawBytes, data, rep, 0);
                    rep.readException();
                    ret = rep.createByteArray();
                } finally {
                    rep.recycle();
                    data.recycle();
                }
                return ret;
            }
            
            @Override
            public long getNamedCounter(String name, int tail) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel rep = Parcel.obtain();
                long ret;
                try {
                    data.writeInterfaceToken("edu.umich.PowerTutor.service.ICounterService");
                    data.writeString(name);
                    data.writeInt(tail);
                    remote.transact(Stub.TRANSACTION_getNamedCounter, data, rep, 0);
                    rep.readException();
                    ret = rep.readLong();
                } finally {
                    rep.recycle();
                    data.recycle();
                }
                return ret;
            }
        }
        
        /**
         * Shared by the stub and the proxy in this file. The values start at 1, which is
         * IBinder.FIRST_CALL_TRANSACTION, and must stay unchanged for remote callers.
         */
        static final int TRANSACTION_getComponentNames = 1;
        static final int TRANSACTION_getIdList = 2;
        static final int TRANSACTION_getCount = 3;
        static final int TRANSACTION_getIntCounters = 4;
        static final int TRANSACTION_getLongCounters = 5;
        static final int TRANSACTION_getLongCounterRange = 6;
        static final int TRANSACTION_getTotal = 7;
        static final int TRANSACTION_getRawBytes = 8;
        static final int TRANSACTION_getNamedCounter = 9;
    }

    public String[] getComponentNames() throws RemoteException;
    public int[] getIdList() throws RemoteException;
    public int getCount() throws RemoteException;
    public int[] getIntCounters(int count, int offset, int id) throws RemoteException;
    public long[] getLongCounters(int count, int id) throws RemoteException;
    /**
     * The proxy and stub pass both ints through by position, whatever the parameter names.
     */
    public long[] getLongCounterRange(int offset, int id) throws RemoteException;
    public long getTotal(int id, int tail) throws RemoteException;
    public long getNamedCounter(String name, int tail) throws RemoteException;
    public byte[] getRawBytes(int id, int tail) throws RemoteException;
}
