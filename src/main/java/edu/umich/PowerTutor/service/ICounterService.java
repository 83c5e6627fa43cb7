/*
 * Defines a Binder interface for querying power and usage counters and implements both ends of it.
 * A client passes an IBinder to Stub.asInterface. In the same process it gets the service object
 * itself; otherwise it gets a CounterServiceProxy that writes each call into a Parcel, transacts
 * with a numeric code and decodes the reply. On the service side, Stub.onTransact checks the
 * token, reads the arguments in the order the proxy wrote them, calls the concrete method, and
 * writes a success header followed by the result. Proxy and Stub must agree on the descriptor, the
 * codes and each argument and result layout.
 */
package edu.umich.PowerTutor.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Results are arrays of strings, ints, longs or bytes, or single ints and longs; what they hold is
 * set by the implementation.
 */
public interface ICounterService extends IInterface {
    /**
     * A concrete subclass implements the nine query methods; the Binder plumbing and asBinder are
     * supplied here.
     */
    public abstract static class Stub extends Binder implements ICounterService {
        public Stub() {
            // Registers this object so queryLocalInterface in asInterface returns it to callers in
            // the same process.
            this.attachInterface(this, "edu.umich.PowerTutor.service.ICounterService");
        }
        
        /**
         * A null binder yields null. queryLocalInterface returns the object registered by
         * attachInterface when the binder lives in this process; otherwise it returns null and the
         * binder is wrapped. For example, a caller in the service's own process gets the Stub and
         * calls it with no Parcels, while a caller elsewhere gets a proxy that transacts on every
         * call.
         */
        public static ICounterService asInterface(IBinder obj) {
            if (obj == null) return null;
            IInterface ob = obj.queryLocalInterface("edu.umich.PowerTutor.service.ICounterService");
            // The instanceof test makes an unrelated local object registered under this descriptor
            // get a proxy instead of failing the cast.
            return ((ob == null) || !(ob instanceof ICounterService)) ? new CounterServiceProxy(obj)  : (ICounterService) ob;
        }
        
        @Override
        public IBinder asBinder() {
            // Stub is the Binder itself, so it returns this.
            return this;
        }
        
        /**
         * Handles one incoming call, decoding arguments and encoding the result in the layout the
         * proxy methods expect.
         */
        @Override
        public boolean onTransact(int code, Parcel data, Parcel rep,
                                  int flags) throws RemoteException {
            boolean ret = true;
            switch (code) {
            
                case INTERFACE_TRANSACTION: {
                    // Reply to Binder's descriptor query: just the name, with no token check or
                    // exception header.
                    rep.writeString("edu.umich.PowerTutor.service.ICounterService");
                    break;
                }
                
                case TRANSACTION_getComponents: {
                    // Consumes and checks the token the proxy wrote first, throwing
                    // SecurityException on a mismatch, so argument reads start at the right
                    // position.
                    data.enforceInterface("edu.umich.PowerTutor.service.ICounterService");
                    String[] names = getComponents();
                    // The header must come before the payload, because the proxy calls
                    // readException before it reads the array.
                    rep.writeNoException();
                    // A null array is written with a length of -1, and the proxy's
                    // createStringArray turns that back into null.
                    rep.writeStringArray(names);
                    break;
                }
                
                case TRANSACTION_getComponentsMaxPower: {
                    data.enforceInterface("edu.umich.PowerTutor.service.ICounterService");
                    int[] maxPower = getComponentsMaxPower();
                    rep.writeNoException();
                    rep.writeIntArray(maxPower);
                    break;
                }
                
                case TRANSACTION_getNoUidMask: {
                    data.enforceInterface("edu.umich.PowerTutor.service.ICounterService");
                    int noUidMask = getNoUidMask();
                    rep.writeNoException();
                    // Single int result, read back by the proxy with readInt.
                    rep.writeInt(noUidMask);
                    break;
                }
                
                case TRANSACTION_getComponentHistory: {
                    data.enforceInterface("edu.umich.PowerTutor.service.ICounterService");
                    // Reads count, componentId and uid in the order the proxy writes them.
                    int count = data.readInt();
                    int componentId = data.readInt();
                    int uid = data.readInt();
                    int[] arr = getComponentHistory(count, componentId, uid);
                    rep.writeNoException();
                    rep.writeIntArray(arr);
                    break;
                }
                
                case TRANSACTION_getTotals: {
                    data.enforceInterface("edu.umich.PowerTutor.service.ICounterService");
                    // uid first, then windowType, matching the proxy's writes; getMeans and
                    // getRuntime use the same order.
                    int uid = data.readInt();
                    int windowType = data.readInt();
                    long[] arr = getTotals(uid, windowType);
                    rep.writeNoException();
                    rep.writeLongArray(arr);
                    break;
                }
                
                case TRANSACTION_getMeans: {
                    data.enforceInterface("edu.umich.PowerTutor.service.ICounterService");
                    int uid = data.readInt();
                    int windowType = data.readInt();
                    long[] arr = getMeans(uid, windowType);
                    rep.writeNoException();
                    rep.writeLongArray(arr);
                    break;
                }
                
                case TRANSACTION_getRuntime: {
                    data.enforceInterface("edu.umich.PowerTutor.service.ICounterService");
                    int uid = data.readInt();
                    // The second int is whatever the proxy sent as windowType.
                    int windowType = data.readInt();
                    // The result is one long, not an array.
                    long total = getRuntime(uid, windowType);
                    rep.writeNoException();
                    rep.writeLong(total);
                    break;
                }
                
                case TRANSACTION_getUidInfo: {
                    data.enforceInterface("edu.umich.PowerTutor.service.ICounterService");
                    // Here windowType comes first, then ignoreMask, the reverse of the uid-first
                    // order used by the three cases above.
                    int windowType = data.readInt();
                    int ignoreMask = data.readInt();
                    byte[] bytes = getUidInfo(windowType, ignoreMask);
                    rep.writeNoException();
                    // Raw bytes; their format is set by the implementation.
                    rep.writeByteArray(bytes);
                    break;
                }
                
                case TRANSACTION_getUidExtra: {
                    data.enforceInterface("edu.umich.PowerTutor.service.ICounterService");
                    // String first, then int, matching the proxy's writeString then writeInt.
                    String name = data.readString();
                    int uid = data.readInt();
                    long value = getUidExtra(name, uid);
                    rep.writeNoException();
                    rep.writeLong(value);
                    break;
                }
                
                default: {
                    // Other codes go to Binder.onTransact; false means the code was not handled.
                    ret = super.onTransact(code, data, rep, flags);
                    break;
                }
            }
            return ret;
        }
        
