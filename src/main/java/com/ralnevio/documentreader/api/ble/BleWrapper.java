/*
 * Stand-in for the manager of the optional Bluetooth device (UV/IR torch with battery, or an
 * external RFID reader). That device is hardware and its service library is not part of this
 * project, so this manager finds no device: a search reports searching and then stop-searching,
 * the state stays disconnected (0), and requests to the device do nothing.
 */
package com.ralnevio.documentreader.api.ble;

import android.os.Handler;
import android.os.Looper;

import com.ralnevio.documentreader.api.ble.callback.BleManagerCallback;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class BleWrapper {
    public static final int STATE_DISCONNECTED = 0;
    public static final int STATE_CONNECTING = 1;
    public static final int STATE_CONNECTED = 2;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BleManagerCallback> callbacks = new CopyOnWriteArrayList<>();
    private boolean searching;

    public void addCallback(BleManagerCallback callback) {
        if (callback != null && !callbacks.contains(callback))
            callbacks.add(callback);
    }

    public void removeCallback(BleManagerCallback callback) {
        callbacks.remove(callback);
    }

    /**
     * Looks for the device; none is ever found, so the search ends on the next main-loop turn.
     */
    public void startSearching() {
        if (searching)
            return;
        searching = true;
        for (BleManagerCallback callback : callbacks)
            callback.onDeviceSearching();
        handler.post(new Runnable() {
            @Override
            public void run() {
                searching = false;
                for (BleManagerCallback callback : callbacks)
                    callback.onDeviceStopSearching();
            }
        });
    }

    public boolean isSearching() {
        return searching;
    }

    public int getConnectionState() {
        return STATE_DISCONNECTED;
    }

    public boolean isConnected() {
        return getConnectionState() == STATE_CONNECTED;
    }

    /**
     * Battery level in percent; -1 while no device reported one.
     */
    public int getBatteryValue() {
        return -1;
    }

    public void readBatteryLevel() {
    }

    public boolean isMtuValueMax() {
        return false;
    }

    public void requestMaxMtu() {
    }

    public void startPolling() {
    }

    public void stopPolling() {
    }

    public void powerOn() {
    }

    public void powerOff() {
    }

    public boolean isFlashing() {
        return false;
    }

    public boolean isCommandWriting() {
        return false;
    }

    public void requestFlashing() {
    }

    public void requestFlashingFullIR() {
    }

    public void requestFlashingLeftIR() {
    }

    public void requestFlashingRightIR() {
    }

    public void requestTurnOffAll() {
    }

    public void release() {
        handler.removeCallbacksAndMessages(null);
        callbacks.clear();
        searching = false;
    }
}
