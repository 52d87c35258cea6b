/*
 * Runs the screen that reads a document's chip, either through the phone's own NFC adapter or
 * through an external Bluetooth reader managed by the inherited bleManager. onCreate wires the
 * views and starts a looping hint animation through initReadingMethod and retry. onResume
 * registers an adapter-state receiver and enables NFC foreground dispatch. A tag found by either
 * path arrives in onNewIntent and is handed to RfidFragment, which reports back through
 * onRfidNotification and onRfidReadingFinished. The shared flag isNeedToStopPolling decides
 * whether completeUsingBleDevice stops the external reader's polling.
 */
package com.ralnevio.documentreader.api;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.PendingIntent;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.LayerDrawable;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.ralnevio.common.http.RequestResponseData;
import com.ralnevio.common.utils.RegulaLog;
import com.ralnevio.documentreader.api.ble.BleWrapperCallback;
import com.ralnevio.documentreader.api.ble.callback.BleManagerCallback;
import com.ralnevio.documentreader.api.enums.eRFID_NotificationAndErrorCodes;
import com.ralnevio.documentreader.api.errors.DocumentReaderException;
import com.ralnevio.documentreader.api.nfc.BleNfcTag;
import com.ralnevio.documentreader.api.nfc.IsoDepUniversalWrapper;

/**
 * Implements the fragment's reading callbacks, so RfidFragment drives progress and completion
 * while this activity owns the views and the NFC or Bluetooth plumbing.
 */
public class RfidActivity extends BTDeviceActivity implements RfidFragment.NfcReadingCallbacks {

    /**
     * Fixed tag so a recreated activity finds the fragment that already exists instead of adding a
     * second one, which keeps inProgress, progress and nfcTag across rotation.
     */
    private final static String TAG_RFID_FRAGMENT = "rfidFragmentTag";
    private final static String AMERICAN_DOCUMENT_CODE = "USA";
    /**
     * Loop durations in milliseconds for the hint animation; the longer one is used when field
     * type 1 equals AMERICAN_DOCUMENT_CODE.
     */
    private static final int OPENED_DOCUMENT_ANIM_TIME = 2250;
    private static final int CLOSED_DOCUMENT_ANIM_TIME = 2000;

    /**
     * Tint applied to bleStateIv whenever the external reader reports a connection.
     */
    int greenColor = Color.parseColor("#5DB42D");

    private RfidFragment rfidFragment;
    private ImageButton skipRfidBtn;
    private Button enableNfcBtn;
    private ProgressBar loadingInd;
    private LinearLayout torchStatusLayout;
    private ImageView batteryIv, bleStateIv;
    private TextView rfidStatus, currentDgStatus, poweredBy;
    private ImageView rfidFinishedStatus;
    private RelativeLayout statusIndicatorLayout;

    private NfcAdapter nfcAdapter;
    private ImageView readingAnimFront, readingAnimBack;
    private LinearLayout regulaPowered;

    /**
     * Shared by skip, back, error, connection and reading paths; completeUsingBleDevice stops
     * polling only while this is true, so each path sets it before the superclass may tear the
     * device down.
     */
    public boolean isNeedToStopPolling = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        RegulaLog.d("onCreate");

        // Orientation value 1 locks portrait and 2 locks sensor landscape; any other value leaves
        // the manifest or system default.
        switch (DocumentReader.Instance().functionality().getOrientation()) {
            case 1: {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                break;
            }
            case 2: {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                break;
            }
        }
        setContentView(R.layout.reg_activity_rfid);

        FragmentManager fragmentManager = getSupportFragmentManager();
        // Looks the fragment up first because the FragmentManager restores it after a
        // configuration change; adding unconditionally would create a duplicate with empty reading
        // state.
        rfidFragment = (RfidFragment) fragmentManager.findFragmentByTag(TAG_RFID_FRAGMENT);
        if (rfidFragment == null) {
            rfidFragment = new RfidFragment();
            fragmentManager.beginTransaction().add(rfidFragment, TAG_RFID_FRAGMENT).commit();
        }

