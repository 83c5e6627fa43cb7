package edu.umich.PowerTutor;

import android.os.Binder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface for power-state notifications. Every method here returns void, so each reply
 * carries only the no-exception marker. The TRANSACTION codes below are the wire protocol shared
 * with callers.
 */
public interface PowerNotifications extends IInterface {
    /**
     * Server side of the interface. A subclass implements the methods, and onTransact unpacks each
     * incoming Parcel into exactly one call.
     */
    public abstract static class Stub extends Binder implements PowerNotifications {
        public Stub() {
            // Registering this descriptor lets queryLocalInterface on this binder return the
            // object itself within the same process. The same string must also appear in the
            // INTERFACE_TRANSACTION reply, in every enforceInterface check below, and in the
            // caller's writeInterfaceToken, or calls are rejected.
            this.attachInterface(this, "edu.umich.PowerTutor.PowerNotifications");
        }
        
        @Override
        public boolean onTransact(int code, Parcel data, Parcel rep, int flags)
                throws RemoteException {
            // Stays true for every code handled here. Only the default branch can make it false,
            // which tells the binder layer the code was not recognized.
            boolean ret = true;
            // Dispatch goes by code value, so the order of the cases has no effect.
            switch (code) {
                case INTERFACE_TRANSACTION:
                    // Answers the standard descriptor query and is handled without an
                    // enforceInterface check.
                    rep.writeString("edu.umich.PowerTutor.PowerNotifications");
                    break;
            
                case TRANSACTION_setNamedLevel: {
                    // The interface token is the first thing the caller wrote, so it must be
                    // checked before any argument is read. Parcel reads are sequential.
                    data.enforceInterface("edu.umich.PowerTutor.PowerNotifications");
                    // Java evaluates arguments left to right, so the reads consume an int, a
                    // String and an int in the order the caller wrote them. Reordering these
                    // parameters without changing the sender misreads the Parcel.
                    setNamedLevel(data.readInt(), data.readString(),
                                  data.readInt());
                    // Written only after the call returns. If the implementation throws,
                    // onTransact exits before this marker is written. Void methods write nothing
                    // after it.
                    rep.writeNoException();
                    break;
                }
                
                case TRANSACTION_clearNamedLevel: {
                    data.enforceInterface("edu.umich.PowerTutor.PowerNotifications");
                    clearNamedLevel(data.readInt(), data.readString(),
                                    data.readInt());
                    rep.writeNoException();
                    break;
                }
                
                case TRANSACTION_setLevel: {
                    data.enforceInterface("edu.umich.PowerTutor.PowerNotifications");
                    // Two ints, read in parameter order: component, then level.
                    setLevel(data.readInt(), data.readInt());
                    rep.writeNoException();
                    break;
                }
                
                case TRANSACTION_clearLevel: {
                    data.enforceInterface("edu.umich.PowerTutor.PowerNotifications");
                    clearLevel(data.readInt(), data.readInt());
                    rep.writeNoException();
                    break;
                }
                
                case TRANSACTION_startMonitor: {
                    data.enforceInterface("edu.umich.PowerTutor.PowerNotifications");
                    startMonitor(data.readInt());
                    rep.writeNoException();
                    break;
                }
                
                case TRANSACTION_stopMonitor: {
                    data.enforceInterface("edu.umich.PowerTutor.PowerNotifications");
                    stopMonitor(data.readInt());
                    rep.writeNoException();
                    break;
                }
                
                case TRANSACTION_pauseMonitor: {
                    data.enforceInterface("edu.umich.PowerTutor.PowerNotifications");
                    pauseMonitor(data.readInt());
                    rep.writeNoException();
                    break;
                }
                
                case TRANSACTION_updateCounter: {
                    data.enforceInterface("edu.umich.PowerTutor.PowerNotifications");
                    updateCounter(data.readInt(), data.readInt());
                    rep.writeNoException();
                    break;
                }
                
                case TRANSACTION_resetCounter: {
                    data.enforceInterface("edu.umich.PowerTutor.PowerNotifications");
                    resetCounter(data.readInt(), data.readInt());
                    rep.writeNoException();
                    break;
                }
                
                case TRANSACTION_notifyUsage: {
                    data.enforceInterface("edu.umich.PowerTutor.PowerNotifications");
                    // Four ints, read in order: uid, type, timeSpent, network.
                    notifyUsage(data.readInt(), data.readInt(),
                                data.readInt(), data.readInt());
                    rep.writeNoException();
                    break;
                }
                
                case TRANSACTION_resumeMonitor: {
                    data.enforceInterface("edu.umich.PowerTutor.PowerNotifications");
                    resumeMonitor(data.readInt());
                    rep.writeNoException();
                    break;
                }
                
                case TRANSACTION_startAll: {
                    data.enforceInterface("edu.umich.PowerTutor.PowerNotifications");
                    // Calls with no arguments carry only the interface token.
                    startAll();
                    rep.writeNoException();
                    break;
                }
                
                case TRANSACTION_stopAll: {
                    data.enforceInterface("edu.umich.PowerTutor.PowerNotifications");
                    stopAll();
                    rep.writeNoException();
                    break;
                }
                
                case TRANSACTION_pauseAll: {
                    data.enforceInterface("edu.umich.PowerTutor.PowerNotifications");
                    pauseAll();
                    rep.writeNoException();
                    break;
                }
                
                case TRANSACTION_setSampleRate: {
                    data.enforceInterface("edu.umich.PowerTutor.PowerNotifications");
                    setSampleRate(data.readInt(), data.readInt());
                    rep.writeNoException();
                    break;
                }
                
                case TRANSACTION_resumeAll: {
                    data.enforceInterface("edu.umich.PowerTutor.PowerNotifications");
                    resumeAll();
                    rep.writeNoException();
                    break;
                }
                
                case TRANSACTION_reset: {
                    data.enforceInterface("edu.umich.PowerTutor.PowerNotifications");
                    reset();
                    rep.writeNoException();
                    break;
                }
                
                case TRANSACTION_setEnabled: {
                    data.enforceInterface("edu.umich.PowerTutor.PowerNotifications");
                    // Booleans travel as ints. Any nonzero value becomes true and 0 becomes false,
                    // e.g. 2 is read as true.
                    setEnabled(data.readInt(), data.readInt() != 0);
                    rep.writeNoException();
                    break;
                }
                
                case TRANSACTION_selectComponent: {
                    data.enforceInterface("edu.umich.PowerTutor.PowerNotifications");
                    selectComponent(data.readInt());
                    rep.writeNoException();
                    break;
                }
                
                case TRANSACTION_removeComponent: {
                    data.enforceInterface("edu.umich.PowerTutor.PowerNotifications");
                    removeComponent(data.readInt());
                    rep.writeNoException();
                    break;
                }
                
                case TRANSACTION_refresh: {
                    data.enforceInterface("edu.umich.PowerTutor.PowerNotifications");
                    refresh();
                    rep.writeNoException();
                    break;
                }
                
                case TRANSACTION_flush: {
                    data.enforceInterface("edu.umich.PowerTutor.PowerNotifications");
                    flush();
                    rep.writeNoException();
                    break;
                }
                
                case TRANSACTION_save: {
                    data.enforceInterface("edu.umich.PowerTutor.PowerNotifications");
                    save();
                    rep.writeNoException();
                    break;
                }
                
                case TRANSACTION_load: {
                    data.enforceInterface("edu.umich.PowerTutor.PowerNotifications");
                    load();
                    rep.writeNoException();
                    break;
                }
                
                case TRANSACTION_bindComponent: {
                    data.enforceInterface("edu.umich.PowerTutor.PowerNotifications");
                    bindComponent(data.readInt());
                    rep.writeNoException();
                    break;
                }
                
                case TRANSACTION_unbindComponent: {
                    data.enforceInterface("edu.umich.PowerTutor.PowerNotifications");
                    unbindComponent(data.readInt());
                    rep.writeNoException();
                    break;
                }

                case TRANSACTION_setCpuTracking: {
                    data.enforceInterface("edu.umich.PowerTutor.PowerNotifications");
                    setCpuTracking(data.readInt());
                    rep.writeNoException();
                    break;
                }
                
                case TRANSACTION_setWakeLock: {
                    data.enforceInterface("edu.umich.PowerTutor.PowerNotifications");
                    setWakeLock(data.readInt());
                    rep.writeNoException();
                    break;
                }
                
                case TRANSACTION_releaseWakeLock: {
                    data.enforceInterface("edu.umich.PowerTutor.PowerNotifications");
                    releaseWakeLock(data.readInt());
                    rep.writeNoException();
                    break;
                }
                
                case TRANSACTION_setBrightness: {
                    data.enforceInterface("edu.umich.PowerTutor.PowerNotifications");
                    setBrightness(data.readInt());
                    rep.writeNoException();
                    break;
                }
                
                case TRANSACTION_setActive: {
                    data.enforceInterface("edu.umich.PowerTutor.PowerNotifications");
                    // In this call the boolean comes first. The first int, if nonzero, sets
                    // active; the second int is activePlan.
                    setActive(data.readInt() != 0, data.readInt());
                    rep.writeNoException();
                    break;
                }
                
                case TRANSACTION_setWifiState: {
                    data.enforceInterface("edu.umich.PowerTutor.PowerNotifications");
                    setWifiState(data.readInt());
                    rep.writeNoException();
                    break;
                }
                
                case TRANSACTION_setGpsState: {
                    data.enforceInterface("edu.umich.PowerTutor.PowerNotifications");
                    setGpsState(data.readInt());
                    rep.writeNoException();
                    break;
                }
                
                case TRANSACTION_setAudioState: {
                    data.enforceInterface("edu.umich.PowerTutor.PowerNotifications");
                    setAudioState(data.readInt());
                    rep.writeNoException();
                    break;
                }
                
                case TRANSACTION_setCameraState: {
                    data.enforceInterface("edu.umich.PowerTutor.PowerNotifications");
                    setCameraState(data.readInt());
                    rep.writeNoException();
                    break;
                }
                
                case TRANSACTION_setSensorState: {
                    data.enforceInterface("edu.umich.PowerTutor.PowerNotifications");
                    setSensorState(data.readInt());
                    rep.writeNoException();
                    break;
                }
                
                default: {
                    // Framework codes and unknown codes are passed to Binder, which returns false
                    // for codes it does not handle.
                    ret = super.onTransact(code, data, rep, flags);
                    break;
                }
            }
            return ret;
        }
    }
    