        /**
         * Client side for a binder in another process. Each method obtains two Parcels, writes the
         * token and arguments, transacts with flags 0 so the call waits for the reply, rethrows
         * any reported exception with readException, decodes the result and recycles both Parcels
         * in finally.
         */
        private static class CounterServiceProxy implements ICounterService {
            /**
             * The binder given to asInterface; it is set once in the constructor and never
             * reassigned.
             */
            private IBinder remote;
        
            CounterServiceProxy(IBinder remote) {
                this.remote = remote;
            }
            
            @Override
            public IBinder asBinder() {
                // Returns the wrapped remote binder, not this, so handing it on passes the real
                // remote object.
                return remote;
            }
            
            @Override
            public String[] getComponents() throws RemoteException {
                // Parcels come from a pool; the finally block returns both even if transact or
                // readException throws.
                Parcel data = Parcel.obtain();
                Parcel rep = Parcel.obtain();
                String[] ret;
                try {
                    data.writeInterfaceToken("edu.umich.PowerTutor.service.ICounterService");
                    // transact throws RemoteException if the call cannot be delivered, for example
                    // when the remote process has died.
                    remote.transact(Stub.TRANSACTION_getComponents, data, rep, 0);
                    // Throws the exception the Stub side reported; otherwise it consumes the
                    // header so the next read lands on the payload.
                    rep.readException();
                    // createStringArray builds a new array, so ret stays valid after rep is
                    // recycled.
                    ret = rep.createStringArray();
                } finally {
                    rep.recycle();
                    data.recycle();
                }
                return ret;
            }
            
            @Override
            public int[] getComponentsMaxPower() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel rep = Parcel.obtain();
                int[] ret;
                try {
                    data.writeInterfaceToken("edu.umich.PowerTutor.service.ICounterService");
                    remote.transact(Stub.TRANSACTION_getComponentsMaxPower, data, rep, 0);
                    rep.readException();
                    // Mirrors the Stub's writeIntArray; null survives as null.
                    ret = rep.createIntArray();
                } finally {
                    rep.recycle();
                    data.recycle();
                }
                return ret;
            }
            
            @Override
            public int getNoUidMask() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel rep = Parcel.obtain();
                int ret;
                try {
                    data.writeInterfaceToken("edu.umich.PowerTutor.service.ICounterService");
                    remote.transact(Stub.TRANSACTION_getNoUidMask, data, rep, 0);
                    rep.readException();
                    // A primitive int, so there is no null case.
                    ret = rep.readInt();
                } finally {
                    rep.recycle();
                    data.recycle();
                }
                return ret;
            }
            