        skipRfidBtn = (ImageButton) findViewById(R.id.skipRfidBtn);
        enableNfcBtn = (Button) findViewById(R.id.enableNfcBtn);
        loadingInd = (ProgressBar) findViewById(R.id.rfidProgress);
        torchStatusLayout = findViewById(R.id.torchStatusLl);
        batteryIv = findViewById(R.id.batteryIv);
        bleStateIv = findViewById(R.id.bleStateIv);

        // The skip button starts hidden when the close button is disabled, and onResume shows it
        // only when the close button is enabled and no reading is in progress.
        if (!ProxyFunctionality.isShowCloseButton()) {
            skipRfidBtn.setVisibility(View.GONE);
        }

        statusIndicatorLayout = (RelativeLayout) findViewById(R.id.statusLayout);
        rfidStatus = (TextView) findViewById(R.id.rfidStatus);
        currentDgStatus = (TextView) findViewById(R.id.currentRfidDgTv);

        readingAnimBack = (ImageView) findViewById(R.id.nfcAnimationBack);
        readingAnimFront = (ImageView) findViewById(R.id.nfcAnimFront);
        rfidFinishedStatus = (ImageView) findViewById(R.id.rfidStatusIndicator);

        nfcAdapter = NfcAdapter.getDefaultAdapter(this);
        poweredBy = (TextView) findViewById(R.id.logoLabel);
        regulaPowered = (LinearLayout) findViewById(R.id.regulaLogoLayout);

        boolean isError = false;
        String errorMessage = "Please, turn on parameter uvTorchEnable from functionality to read RFID with torch";
        // An error is raised when there is no NFC adapter and no authenticator is configured, or
        // when an authenticator is configured but the BTDevice API is absent.
        if (nfcAdapter == null && !ProxyFunctionality.isUseAuthenticator()) {
            isError = true;
        } else if (ProxyFunctionality.isUseAuthenticator() && !ProxyFunctionality.isBTDeviceApiPresent()) {
            isError = true;
            errorMessage = "BTDevice API is absent. You should include BTDevice API to your project for working with external Rfid device.";
        }

        // The client is notified with code 3 and a DocumentReaderException 201 before finishing;
        // the method still continues into initElementsBehavior afterwards.
        if (isError) {
            isNeedToStopPolling = true;
            RegulaLog.d(errorMessage);
            DocumentReader.Instance().notifyClient(3, new DocumentReaderException(201, errorMessage));
            finish();
        }

