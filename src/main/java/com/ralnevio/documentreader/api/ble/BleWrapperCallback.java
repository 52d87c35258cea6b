/*
 * Empty implementation of every BleManagerCallback event, so listeners override only the events
 * they handle.
 */
package com.ralnevio.documentreader.api.ble;

import android.bluetooth.BluetoothDevice;

import com.ralnevio.documentreader.api.ble.callback.BleManagerCallback;

/**
 * Can be passed to BleWrapper.addCallback, but that wrapper raises only onDeviceSearching and
 * onDeviceStopSearching, so the other overrides are reached only when some other caller raises
 * them.
 */
public class BleWrapperCallback implements BleManagerCallback {
    /**
     * BleWrapper calls this synchronously inside startSearching, on the caller's thread.
     */
    @Override
    public void onDeviceSearching() {
    }

    /**
     * BleWrapper calls this from a main-looper post, after startSearching has returned.
     */
    @Override
    public void onDeviceStopSearching() {
    }

    @Override
    public void onDeviceConnecting(BluetoothDevice device) {
    }

    @Override
    public void onDeviceConnected(BluetoothDevice device) {
    }

    @Override
    public void onDeviceReady() {
    }

    @Override
    public void onDeviceDisconnected(BluetoothDevice device) {
    }

    @Override
    public void onLinkLossOccurred(BluetoothDevice device) {
    }

    @Override
    public void onError(BluetoothDevice device, String message, int errorCode) {
    }

    @Override
    public void onBatteryValueReceived(int value) {
    }

    @Override
    public void onMtuChanged(int mtuSize) {
    }

    @Override
    public void onCardStatusChanged(byte[] response, boolean present) {
    }

    @Override
    public void onReceivedATRResponse(byte[] response) {
    }

    @Override
    public void onParametersResponse(byte[] atrCharacteristic) {
    }

    @Override
    public void onStartFlashing() {
    }

    @Override
    public void onStartFlashingWithDelay() {
    }

    @Override
    public void onStopBeforeFinishFlashing() {
    }

    @Override
    public void onStopFlashingWithDelay() {
    }
}
