/*
 * Events of the Bluetooth torch/RFID device: search and connection, battery, MTU, card and chip
 * responses, and the phases of a flash sequence.
 */
package com.ralnevio.documentreader.api.ble.callback;

import android.bluetooth.BluetoothDevice;

public interface BleManagerCallback {
    void onDeviceSearching();

    void onDeviceStopSearching();

    void onDeviceConnecting(BluetoothDevice device);

    void onDeviceConnected(BluetoothDevice device);

    void onDeviceReady();

    void onDeviceDisconnected(BluetoothDevice device);

    void onLinkLossOccurred(BluetoothDevice device);

    void onError(BluetoothDevice device, String message, int errorCode);

    void onBatteryValueReceived(int value);

    void onMtuChanged(int mtuSize);

    void onCardStatusChanged(byte[] response, boolean present);

    void onReceivedATRResponse(byte[] response);

    void onParametersResponse(byte[] atrCharacteristic);

    void onStartFlashing();

    void onStartFlashingWithDelay();

    void onStopBeforeFinishFlashing();

    void onStopFlashingWithDelay();
}
