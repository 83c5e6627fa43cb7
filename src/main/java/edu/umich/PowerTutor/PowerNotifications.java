/*
 * Declares a Binder interface through which another process reports device events (wakelocks,
 * sensors, GPS, screen, phone, Wi-Fi, Bluetooth, media, battery level) and supplies the Stub that
 * decodes them. A sender writes the interface token and then the arguments into a Parcel, and
 * transacts with one of the numeric codes at the bottom. Stub.onTransact checks the token, reads
 * the arguments in parameter order, calls the matching abstract method and writes an empty success
 * reply. This file holds only the receiving side, so a sender has to use the same descriptor,
 * codes and argument layout that each case reads.
 */
package edu.umich.PowerTutor;

import android.os.Binder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Each event method takes only ints, one String, a boolean that arrives as an int, or nothing,
 * because those are the values the Stub reads from the Parcel. What an argument means, such as
 * uid, sensor or level, is fixed only by its position.
 */
public interface PowerNotifications extends IInterface {
    /**
     * Abstract receiving side: a concrete subclass implements every event method and also
     * asBinder, which IInterface requires and Stub does not define. Because it is a Binder, an
     * instance can be passed wherever an IBinder is expected.
     */
    public abstract static class Stub extends Binder implements PowerNotifications {
        public Stub() {
            // Registers this object under the descriptor so that queryLocalInterface with the same
            // string returns it directly. The string must match the one enforced in each case and
            // the one written for INTERFACE_TRANSACTION, or token checks fail.
            this.attachInterface(this, "edu.umich.PowerTutor.PowerNotifications");
        }
        