            @Override
            public int[] getComponentHistory(int count, int componentId, int uid) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel rep = Parcel.obtain();
                int[] ret;
                try {
                    data.writeInterfaceToken("edu.umich.PowerTutor.service.ICounterService");
                    // The write order count, componentId, uid must match the three reads in the
                    // Stub's getComponentHistory case.
                    data.writeInt(count);
                    data.writeInt(componentId);
                    data.writeInt(uid);
                    remote.transact(Stub.TRANSACTION_getComponentHistory, data, rep, 0);
                    rep.readException();
                    ret = rep.createIntArray();
                } finally {
                    rep.recycle();
                    data.recycle();
                }
                return ret;
            }
            
            @Override
            public long[] getTotals(int uid, int windowType) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel rep = Parcel.obtain();
                long[] ret;
                try {
                    data.writeInterfaceToken("edu.umich.PowerTutor.service.ICounterService");
                    // uid then windowType, matching the Stub's reads for getTotals.
                    data.writeInt(uid);
                    data.writeInt(windowType);
                    remote.transact(Stub.TRANSACTION_getTotals, data, rep, 0);
                    rep.readException();
                    ret = rep.createLongArray();
                } finally {
                    rep.recycle();
                    data.recycle();
                }
                return ret;
            }
            
            @Override
            public long[] getMeans(int uid, int windowType) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel rep = Parcel.obtain();
                long[] ret;
                try {
                    data.writeInterfaceToken("edu.umich.PowerTutor.service.ICounterService");
                    // Same uid-then-windowType layout as getTotals.
                    data.writeInt(uid);
                    data.writeInt(windowType);
                    remote.transact(Stub.TRANSACTION_getMeans, data, rep, 0);
                    rep.readException();
                    ret = rep.createLongArray();
                } finally {
                    rep.recycle();
                    data.recycle();
                }
                return ret;
            }
            
            @Override
            public long getRuntime(int uid, int windowType) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel rep = Parcel.obtain();
                long ret;
                try {
                    data.writeInterfaceToken("edu.umich.PowerTutor.service.ICounterService");
                    data.writeInt(uid);
                    // The Stub reads this second int as windowType.
                    data.writeInt(windowType);
                    remote.transact(Stub.TRANSACTION_getRuntime, data, rep, 0);
                    rep.readException();
                    ret = rep.readLong();
                } finally {
                    rep.recycle();
                    data.recycle();
                }
                return ret;
            }
            
            @Override
            public byte[] getUidInfo(int windowType, int ignoreMask) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel rep = Parcel.obtain();
                byte[] ret;
                try {
                    data.writeInterfaceToken("edu.umich.PowerTutor.service.ICounterService");
                    // windowType goes first for this call, unlike the uid-first calls.
                    data.writeInt(windowType);
                    data.writeInt(ignoreMask);
                    remote.transact(Stub.TRANSACTION_getUidInfo, data, rep, 0);
                    rep.readException();
                    ret = rep.createByteArray();
                } finally {
                    rep.recycle();
                    data.recycle();
                }
                return ret;
            }
            
            @Override
            public long getUidExtra(String name, int uid) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel rep = Parcel.obtain();
                long ret;
                try {
                    data.writeInterfaceToken("edu.umich.PowerTutor.service.ICounterService");
                    // writeString also carries null, which readString on the Stub side turns back
                    // into null.
                    data.writeString(name);
                    data.writeInt(uid);
                    remote.transact(Stub.TRANSACTION_getUidExtra, data, rep, 0);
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
         * Package-private codes shared by proxy and Stub. They start at 1, which is
         * IBinder.FIRST_CALL_TRANSACTION, and a change on one side alone breaks every call.
         */
        static final int TRANSACTION_getComponents = 1;
        static final int TRANSACTION_getComponentsMaxPower = 2;
        static final int TRANSACTION_getNoUidMask = 3;
        static final int TRANSACTION_getComponentHistory = 4;
        static final int TRANSACTION_getTotals = 5;
        static final int TRANSACTION_getMeans = 6;
        static final int TRANSACTION_getRuntime = 7;
        static final int TRANSACTION_getUidInfo = 8;
        static final int TRANSACTION_getUidExtra = 9;
    }

    public String[] getComponents() throws RemoteException;
    public int[] getComponentsMaxPower() throws RemoteException;
    public int getNoUidMask() throws RemoteException;
    /**
     * Argument order count, componentId, uid is the order on the wire.
     */
    public int[] getComponentHistory(int count, int componentId, int uid) throws RemoteException;
    public long[] getTotals(int uid, int windowType) throws RemoteException;
    public long[] getMeans(int uid, int windowType) throws RemoteException;
    public long getRuntime(int uid, int windowType) throws RemoteException;
    public long getUidExtra(String name, int uid) throws RemoteException;
    /**
     * Returns the raw bytes produced by the implementation; the Stub and proxy copy them without
     * interpreting them.
     */
    public byte[] getUidInfo(int windowType, int ignoreMask) throws RemoteException;
}
