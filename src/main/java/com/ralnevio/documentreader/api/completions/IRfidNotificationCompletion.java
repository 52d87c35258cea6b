package com.ralnevio.documentreader.api.completions;

import android.os.Bundle;

public interface IRfidNotificationCompletion {
    /**
     * @param notification 1 tag detected, 2 error the reading can be restarted after
     *                     (Bundle "rfid.error.code")
     */
    void onRfidNotification(int notification, Bundle value);
}
