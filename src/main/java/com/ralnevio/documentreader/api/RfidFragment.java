/*
 * Runs an RFID read through DocumentReader and relays its events to the host activity through
 * NfcReadingCallbacks, with no UI of its own. readNfcTag hands a completion to readRFID, action 5
 * events go through rfidProgress, which builds the data group text and progress value, and action
 * 1 ends the read and reports rfidResult. The instance is retained across activity recreation. A
 * finish that arrives while no activity is attached is stored and delivered on the next onAttach.
 */
package com.ralnevio.documentreader.api;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.ralnevio.documentreader.api.completions.IDocumentReaderCompletion;
import com.ralnevio.documentreader.api.enums.eRFID_DataFile_Type;
import com.ralnevio.documentreader.api.errors.DocumentReaderException;
import com.ralnevio.documentreader.api.nfc.IUniversalNfcTag;
import com.ralnevio.documentreader.api.results.DocumentReaderResults;

public class RfidFragment extends Fragment {

    /**
     * Set by readNfcTag and cleared only when an action 1 result reaches the activity, either
     * directly or deferred through onAttach.
     */
    boolean inProgress;

    /**
     * Last progress value sent to the activity; rfidProgress clears its low four bits, so a value
     * of 57 is stored as 48.
     */
    int progress = 0;

    /**
     * Fallback tag used when readNfcTag is called with null; reset to null when a read ends with
     * action 1 or 2.
     */
    IUniversalNfcTag nfcTag;

    /**
     * Text for the data group being read, or null when none is being read or the read has
     * finished.
     */
    String currentDataGroup;

    private Context appContext;

    private NfcReadingCallbacks mCallbacks;

    /**
     * Deferred finish: when action 1 arrives with no activity attached, these keep the flag and
     * the result until onAttach can deliver them.
     */
    private boolean needSendFinishedCallback;
    private int readingResultToBeSent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps this instance, with any pending deferred result and stored tag, alive while the
        // activity is recreated.
        setRetainInstance(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Keeps the application context rather than the activity, so rfidProgress can resolve
        // strings after the activity is gone.
        appContext = context.getApplicationContext();

        // The host activity must implement NfcReadingCallbacks, or this cast throws
        // ClassCastException.
        mCallbacks = (NfcReadingCallbacks) getActivity();

        // Clears the flag before delivering, so the stored result is sent once only.
        if (needSendFinishedCallback && mCallbacks != null) {
            needSendFinishedCallback = false;
            mCallbacks.onRfidReadingFinished(readingResultToBeSent);
            inProgress = false;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // With the reference gone, an action 1 event takes the deferred path in the completion.
        mCallbacks = null;
    }

    public void readNfcTag(final IUniversalNfcTag tag) {

        inProgress = true;

        // A null argument reuses the stored nfcTag. The completion below receives every event of
        // this read.
        DocumentReader.Instance().readRFID(tag == null ? nfcTag : tag, new IDocumentReaderCompletion() {
            @Override
            public void onCompleted(int action, DocumentReaderResults results, DocumentReaderException error) {
                // Every action except 1 is forwarded to DocumentReader's client straight away;
                // action 1 is not forwarded from here.
                if (action != 1)
                    DocumentReader.Instance().notifyClient(action, results, error);

                switch (action) {
                    // Action 3 is reported to the activity as result -1.
                    case 3:
                        if (mCallbacks != null)
                            mCallbacks.onRfidReadingFinished(-1);
                        break;
                    case 5:
                        if (results != null && results.documentReaderNotification != null)
                            rfidProgress(results.documentReaderNotification.code, results.documentReaderNotification.value);
                        break;
                    // Action 1 ends the read: it drops the tag, clears every pending SyncManager
                    // entry and resets the data group text, then reports rfidResult, or -1 when
                    // there are no results.
                    case 1:
                        nfcTag = null;
                        SyncManager.getInstance().clearData();
                        currentDataGroup = null;

                        if (mCallbacks != null) {
                            mCallbacks.onRfidReadingFinished(results != null ? results.rfidResult : -1);
                            inProgress = false;

                        } else {
                            // No activity is attached, so the result is kept for the next
                            // onAttach.
                            needSendFinishedCallback = true;
                            readingResultToBeSent = results != null ? results.rfidResult : -1;
                        }
                        break;
                    // Action 2 releases the tag and the pending SyncManager entries without
                    // notifying the activity.
                    case 2:
                        nfcTag = null;
                        SyncManager.getInstance().clearData();
                        break;
                }
            }
        });
    }

    /**
     * The low 16 bits of the code index the data file type, and the upper bits select the data
     * group case. For example, code 0x30003 with value 40 gives index 3, progress 32 and a reading
     * text naming data file 3.
     */
    public void rfidProgress(int code, int value) {
        int accessIndex = code & 0xffff;

        progress = value & ~0xf;

        // upper half of the code 0x3 marks reading of a data group
        if ((code & ~0xffff) == 0x30000) {
            // A value of 100 clears the text; any other value formats the translated data file
            // name into the reading string.
            if (value == 100)
                currentDataGroup = null;
            else
                currentDataGroup = String.format(appContext.getString(R.string.strReadingRFIDDG), eRFID_DataFile_Type.getTranslation(appContext, accessIndex));
        }

        // The activity is notified on every call, including when the text is null.
        if (mCallbacks != null)
            mCallbacks.onRfidNotification(currentDataGroup, progress);
    }

    /**
     * Implemented by the host activity: onRfidReadingFinished receives rfidResult or -1, and
     * onRfidNotification receives the data group text and the masked progress.
     */
    interface NfcReadingCallbacks {
        void onRfidReadingFinished(int result);

        void onRfidNotification(String currentDataGroup, int progress);
    }
}
