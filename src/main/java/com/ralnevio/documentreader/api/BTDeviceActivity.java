/*
 * Base of the screens that can work with the optional Bluetooth device (UV/IR torch for the
 * capture screen, external RFID reader for the RFID screen). When the subclass says the device is
 * to be used, the device manager is bound on resume (BleWrapper, a stand-in for the device's
 * service: no device is ever found), the subclass' callbacks are registered and the search starts;
 * a search that ends without a device shows the help dialog. completeUsingBleDevice releases the
 * manager.
 */
package com.ralnevio.documentreader.api;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.ralnevio.common.CommonBaseActivity;
import com.ralnevio.common.http.RequestResponseData;
import com.ralnevio.documentreader.api.ble.BleWrapper;
import com.ralnevio.documentreader.api.ble.callback.BleManagerCallback;

public abstract class BTDeviceActivity extends CommonBaseActivity {

    private static final String BT_DEVICE_HELP_TAG = "btDeviceHelpFragment";

    protected BleWrapper bleManager;
    protected DialogFragment btDeviceHelpFragment;
    /**
     * Set once the connected device was asked for its battery level.
     */
    protected boolean isBatteryValuesRequested;

    protected abstract BleManagerCallback getBleManagerCallbacks();

    protected abstract boolean shouldUseBleDevice();

    /**
     * Requests from the core to this screen; the screens have none to serve.
     */
    public abstract void performRequestFromCore(RequestResponseData requestResponseData, boolean isMainRequest, String additionalParametersId);

    @Override
    protected void onResume() {
        super.onResume();
        if (!isFinishing() && bleManager == null && shouldUseBleDevice()) {
            bleManager = new BleWrapper();
            bleManager.addCallback(getBleManagerCallbacks());
            onBleServiceConnected();
        }
    }

    /**
     * The device service is up: a connected device is asked for its battery level, otherwise the
     * search for it starts.
     */
    protected void onBleServiceConnected() {
        if (bleManager != null && bleManager.isConnected()) {
            isBatteryValuesRequested = true;
            bleManager.readBatteryLevel();
        } else {
            verifyBleState();
        }
    }

    /**
     * Starts searching for the device unless it is connected or a search is running.
     */
    protected void verifyBleState() {
        if (bleManager != null && !bleManager.isConnected() && !bleManager.isSearching())
            bleManager.startSearching();
    }

    protected boolean isSearchBTDevice() {
        return bleManager != null && bleManager.isSearching();
    }

    protected void completeUsingBleDevice() {
        if (bleManager != null) {
            bleManager.removeCallback(getBleManagerCallbacks());
            bleManager.release();
            bleManager = null;
        }
        isBatteryValuesRequested = false;
    }

    /**
     * Shows the dialog that asks to switch the device on and keep it near; shown once at a time.
     */
    protected void showBTDeviceHelpDialog() {
        HANDLER.post(new Runnable() {
            @Override
            public void run() {
                if (isFinishing() || getSupportFragmentManager().isStateSaved())
                    return;
                if (btDeviceHelpFragment == null)
                    btDeviceHelpFragment = new BTDeviceHelpDialog();
                if (!btDeviceHelpFragment.isAdded())
                    btDeviceHelpFragment.show(getSupportFragmentManager(), BT_DEVICE_HELP_TAG);
            }
        });
    }

    /**
     * Battery icon by level: 76 and above four bars, 51 to 75 three, 26 to 50 two, lower one;
     * -1 (no reading) hides it.
     */
    protected void updateBatteryLevel(int level, ImageView batteryIv) {
        if (batteryIv == null)
            return;
        if (level == -1) {
            batteryIv.setVisibility(ImageView.INVISIBLE);
            return;
        }
        if (level >= 76)
            batteryIv.setImageResource(R.drawable.battery_4);
        else if (level >= 51)
            batteryIv.setImageResource(R.drawable.battery_3);
        else if (level >= 26)
            batteryIv.setImageResource(R.drawable.battery_2);
        else
            batteryIv.setImageResource(R.drawable.battery_1);
        batteryIv.setVisibility(ImageView.VISIBLE);
    }

    public static class BTDeviceHelpDialog extends DialogFragment {
        @NonNull
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            return new AlertDialog.Builder(requireContext())
                    .setMessage(R.string.strBTDeviceHelp)
                    .setPositiveButton(R.string.strOK, null)
                    .create();
        }
    }
}