        /**
         * Runs once for each incoming call. flags is never inspected here and is passed on only to
         * the default branch. Returns true for every code handled below.
         */
        @Override
        public boolean onTransact(int code, Parcel data, Parcel rep, int flags)
                throws RemoteException {
            // Stays true for each matched case; only the default branch can replace it.
            boolean ret = true;
            switch (code) {
                // Binder's standard descriptor query. The reply is just the name, with no token
                // check and no exception header, because the caller reads a single string.
                case INTERFACE_TRANSACTION:
                    rep.writeString("edu.umich.PowerTutor.PowerNotifications");
                    break;
            
                case TRANSACTION_noteStartWakelock: {
                    // enforceInterface consumes the token the caller wrote first and throws
                    // SecurityException on a mismatch. It must run before any argument read;
                    // otherwise the token would still be in the Parcel and the first read would
                    // misinterpret it.
                    data.enforceInterface("edu.umich.PowerTutor.PowerNotifications");
                    // Java evaluates arguments left to right, so the reads happen in the order
                    // uid, name, type, which matches the parameter list. Moving the reads into
                    // separate statements in a different order would swap the values.
                    noteStartWakelock(data.readInt(), data.readString(),
                                  data.readInt());
                    // Writes the success header the caller's readException expects. It is reached
                    // only if the event method returned without throwing.
                    rep.writeNoException();
                    break;
                }
                
                case TRANSACTION_noteStopWakelock: {
                    data.enforceInterface("edu.umich.PowerTutor.PowerNotifications");
                    // Same wire layout as the start case: int uid, string name, int type.
                    noteStopWakelock(data.readInt(), data.readString(),
                                    data.readInt());
                    rep.writeNoException();
                    break;
                }
                
                case TRANSACTION_noteStartSensor: {
                    data.enforceInterface("edu.umich.PowerTutor.PowerNotifications");
                    // Two ints, read in parameter order: uid, then sensor.
                    noteStartSensor(data.readInt(), data.readInt());
                    rep.writeNoException();
                    break;
                }
                
                case TRANSACTION_noteStopSensor: {
                    data.enforceInterface("edu.umich.PowerTutor.PowerNotifications");
                    // Same two ints as the start sensor case, in the same order.
                    noteStopSensor(data.readInt(), data.readInt());
                    rep.writeNoException();
                    break;
                }
                
                case TRANSACTION_noteStartGps: {
                    data.enforceInterface("edu.umich.PowerTutor.PowerNotifications");
                    // One int, passed as uid; start and stop GPS share this layout.
                    noteStartGps(data.readInt());
                    rep.writeNoException();
                    break;
                }
                
                case TRANSACTION_noteStopGps: {
                    data.enforceInterface("edu.umich.PowerTutor.PowerNotifications");
                    noteStopGps(data.readInt());
                    rep.writeNoException();
                    break;
                }
                
                case TRANSACTION_noteScreenBrightness: {
                    data.enforceInterface("edu.umich.PowerTutor.PowerNotifications");
                    // The brightness int is passed through unchanged; no range is checked here.
                    noteScreenBrightness(data.readInt());
                    rep.writeNoException();
                    break;
                }
                
                case TRANSACTION_noteStartMedia: {
                    data.enforceInterface("edu.umich.PowerTutor.PowerNotifications");
                    // uid then id, the same layout the stop media case reads.
                    noteStartMedia(data.readInt(), data.readInt());
                    rep.writeNoException();
                    break;
                }
                
                case TRANSACTION_noteStopMedia: {
                    data.enforceInterface("edu.umich.PowerTutor.PowerNotifications");
                    noteStopMedia(data.readInt(), data.readInt());
                    rep.writeNoException();
                    break;
                }
                
                case TRANSACTION_noteVideoSize: {
                    data.enforceInterface("edu.umich.PowerTutor.PowerNotifications");
                    // Four ints, read in order: uid, id, width, height.
                    noteVideoSize(data.readInt(), data.readInt(),
                                data.readInt(), data.readInt());
                    rep.writeNoException();
                    break;
                }
                
                case TRANSACTION_noteSystemMediaCall: {
                    data.enforceInterface("edu.umich.PowerTutor.PowerNotifications");
                    // One int, passed as uid.
                    noteSystemMediaCall(data.readInt());
                    rep.writeNoException();
                    break;
                }
                
                case TRANSACTION_noteScreenOn: {
                    data.enforceInterface("edu.umich.PowerTutor.PowerNotifications");
                    // Nothing is read after the token; the call carries no arguments.
                    noteScreenOn();
                    rep.writeNoException();
                    break;
                }
                
                case TRANSACTION_noteScreenOff: {
                    data.enforceInterface("edu.umich.PowerTutor.PowerNotifications");
                    noteScreenOff();
                    rep.writeNoException();
                    break;
                }
                
                case TRANSACTION_noteInputEvent: {
                    data.enforceInterface("edu.umich.PowerTutor.PowerNotifications");
                    // No arguments, like the screen and phone on/off cases.
                    noteInputEvent();
                    rep.writeNoException();
                    break;
                }
                
                case TRANSACTION_noteUserActivity: {
                    data.enforceInterface("edu.umich.PowerTutor.PowerNotifications");
                    // uid first, then event.
                    noteUserActivity(data.readInt(), data.readInt());
                    rep.writeNoException();
                    break;
                }
                
                case TRANSACTION_notePhoneOn: {
                    data.enforceInterface("edu.umich.PowerTutor.PowerNotifications");
                    notePhoneOn();
                    rep.writeNoException();
                    break;
                }
                
                case TRANSACTION_notePhoneOff: {
                    data.enforceInterface("edu.umich.PowerTutor.PowerNotifications");
                    notePhoneOff();
                    rep.writeNoException();
                    break;
                }
                
                case TRANSACTION_notePhoneDataConnectionState: {
                    data.enforceInterface("edu.umich.PowerTutor.PowerNotifications");
                    // dataType comes first. The second int becomes a boolean: 0 gives false, and 1
                    // or any other nonzero value gives true.
                    notePhoneDataConnectionState(data.readInt(), data.readInt() != 0);
                    rep.writeNoException();
                    break;
                }
                
                case TRANSACTION_noteWifiOn: {
                    data.enforceInterface("edu.umich.PowerTutor.PowerNotifications");
                    // Wi-Fi on and off each carry a uid, while the running and stopped cases read
                    // nothing.
                    noteWifiOn(data.readInt());
                    rep.writeNoException();
                    break;
                }
                
                case TRANSACTION_noteWifiOff: {
                    data.enforceInterface("edu.umich.PowerTutor.PowerNotifications");
                    noteWifiOff(data.readInt());
                    rep.writeNoException();
                    break;
                }
                
                case TRANSACTION_noteWifiRunning: {
                    data.enforceInterface("edu.umich.PowerTutor.PowerNotifications");
                    // Parameterless, unlike noteWifiOn and noteWifiOff.
                    noteWifiRunning();
                    rep.writeNoException();
                    break;
                }
                
                case TRANSACTION_noteWifiStopped: {
                    data.enforceInterface("edu.umich.PowerTutor.PowerNotifications");
                    noteWifiStopped();
                    rep.writeNoException();
                    break;
                }
                
                case TRANSACTION_noteBluetoothOn: {
                    data.enforceInterface("edu.umich.PowerTutor.PowerNotifications");
                    // Bluetooth on and off carry no arguments.
                    noteBluetoothOn();
                    rep.writeNoException();
                    break;
                }
                
                case TRANSACTION_noteBluetoothOff: {
                    data.enforceInterface("edu.umich.PowerTutor.PowerNotifications");
                    noteBluetoothOff();
                    rep.writeNoException();
                    break;
                }
                
                case TRANSACTION_noteFullWifiLockAcquired: {
                    data.enforceInterface("edu.umich.PowerTutor.PowerNotifications");
                    // Each lock acquire or release case reads only the uid.
                    noteFullWifiLockAcquired(data.readInt());
                    rep.writeNoException();
                    break;
                }
                
                case TRANSACTION_noteFullWifiLockReleased: {
                    data.enforceInterface("edu.umich.PowerTutor.PowerNotifications");
                    noteFullWifiLockReleased(data.readInt());
                    rep.writeNoException();
                    break;
                }

                case TRANSACTION_noteScanWifiLockAcquired: {
                    data.enforceInterface("edu.umich.PowerTutor.PowerNotifications");
                    // Scan lock cases use the same single-uid layout as the full lock cases.
                    noteScanWifiLockAcquired(data.readInt());
                    rep.writeNoException();
                    break;
                }
                
                case TRANSACTION_noteScanWifiLockReleased: {
                    data.enforceInterface("edu.umich.PowerTutor.PowerNotifications");
                    noteScanWifiLockReleased(data.readInt());
                    rep.writeNoException();
                    break;
                }
                
                case TRANSACTION_noteWifiMulticastEnabled: {
                    data.enforceInterface("edu.umich.PowerTutor.PowerNotifications");
                    // Multicast enable and disable each read one uid.
                    noteWifiMulticastEnabled(data.readInt());
                    rep.writeNoException();
                    break;
                }
                
                case TRANSACTION_noteWifiMulticastDisabled: {
                    data.enforceInterface("edu.umich.PowerTutor.PowerNotifications");
                    noteWifiMulticastDisabled(data.readInt());
                    rep.writeNoException();
                    break;
                }
                
                case TRANSACTION_setOnBattery: {
                    data.enforceInterface("edu.umich.PowerTutor.PowerNotifications");
                    // In this call the boolean comes first. The first int, if nonzero, sets
                    // onBattery; the second int is level.
                    setOnBattery(data.readInt() != 0, data.readInt());
                    rep.writeNoException();
                    break;
                }
                
                case TRANSACTION_recordCurrentLevel: {
                    data.enforceInterface("edu.umich.PowerTutor.PowerNotifications");
                    // One int, passed as level with no conversion.
                    recordCurrentLevel(data.readInt());
                    rep.writeNoException();
                    break;
                }
                
                case TRANSACTION_noteVideoOn: {
                    data.enforceInterface("edu.umich.PowerTutor.PowerNotifications");
                    // The video and audio on/off cases each read a single uid.
                    noteVideoOn(data.readInt());
                    rep.writeNoException();
                    break;
                }
                
                case TRANSACTION_noteVideoOff: {
                    data.enforceInterface("edu.umich.PowerTutor.PowerNotifications");
                    noteVideoOff(data.readInt());
                    rep.writeNoException();
                    break;
                }
                
                case TRANSACTION_noteAudioOn: {
                    data.enforceInterface("edu.umich.PowerTutor.PowerNotifications");
                    noteAudioOn(data.readInt());
                    rep.writeNoException();
                    break;
                }
                
                case TRANSACTION_noteAudioOff: {
                    data.enforceInterface("edu.umich.PowerTutor.PowerNotifications");
                    noteAudioOff(data.readInt());
                    rep.writeNoException();
                    break;
                }
                
                default: {
                    // Codes not matched above go to Binder.onTransact, whose result is returned.
                    // It returns false for a code it does not handle, which tells the caller the
                    // transaction was not understood.
                    ret = super.onTransact(code, data, rep, flags);
                    break;
                }
            }
            // true for every case handled in this switch.
            return ret;
        }
    }
    