        initElementsBehavior();
    }

    /**
     * Attaches button handlers, applies logo visibility, hides the torch status row and then picks
     * the reading method, which also starts the first hint animation.
     */
    private void initElementsBehavior() {
        enableNfcBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Settings.ACTION_NFC_SETTINGS);
                startActivity(intent);
            }
        });


        // Skipping sets isNeedToStopPolling first, so completeUsingBleDevice stops the external
        // reader's polling before the client gets code 2 and the activity closes.
        skipRfidBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RegulaLog.d("Clicked on skip button");
                isNeedToStopPolling = true;
                completeUsingBleDevice();
                DocumentReader.Instance().notifyClient(2, null);
                finish();
            }
        });

        if (DocumentReader.Instance().initializationResponse.isShowLogo()) {
            regulaPowered.setVisibility(View.VISIBLE);
            poweredBy.setTextColor(getResources().getColor(R.color.blackText));
        }
        // Hidden by default; initReadingMethod shows it again only for a Bluetooth reader that has
        // RFID.
        torchStatusLayout.setVisibility(View.INVISIBLE);
        initReadingMethod();
    }

    /**
     * With an external RFID reader, the front image becomes the reader and the document image is
     * drawn on top; with the phone's NFC, the phone image is drawn on top instead. Either way
     * retry resets the status text and restarts the animation.
     */
    private void initReadingMethod() {
        if (ProxyFunctionality.isBleDeviceWithRfid(bleManager)) {
            torchStatusLayout.setVisibility(View.VISIBLE);
            verifyBleState();

            // In reader mode the NFC button is relabelled, and checkAdapterEnabled shows it only
            // while the phone adapter is on, since requestNewMtu does nothing while native NFC is
            // enabled.
            enableNfcBtn.setText(getString(R.string.strDisableNFC));
            readingAnimFront.setImageResource(R.drawable.reg_nfc_1120);
            readingAnimBack.bringToFront();
        } else {
            readingAnimFront.setImageResource(R.drawable.reg_nfc_phone);
            readingAnimFront.bringToFront();
        }

        retry();
    }

    /**
     * Hands the superclass this activity's callback set; onPause removes the same instance from
     * bleManager.
     */
    @Override
    protected BleManagerCallback getBleManagerCallbacks() {
        return bleManagerCallbacks;
    }

    /**
     * Decides whether adapter-state changes in nfcActionReceiver should also start or stop the
     * external reader.
     */
    @Override
    protected boolean shouldUseBleDevice() {
        return ProxyFunctionality.isUseAuthenticatorForReadRfid();
    }

    @Override
    protected void onResume() {
        super.onResume();
        RegulaLog.d("onResume");
        performCustomization();

        // Registered on every resume and unregistered in onPause; the try guards against a
        // registration failure so the rest of onResume still runs.
        try {
            IntentFilter nfcAdapterChangeIntentFilter = new IntentFilter(NfcAdapter.ACTION_ADAPTER_STATE_CHANGED);
            registerReceiver(nfcActionReceiver, nfcAdapterChangeIntentFilter);
        } catch (Exception e) {
            RegulaLog.e(e);
        }

        // Enables foreground dispatch when the phone adapter is on, so tag intents come to this
        // activity while it is in front.
        checkAdapterEnabled();

        // dType picks the document image: a field type 35 value of "ID-3" forces 2; with no such
        // field, the first documentPosition format is used, then the first documentType format,
        // otherwise it stays 0.
        int dType = 0;

        String documentPage = DocumentReader.Instance().documentReaderResults.getTextFieldValueByType(35);

        if (documentPage == null) {
            if (DocumentReader.Instance().documentReaderResults.documentPosition.size() > 0) {
                dType = DocumentReader.Instance().documentReaderResults.documentPosition.get(0).docFormat;
            } else if (DocumentReader.Instance().documentReaderResults.documentType != null && DocumentReader.Instance().documentReaderResults.documentType.size() > 0) {
                dType = DocumentReader.Instance().documentReaderResults.documentType.get(0).dFormat;
            }
        } else if (documentPage.equals("ID-3")) {
            dType = 2;
        }

        String countryID = DocumentReader.Instance().documentReaderResults.getTextFieldValueByType(1);

        // For example, dType 2 with country "USA" shows the full passport image, dType 2 elsewhere
        // shows the passport image, and every other value shows the ID card image. The drawable id
        // is stored in the tag because getAnimHeight reads it back from there.
        if (countryID != null && dType == 2 && countryID.equals(AMERICAN_DOCUMENT_CODE)) {
            readingAnimBack.setImageResource(R.drawable.reg_nfc_full_passport);
            readingAnimBack.setTag(R.drawable.reg_nfc_full_passport);
        } else if (dType == 2) {
            readingAnimBack.setImageResource(R.drawable.reg_nfc_passport);
            readingAnimBack.setTag(R.drawable.reg_nfc_passport);
        } else {
            readingAnimBack.setImageResource(R.drawable.reg_nfc_id);
            readingAnimBack.setTag(R.drawable.reg_nfc_id);
        }

        // After recreation during a read, the fragment's saved data group and progress are shown
        // again instead of restarting the hint animation, and skipping is hidden.
        if (rfidFragment.inProgress) {
            isNeedToStopPolling = false;
            rfidStatus.setText(getString(R.string.strReadingRFID));
            showRfidProgress(rfidFragment.currentDataGroup, rfidFragment.progress);
            skipRfidBtn.setVisibility(View.GONE);
        } else {
            setImagesAndAnimate();
            if (ProxyFunctionality.isShowCloseButton()) {
                skipRfidBtn.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Returns the distance the document image travels. For the passport or ID images it is the
     * front height minus the back height; otherwise it uses half the back height with integer
     * division. For example, heights 400 and 300 give 100 for a passport, but 250 for the full
     * passport image.
     */
    private float getAnimHeight() {
        return
            getDrawableId(readingAnimBack) == R.drawable.reg_nfc_passport
            || getDrawableId(readingAnimBack) == R.drawable.reg_nfc_id ?
                readingAnimFront.getHeight() - readingAnimBack.getHeight() :
                readingAnimFront.getHeight() - readingAnimBack.getHeight() / 2;
    }

    /**
     * Reads back the drawable id stored by onResume; the cast assumes the tag was set before any
     * animation runs.
     */
    private int getDrawableId(ImageView iv) {
        return (int) iv.getTag();
    }

    /**
     * One shared set, so handleNFCIntent can cancel whichever animation is running when a tag
     * arrives.
     */
    AnimatorSet animatorSet = new AnimatorSet();

    private void setImagesAndAnimate() {
        // Posted to the view so the heights used by getAnimHeight are measured after layout
        // instead of read as zero.
        readingAnimBack.post(new Runnable() {
            @Override
            public void run() {
                String countryID = DocumentReader.Instance().documentReaderResults.getTextFieldValueByType(1);
                ObjectAnimator fadeApperance = ObjectAnimator.ofFloat(readingAnimBack, View.ALPHA, 0, 1);
                fadeApperance.setDuration(getResources().getInteger(R.integer.reg_scale_anim_time));

                // Slides from the current translation to getAnimHeight and back forever, because
                // of reverse repeat mode; it only stops through animatorSet.cancel.
                ObjectAnimator rfidAnimShow = ObjectAnimator.ofFloat(readingAnimBack, View.TRANSLATION_Y, getAnimHeight());
                rfidAnimShow.setRepeatCount(ValueAnimator.INFINITE);
                rfidAnimShow.setRepeatMode(ValueAnimator.REVERSE);
                if (countryID != null && countryID.equals(AMERICAN_DOCUMENT_CODE)) {
                    rfidAnimShow.setDuration(OPENED_DOCUMENT_ANIM_TIME);
                } else {
                    rfidAnimShow.setDuration(CLOSED_DOCUMENT_ANIM_TIME);
                }
                // Fade-in plays once, and the endless slide starts after it ends.
                animatorSet.cancel();
                animatorSet = new AnimatorSet();
                animatorSet.playSequentially(fadeApperance, rfidAnimShow);
                readingAnimBack.setVisibility(View.VISIBLE);
                animatorSet.start();
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        RegulaLog.d("onPause");
        // Foreground dispatch is dropped while paused so other apps receive tags; onResume
        // re-enables it through checkAdapterEnabled.
        if (isNfcAdapterEnable()) {
            stopForegroundDispatch(this, nfcAdapter);
        }
        // Wrapped because unregistering a receiver that is not registered throws.
        try {
            unregisterReceiver(nfcActionReceiver);
        } catch (Exception e) {
            RegulaLog.e(e);
        }
        // Detaches the callbacks so Bluetooth events stop touching this activity's views while it
        // is paused.
        if (bleManager != null) {
            bleManager.removeCallback(bleManagerCallbacks);
        }
        RegulaLog.d("OnPause: all reg_done");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        RegulaLog.d("onNewIntent");
        // Only the native tech-discovered action counts as phone NFC; the self-started intent from
        // onReceivedATRResponse has no such action and is treated as the Bluetooth path.
        boolean isNativeNfc = intent.getAction() != null && intent.getAction().equals(NfcAdapter.ACTION_TECH_DISCOVERED);

        handleNFCIntent(intent, isNativeNfc);
        // A read is starting, so leaving the screen must no longer stop the reader's polling by
        // default.
        isNeedToStopPolling = false;
    }

    /**
     * Going back drops the stored transceiver tag and the sync data before closing, so a later
     * session starts without them.
     */
    @Override
    public void onBackPressed() {
        isNeedToStopPolling = true;
        DocumentReader.Instance().universalDataTransceiver.nfcTag = null;
        SyncManager.getInstance().clearData();
        super.onBackPressed();
    }

    /**
     * Routes only IsoDep tech-discovered intents to this activity class, so chip taps come back
     * through onNewIntent instead of opening another app.
     */
    private void setupForegroundDispatch(final Activity activity, NfcAdapter adapter) {
        final Intent intent = new Intent(activity.getApplicationContext(), activity.getClass());

        final PendingIntent pendingIntent = PendingIntent.getActivity(activity.getApplicationContext(), 0, intent, PendingIntent.FLAG_MUTABLE);
        final IntentFilter[] filters = new IntentFilter[1];
        final String[][] techList = new String[][]{new String[]{IsoDep.class.getName()}};
        filters[0] = new IntentFilter();
        filters[0].addAction(NfcAdapter.ACTION_TECH_DISCOVERED);
        filters[0].addCategory(Intent.CATEGORY_DEFAULT);

        adapter.enableForegroundDispatch(activity, pendingIntent, filters, techList);
        RegulaLog.d("NFC adapter dispatch enabled for " + IsoDep.class.getName());
    }

    private void stopForegroundDispatch(final Activity activity, NfcAdapter adapter) {
        if (adapter != null) {
            adapter.disableForegroundDispatch(activity);
            RegulaLog.d("NFC adapter dispatch disabled");
        }
    }

    /**
     * Both views are shown first; the text and the bar change only for a non-empty status, and the
     * bar only for a progress from 0 to 100, so for example progress 150 keeps the old bar value.
     */
    private void showRfidProgress(String status, final int progress) {
        currentDgStatus.setVisibility(View.VISIBLE);
        loadingInd.setVisibility(View.VISIBLE);

        if (status != null && !status.isEmpty()) {
            currentDgStatus.setText(status);
            if (progress >= 0 && progress <= 100) {
                loadingInd.setProgress(progress);
            }
        }
    }

    /**
     * Stops any pending retry, hides skip and the hint animation, and notifies code 1 before
     * passing the tag to the fragment.
     */
    private void handleNFCIntent(final Intent intent, boolean isNativeNfc) {
        RegulaLog.d("Intent received");
        HANDLER.removeCallbacks(retryRunnable);
        skipRfidBtn.setVisibility(View.GONE);
        currentDgStatus.setVisibility(View.VISIBLE);
        loadingInd.setVisibility(View.VISIBLE);
        animatorSet.cancel();
        statusIndicatorLayout.setVisibility(View.GONE);

        DocumentReader.Instance().sendRfidNotification(1, null);

        if (isNativeNfc) {
            String action = intent.getAction();
            if (action != null && action.equals(NfcAdapter.ACTION_TECH_DISCOVERED)) {
                RegulaLog.d("NfcAdapter.ACTION_TECH_DISCOVERED");

                rfidStatus.setText(getString(R.string.strReadingRFID));
                RegulaLog.d("Chip reading started!");
                Tag nfcTag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
                RegulaLog.d("nfcTag extracted from NfcAdapter.EXTRA_TAG");
                if (nfcTag != null) {
                    // IsoDep.get returns null for tags without that technology, and such tags are
                    // ignored, leaving the progress views shown with no read started.
                    IsoDep tag = IsoDep.get(nfcTag);
                    RegulaLog.d("IsoDep.get(nfcTag) successful");
                    if (tag != null) {
                        RegulaLog.d("Passing to fragment");
                        rfidFragment.readNfcTag(new IsoDepUniversalWrapper(tag));
                    }
                }
            }
        } else {
            // On the Bluetooth path the fragment gets null; the only tag set on this path is the
            // BleNfcTag stored in its nfcTag by onReceivedATRResponse.
            rfidFragment.readNfcTag(null);
        }
    }

    /**
     * Puts the placement hint back, hides the last result icon and restarts the animation; it is
     * called at start-up and through retryRunnable after a restartable error.
     */
    void retry() {
        int detailsId = ProxyFunctionality.isBleDeviceWithRfid(bleManager) ? R.string.strPlace1120OnTheDocument : R.string.strPlacePhoneOnDoc;
        rfidStatus.setText(getString(detailsId));
        statusIndicatorLayout.setVisibility(View.GONE);
        setImagesAndAnimate();
    }

    /**
     * In reader mode the button shows while the phone adapter is on; otherwise it shows only while
     * the adapter is off. Dispatch is set up only when the adapter is on and DocumentReader
     * reports ready.
     */
    private void checkAdapterEnabled() {
        if (ProxyFunctionality.isBleDeviceWithRfid(bleManager)) {
            enableNfcBtn.setVisibility(isNfcAdapterEnable() ? View.VISIBLE : View.GONE);
        }
        else if( isNfcAdapterEnable()){
            enableNfcBtn.setVisibility(View.GONE);
            if (DocumentReader.Instance().isReady()) {
                setupForegroundDispatch(this, nfcAdapter);
            }
        }
        else  {
            enableNfcBtn.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Tints layer 2 of the progress drawable; this assumes the bar's drawable is a LayerDrawable
     * with at least three layers.
     */
    @Override
    public void performCustomization() {
        // customization of rfid loading progress
        ((LayerDrawable) loadingInd.getProgressDrawable()).getDrawable(2).setColorFilter(getResources().getColor(R.color.blackText), PorterDuff.Mode.SRC);
    }

    /**
     * Progress may come from a non-UI thread, so view updates are posted to HANDLER.
     */
    @Override
    public void onRfidNotification(final String description, final int progress) {
        HANDLER.post(() -> showRfidProgress(description, progress));
    }

    /**
     * On result 1 the status shows success. On any other result the translated error is shown, and
     * the screen either schedules a retry or closes.
     */
    @Override
    public void onRfidReadingFinished(int resultCode) {
        currentDgStatus.setVisibility(View.INVISIBLE);
        loadingInd.setVisibility(View.INVISIBLE);

        boolean needToFinish = false;
        // The document image is eased back to its resting place before the status icon is shown.
        readingAnimBack.animate().translationX(0).translationY(0);
        if (resultCode == eRFID_NotificationAndErrorCodes.RFID_ERROR_NO_ERROR) {
            rfidStatus.setText(getString(R.string.RSDT_RFID_READING_FINISHED));
            rfidFinishedStatus.setImageResource(R.drawable.reg_ok);
            statusIndicatorLayout.setVisibility(View.VISIBLE);
            statusIndicatorLayout.bringToFront();
            RegulaLog.d("Processing finished: closing RFIDActivity");
            needToFinish = true;
        } else {
            String errorStatus = getString(R.string.RFID_Error_Failed) + "\n" + eRFID_NotificationAndErrorCodes.getTranslation(this, resultCode);
            rfidStatus.setText(errorStatus);
            rfidFinishedStatus.setImageResource(R.drawable.reg_fail);
            statusIndicatorLayout.setVisibility(View.VISIBLE);
            statusIndicatorLayout.bringToFront();
            // Restartable codes, or an invalidated session, keep the screen open: code 2 with the
            // error code in the bundle is sent, retry runs after the configured timeout, and skip
            // becomes available.
            if (isRestartRfidErrorCode(resultCode) || DocumentReader.Instance().rfidSessionWasInvalidated) {
                Bundle params = new Bundle();
                params.putInt("rfid.error.code", resultCode);
                DocumentReader.Instance().sendRfidNotification(2, params);
                HANDLER.postDelayed(retryRunnable, getResources().getInteger(R.integer.reg_rfid_activity_error_timeout));
                RegulaLog.d("Reading failed: making skip visible");
                skipRfidBtn.setVisibility(View.VISIBLE);
            } else {
                RegulaLog.d("Reading failed: finish without results, closing RFIDActivity");
                needToFinish = true;
            }
        }

        if (needToFinish) {
            isNeedToStopPolling = true;
            // The 300 ms delay lets the result icon be seen before the client gets code 1 and the
            // activity closes.
            HANDLER.postDelayed(new Runnable() {
                @Override
                public void run() {
                    DocumentReader.Instance().notifyClient(1, null);
                    finish();
                }
            }, 300);
        }
    }

    /**
     * Held in a field so handleNFCIntent can remove the pending retry by the same instance when a
     * new tag arrives.
     */
    final Runnable retryRunnable = new Runnable() {
        @Override
        public void run() {
            retry();
        }
    };

    @Override
    protected void completeUsingBleDevice() {
        RegulaLog.d("completeUsingBleDevice: isNeedToStopPolling=" + isNeedToStopPolling);
        // Polling stops only when isNeedToStopPolling is true; the superclass cleanup runs either
        // way.
        if (bleManager != null && isNeedToStopPolling) {
            RegulaLog.d("Stop polling");
            bleManager.stopPolling();
        }
        super.completeUsingBleDevice();
    }

    /**
     * Re-applies the reading mode and NFC button once the service is up. If the fragment already
     * holds a BleNfcTag, the superclass handles the connection; otherwise a connected reader goes
     * through battery, then MTU, then polling.
     */
    @Override
    protected void onBleServiceConnected() {
        initReadingMethod();
        checkAdapterEnabled();
        if (rfidFragment.nfcTag instanceof BleNfcTag) {
            super.onBleServiceConnected();
        } else if (bleManager != null && bleManager.isConnected()) {
            bleStateIv.setColorFilter(greenColor);

            // When battery values were already requested, the connected handler runs at once
            // instead of reading them again.
            if (isBatteryValuesRequested) {
                bleManagerCallbacks.onDeviceConnected(null);
            } else {
                if (ProxyFunctionality.isBleDeviceWithBattery(bleManager)) {
                    RegulaLog.d("Read battery level");
                    bleManager.readBatteryLevel();
                } else {
                    RegulaLog.d("Request new mtu");
                    requestNewMtu();
                }
            }
        }
    }

    /**
     * Does nothing while the phone adapter is on, so the external reader never polls at the same
     * time as native NFC.
     */
    private void requestNewMtu() {
        if (isNfcAdapterEnable()) {
            return;
        }
        // When the MTU is already at its maximum, onMtuChanged is called directly with 512 so
        // polling starts without another request.
        if (bleManager.isMtuValueMax()) {
            bleManagerCallbacks.onMtuChanged(512);
        } else {
            bleManager.requestMaxMtu();
        }
    }

    /**
     * False both when the device has no adapter and when it is switched off.
     */
    private boolean isNfcAdapterEnable() {
        return nfcAdapter != null && nfcAdapter.isEnabled();
    }

    /**
     * True only for -2147352576, -2147418112, -2096693248 or Integer.MIN_VALUE; any other result,
     * RFID_ERROR_NO_ERROR included, closes the activity instead of retrying.
     */
    private boolean isRestartRfidErrorCode(int resultCode) {
        return resultCode != eRFID_NotificationAndErrorCodes.RFID_ERROR_NO_ERROR &&
            resultCode != -2046820352 &&
            resultCode != -2147352572 &&
            (resultCode == -2147352576
                || resultCode == -2147418112
                || resultCode == -2147352576
                || resultCode == -2046820352
                || resultCode == -2096693248
                || resultCode == Integer.MIN_VALUE
            );
    }

    /**
     * Keeps the two readers exclusive: turning phone NFC on stops a connected reader's polling,
     * and turning it off restarts the MTU and polling chain and checks the Bluetooth state.
     */
    private final BroadcastReceiver nfcActionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action != null) {
                if (action.equals(NfcAdapter.ACTION_ADAPTER_STATE_CHANGED)) {
                    if (shouldUseBleDevice()) {
                        if (isNfcAdapterEnable()) {
                            if (bleManager != null && bleManager.isConnected()) {
                                bleManager.stopPolling();
                            }
                        } else {
                            requestNewMtu();
                            verifyBleState();
                        }
                    }
                    // Runs for every adapter change, whether or not the external reader is used,
                    // so the button and foreground dispatch follow the new state.
                    checkAdapterEnabled();
                }
            }
        }
    };

    /**
     * Callbacks for the external reader, chained as battery value, MTU change, polling, card
     * status, parameters, ATR, and then a new intent that starts the read.
     */
    private final BleManagerCallback bleManagerCallbacks = new BleWrapperCallback() {

        @Override
        public void onDeviceConnected(BluetoothDevice device) {
            RegulaLog.d("BLE has connected");

            // Posted because Bluetooth callbacks may run off the UI thread, and this block touches
            // views and the help dialog.
            HANDLER.post(new Runnable() {
                @Override
                public void run() {
                    isNeedToStopPolling = false;
                    if (btDeviceHelpFragment != null && btDeviceHelpFragment.isVisible()) {
                        btDeviceHelpFragment.dismiss();
                    }
                    bleStateIv.setColorFilter(greenColor);
                    if (bleManager != null) {
                        updateBatteryLevel(bleManager.getBatteryValue(), batteryIv);
                    }
                }
            });
        }

        @Override
        public void onDeviceStopSearching() {
            RegulaLog.d("onDeviceStopSearching");
            // The help dialog appears only if searching ended without a connection.
            if (!bleManager.isConnected()) {
                showBTDeviceHelpDialog();
            }
        }

        @Override
        public void onDeviceDisconnected(BluetoothDevice device) {
            showBTDeviceHelpDialog();
        }

        @Override
        public void onLinkLossOccurred(BluetoothDevice device) {
            RegulaLog.d("Connection loss");
            onDeviceDisconnected(device);
        }

        // A card that is present leads to powerOff; when the card is absent the fragment's tag is
        // told through cardAbsent, only when the tag is a BleNfcTag.
        @Override
        public void onCardStatusChanged(byte[] response, boolean present) {
            if (present) {
                bleManager.powerOff();
            } else if (rfidFragment.nfcTag instanceof BleNfcTag) {
                ((BleNfcTag) rfidFragment.nfcTag).cardAbsent();
            }
        }

        // Polling starts only after the MTU step, and the flag is cleared so a later
        // completeUsingBleDevice call stops it.
        @Override
        public void onMtuChanged(int mtuSize) {
            isNeedToStopPolling = false;
            bleManager.startPolling();
        }

        // The ATR response means a chip is ready, so a BleNfcTag is stored on the fragment, and
        // this activity is restarted as single top, which delivers the intent to onNewIntent on
        // the existing instance.
        @Override
        public void onReceivedATRResponse(byte[] response) {
            rfidFragment.nfcTag = new BleNfcTag(bleManager);
            Intent intent = new Intent(RfidActivity.this, RfidActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        }

        // The parameters response leads to powerOn, whose ATR response continues the chain in
        // onReceivedATRResponse.
        @Override
        public void onParametersResponse(byte[] atrCharacteristic) {
            bleManager.powerOn();
        }

        // After the battery read, the MTU step is tried, and then the connected handler updates
        // the battery icon and the connection tint.
        @Override
        public void onBatteryValueReceived(final int value) {
            RegulaLog.d("onCharacteristicNotified battery level: " + value);
            requestNewMtu();
            bleManagerCallbacks.onDeviceConnected(null);
        }
    };

    @Override
    public void performRequestFromCore(RequestResponseData requestResponseData, boolean isMainRequest, String additionalParametersId) {

    }
}