    /**
     * Each call below arrives through onTransact with the arguments in the positions shown.
     * Changing a signature also changes the Parcel layout that callers must write.
     */
    abstract public void startAll() throws RemoteException;
    abstract public void pauseAll() throws RemoteException;
    abstract public void resumeAll() throws RemoteException;
    abstract public void stopAll() throws RemoteException;
    abstract public void reset() throws RemoteException;
    abstract public void startMonitor(int which) throws RemoteException;
    abstract public void pauseMonitor(int which) throws RemoteException;
    abstract public void resumeMonitor(int which) throws RemoteException;
    abstract public void stopMonitor(int which) throws RemoteException;
    abstract public void setEnabled(int which, boolean enabled) throws RemoteException;
    abstract public void setActive(boolean active, int activePlan) throws RemoteException;
    abstract public void setWifiState(int state) throws RemoteException;
    abstract public void setGpsState(int state) throws RemoteException;
    abstract public void setAudioState(int state) throws RemoteException;
    abstract public void setCameraState(int state) throws RemoteException;
    abstract public void setSensorState(int state) throws RemoteException;
    abstract public void setBrightness(int brightness) throws RemoteException;
    abstract public void setCpuTracking(int pid) throws RemoteException;
    abstract public void setWakeLock(int ms) throws RemoteException;
    abstract public void releaseWakeLock(int ms) throws RemoteException;
    abstract public void setSampleRate(int which, int millis) throws RemoteException;
    abstract public void refresh() throws RemoteException;
    abstract public void flush() throws RemoteException;
    abstract public void save() throws RemoteException;
    abstract public void load() throws RemoteException;
    