    abstract public void noteScreenOn() throws RemoteException;
    abstract public void noteInputEvent() throws RemoteException;
    abstract public void notePhoneOn() throws RemoteException;
    abstract public void noteScreenOff() throws RemoteException;
    abstract public void notePhoneOff() throws RemoteException;
    abstract public void noteStartGps(int uid) throws RemoteException;
    abstract public void noteScreenBrightness(int brightness) throws RemoteException;
    abstract public void noteSystemMediaCall(int uid) throws RemoteException;
    abstract public void noteStopGps(int uid) throws RemoteException;
    /**
     * hasData travels as an int and is converted in the Stub.
     */
    abstract public void notePhoneDataConnectionState(int dataType, boolean hasData) throws RemoteException;
    abstract public void setOnBattery(boolean onBattery, int level) throws RemoteException;
    /**
     * Takes a level alone, unlike setOnBattery, which also carries the on-battery flag.
     */
    abstract public void recordCurrentLevel(int level) throws RemoteException;
    abstract public void noteVideoOn(int uid) throws RemoteException;
    abstract public void noteVideoOff(int uid) throws RemoteException;
    abstract public void noteAudioOn(int uid) throws RemoteException;
    abstract public void noteAudioOff(int uid) throws RemoteException;
    abstract public void noteWifiMulticastDisabled(int uid) throws RemoteException;
    abstract public void noteScanWifiLockAcquired(int uid) throws RemoteException;
    abstract public void noteScanWifiLockReleased(int uid) throws RemoteException;
    abstract public void noteWifiMulticastEnabled(int uid) throws RemoteException;
    abstract public void noteUserActivity(int uid, int event) throws RemoteException;
    abstract public void noteWifiRunning() throws RemoteException;
    abstract public void noteWifiStopped() throws RemoteException;
    abstract public void noteBluetoothOn() throws RemoteException;
    abstract public void noteBluetoothOff() throws RemoteException;
    
