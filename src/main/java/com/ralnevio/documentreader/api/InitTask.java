/*
 * Does its work in doInBackground, off the main thread, and shares all state through the
 * DocumentReader singleton: the transceiver, the NFC flag, the init response, licence, version and
 * scenarios are written there, not returned. readAnswer runs only once the engine has answered.
 * onPostExecute then reads readiness back from the reader on the main thread. The error field
 * carries the refusal reason between the two threads, and setNewCompletion may swap the listener
 * at any time before onPostExecute reads it.
 */
package com.ralnevio.documentreader.api;

import android.content.Context;
import android.nfc.NfcAdapter;
import android.os.AsyncTask;

import com.ralnevio.common.utils.RegulaLog;
import com.ralnevio.documentreader.api.completions.IDocumentReaderInitCompletion;
import com.ralnevio.documentreader.api.errors.DocumentReaderException;
import com.ralnevio.documentreader.api.params.DocReaderConfig;
import com.ralnevio.documentreader.api.params.InitParam;
import com.ralnevio.documentreader.api.results.DocReaderVersion;
import com.ralnevio.documentreader.api.results.DocumentReaderScenario;
import com.ralnevio.documentreader.api.results.DocumentReaderScenarioFull;
import com.ralnevio.documentreader.api.utils.JsonUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Initialises the reader with a licence: gives the engine the channel it talks back through
 * (UniversalDataTransceiver), sends it the licence (command 12100) and fills the reader's init
 * response, licence, version and scenarios from its answer. The engine decides: the reader is
 * ready only when the answer's "status" is true. The completion is told on the main thread with
 * isReady() and, when the licence was not accepted, the engine's reason.
 */
class InitTask extends AsyncTask<Void, Object, Void> {

    private static final int SET_LICENSE = 12100;

    private final Context context;
    private final DocReaderConfig config;
    /**
     * Volatile because setNewCompletion can write it from another thread while the task runs, and
     * onPostExecute must see the latest listener.
     */
    private volatile IDocumentReaderInitCompletion completion;
    /**
     * Written on the background thread and read in onPostExecute. It stays null when the licence
     * is accepted.
     */
    private DocumentReaderException error;

    InitTask(Context context, DocReaderConfig config, IDocumentReaderInitCompletion completion) {
        // Keeps the application context so the task does not hold on to an Activity, and falls
        // back to the given context when none is returned.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.config = config;
        this.completion = completion;
    }

    /**
     * A later initialisation while this one runs takes over its completion.
     */
    void setNewCompletion(IDocumentReaderInitCompletion completion) {
        this.completion = completion;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        DocumentReader reader = DocumentReader.Instance();
        try {
            // Created once and reused by later initialisations.
            if (reader.universalDataTransceiver == null)
                reader.universalDataTransceiver = new UniversalDataTransceiver();
            // Registered before Process so the engine already has its channel back while it
            // handles the licence command.
            CoreWrapper.getInstance().SetSender(reader.universalDataTransceiver);
            // True when the device has an NFC adapter at all, whether or not it is switched on.
            reader.isNativeNfcAvailable = NfcAdapter.getDefaultAdapter(context) != null;

            JSONObject options = new JSONObject();
            JsonUtil.safePutKeyValue(options, "initParam", new InitParam(reader.storagePath, reader.applicationPath).toJson());
            String answer = CoreWrapper.getInstance().Process(SET_LICENSE, config.getLicense(), options.toString());
            readAnswer(reader, answer);
        } catch (Exception e) {
            RegulaLog.d(e);
            reader.initializationResponse = new InitializationResponse();
            error = new DocumentReaderException(e);
        }
        return null;
    }

    /**
     * No answer, or one that can't be read, counts as a refusal.
     */
    private void readAnswer(DocumentReader reader, String answer) throws Exception {
        if (answer == null || answer.isEmpty()) {
            error = new DocumentReaderException(1, "License was not accepted: no answer from the core");
            return;
        }
        JSONObject json = new JSONObject(answer);
        InitializationResponse response = new InitializationResponse();
        // Missing keys default to status false, message null, rfidAvailable false and showLogo
        // true.
        response.fill(json.optBoolean("status"), json.optString("message", null),
                json.optBoolean("rfidAvailable"), json.optBoolean("showLogo", true));
        reader.initializationResponse = response;
        if (!response.isStatus()) {
            // Without "code" the error code is 1. For example, {"status":false} gives code 1 with
            // "License was not accepted".
            error = new DocumentReaderException(json.optInt("code", 1),
                    response.getMessage() != null ? response.getMessage() : "License was not accepted");
            return;
        }

        // Licence, version and scenarios are updated only after acceptance, so a refusal leaves
        // the earlier values in place.
        License license = new License();
        JSONObject licenseJson = json.optJSONObject("license");
        // Taken from the nested "license" object, not from the top-level rfidAvailable that went
        // into the response.
        license.setRfidAvailable(licenseJson != null && licenseJson.optBoolean("rfidAvailable"));
        reader.license = license;

        JSONObject versionJson = json.optJSONObject("version");
        // Without a "version" object the reader keeps its previous version.
        if (versionJson != null) {
            DocReaderVersion version = new DocReaderVersion();
            version.api = versionJson.optString("api", null);
            version.core = versionJson.optString("core", null);
            version.coreMode = versionJson.optString("coreMode", null);
            version.database = versionJson.optString("database", null);
            reader.version = version;
        }

        List<DocumentReaderScenario> scenarios = new ArrayList<>();
        List<DocumentReaderScenarioFull> scenariosFull = new ArrayList<>();
        JSONArray array = json.optJSONArray("scenarios");
        if (array != null) for (int i = 0; i < array.length(); i++) {
            // Entries for which fromJson returns null are skipped in both lists, so index i of
            // scenarios always matches index i of scenariosFull.
            DocumentReaderScenarioFull scenario = DocumentReaderScenarioFull.fromJson(array.optJSONObject(i));
            if (scenario == null) continue;
            scenariosFull.add(scenario);
            scenarios.add(new DocumentReaderScenario(scenario.name, scenario.caption, scenario.description));
        }
        // Both lists are replaced even when "scenarios" is absent, which leaves them empty.
        reader.availableScenarios = scenarios;
        reader.availableScenariosFull = scenariosFull;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        boolean ready = DocumentReader.Instance().isReady();
        RegulaLog.d(ready ? "===Document Reader initialized===" : "===Document Reader not initialized===");
        // The error is withheld when ready, so success always arrives with a null error.
        if (completion != null)
            completion.onInitCompleted(ready, ready ? null : error);
    }
}