    abstract public void bindComponent(int which) throws RemoteException;
    abstract public void unbindComponent(int which) throws RemoteException;
    abstract public void removeComponent(int which) throws RemoteException;
    abstract public void selectComponent(int which) throws RemoteException;
    
    abstract public void setLevel(int component, int level) throws RemoteException;
    abstract public void setNamedLevel(int component, String name, int level) throws RemoteException;
    abstract public void clearLevel(int component, int level) throws RemoteException;
    abstract public void clearNamedLevel(int component, String name, int level) throws RemoteException;

    abstract public void updateCounter(int timeSpent, int whichFreq) throws RemoteException;
    abstract public void resetCounter(int timeOffset, int whichFreq) throws RemoteException;

    abstract public void notifyUsage(int uid, int type,
                                     int timeSpent, int network) throws RemoteException;
    
    /**
     * These values are fixed by the protocol. Callers and the stub must agree on them, so
     * renumbering or reusing a value breaks existing callers. They run from 1 to 36, starting at
     * IBinder.FIRST_CALL_TRANSACTION (1).
     */
    static public final int TRANSACTION_setNamedLevel = 1;
    static public final int TRANSACTION_clearNamedLevel = 2;
    static public final int TRANSACTION_setLevel = 3;
    static public final int TRANSACTION_clearLevel = 4;
    static public final int TRANSACTION_startMonitor = 5;
    static public final int TRANSACTION_stopMonitor = 6;
    static public final int TRANSACTION_pauseMonitor = 7;
    static public final int TRANSACTION_updateCounter = 8;
    static public final int TRANSACTION_resetCounter = 9;
    static public final int TRANSACTION_notifyUsage = 10;
    static public final int TRANSACTION_resumeMonitor = 11;
    static public final int TRANSACTION_startAll = 12;
    static public final int TRANSACTION_stopAll = 13;
    static public final int TRANSACTION_pauseAll = 14;
    static public final int TRANSACTION_setSampleRate = 15;
    static public final int TRANSACTION_resumeAll = 16;
    static public final int TRANSACTION_reset = 17;
    static public final int TRANSACTION_setEnabled = 18;
    static public final int TRANSACTION_selectComponent = 19;
    static public final int TRANSACTION_removeComponent = 20;
    static public final int TRANSACTION_refresh = 21;
    static public final int TRANSACTION_flush = 22;
    static public final int TRANSACTION_save = 23;
    static public final int TRANSACTION_load = 24;
    static public final int TRANSACTION_bindComponent = 25;
    static public final int TRANSACTION_unbindComponent = 26;
    static public final int TRANSACTION_setCpuTracking = 27;
    static public final int TRANSACTION_setWakeLock = 28;
    static public final int TRANSACTION_releaseWakeLock = 29;
    static public final int TRANSACTION_setBrightness = 30;
    static public final int TRANSACTION_setActive = 31;
    static public final int TRANSACTION_setWifiState = 32;
    static public final int TRANSACTION_setGpsState = 33;
    static public final int TRANSACTION_setAudioState = 34;
    static public final int TRANSACTION_setCameraState = 35;
    static public final int TRANSACTION_setSensorState = 36;
}