    abstract public void noteFullWifiLockAcquired(int uid) throws RemoteException;
    abstract public void noteFullWifiLockReleased(int uid) throws RemoteException;
    abstract public void noteWifiOff(int uid) throws RemoteException;
    abstract public void noteWifiOn(int uid) throws RemoteException;
    
    abstract public void noteStartSensor(int uid, int sensor) throws RemoteException;
    /**
     * name arrives through readString, so a null written by the sender reaches the implementation
     * as null.
     */
    abstract public void noteStartWakelock(int uid, String name, int type) throws RemoteException;
    abstract public void noteStopSensor(int uid, int sensor) throws RemoteException;
    abstract public void noteStopWakelock(int uid, String name, int type) throws RemoteException;

    abstract public void noteStartMedia(int uid, int id) throws RemoteException;
    abstract public void noteStopMedia(int uid, int id) throws RemoteException;

    /**
     * Parameters are read in declaration order; the Stub decodes the four ints left to right.
     */
    abstract public void noteVideoSize(int uid, int id,
                                     int width, int height) throws RemoteException;
    
    /**
     * Transaction codes shared by sender and Stub. They run from 1 to 36, starting at
     * IBinder.FIRST_CALL_TRANSACTION, which is 1, so they stay clear of system codes such as
     * INTERFACE_TRANSACTION. Renumbering any one breaks senders that still use the old value.
     */
    static public final int TRANSACTION_noteStartWakelock = 1;
    static public final int TRANSACTION_noteStopWakelock = 2;
    static public final int TRANSACTION_noteStartSensor = 3;
    static public final int TRANSACTION_noteStopSensor = 4;
    static public final int TRANSACTION_noteStartGps = 5;
    static public final int TRANSACTION_noteStopGps = 6;
    static public final int TRANSACTION_noteScreenBrightness = 7;
    static public final int TRANSACTION_noteStartMedia = 8;
    static public final int TRANSACTION_noteStopMedia = 9;
    static public final int TRANSACTION_noteVideoSize = 10;
    static public final int TRANSACTION_noteSystemMediaCall = 11;
    static public final int TRANSACTION_noteScreenOn = 12;
    static public final int TRANSACTION_noteScreenOff = 13;
    static public final int TRANSACTION_noteInputEvent = 14;
    static public final int TRANSACTION_noteUserActivity = 15;
    static public final int TRANSACTION_notePhoneOn = 16;
    static public final int TRANSACTION_notePhoneOff = 17;
    static public final int TRANSACTION_notePhoneDataConnectionState = 18;
    static public final int TRANSACTION_noteWifiOn = 19;
    static public final int TRANSACTION_noteWifiOff = 20;
    static public final int TRANSACTION_noteWifiRunning = 21;
    static public final int TRANSACTION_noteWifiStopped = 22;
    static public final int TRANSACTION_noteBluetoothOn = 23;
    static public final int TRANSACTION_noteBluetoothOff = 24;
    static public final int TRANSACTION_noteFullWifiLockAcquired = 25;
    static public final int TRANSACTION_noteFullWifiLockReleased = 26;
    static public final int TRANSACTION_noteScanWifiLockAcquired = 27;
    static public final int TRANSACTION_noteScanWifiLockReleased = 28;
    static public final int TRANSACTION_noteWifiMulticastEnabled = 29;
    static public final int TRANSACTION_noteWifiMulticastDisabled = 30;
    /**
     * setOnBattery uses code 31; its arguments are a boolean sent as an int, then level.
     */
    static public final int TRANSACTION_setOnBattery = 31;
    static public final int TRANSACTION_recordCurrentLevel = 32;
    static public final int TRANSACTION_noteVideoOn = 33;
    static public final int TRANSACTION_noteVideoOff = 34;
    static public final int TRANSACTION_noteAudioOn = 35;
    static public final int TRANSACTION_noteAudioOff = 36;
}
