/*
 * Holds the per-request state for UniversalDataTransceiver.send: a latch that the waiting thread
 * blocks on and a response object that callbacks fill in, both keyed by the same hash. Entries are
 * added together, looked up while answers arrive, and removed one by one when the request returns;
 * clearData drops them all at once.
 */
package com.ralnevio.documentreader.api;

import com.ralnevio.common.http.RequestResponseData;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

/**
 * Lazily created singleton mapping each request hash to its latch and response. Concurrent callers
 * share synchronized maps.
 */
class SyncManager {
    private SyncManager() {

    }

    private static SyncManager instance;

    private Map<String, CountDownLatch> responseCountDownLatchList = Collections.synchronizedMap(new HashMap<>());
    private Map<String , RequestResponseData> responseDataMap = Collections.synchronizedMap(new HashMap<>());

    static synchronized SyncManager getInstance() {
        if(instance == null)
            instance = new SyncManager();
        return instance;
    }

    void addResponseCountDownLatch(CountDownLatch countDownLatch, String guid) {
        responseCountDownLatchList.put(guid, countDownLatch);
        RequestResponseData responseData = new RequestResponseData();
        // Each new entry starts with command 1, which send returns as it is when nothing writes an
        // answer before the wait ends.
        responseData.command = 1;
        responseDataMap.put(guid, responseData);
    }

    void removeResponseCountDownLatch(String guid) {
        responseCountDownLatchList.remove(guid);
    }

    CountDownLatch getCountDownLatch(String guid) {
        return responseCountDownLatchList.get(guid);
    }

    void removeResponseData(String guid) {
        responseDataMap.remove(guid);
    }

    RequestResponseData getResponseData(String guid) {
        return responseDataMap.get(guid);
    }

    void clearData() {
        responseCountDownLatchList.clear();
        // Also drops entries of requests still waiting; their callbacks then find no entry and
        // return.
        responseDataMap.clear();
    }
}
