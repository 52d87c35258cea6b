/*
 * Background IntentService whose worker thread, named by the constructor argument, receives
 * intents but does nothing with them.
 */
package com.torleza.mg.torleza.activities;

import android.app.IntentService;
import android.content.Intent;

public class FcmTokenRegistrationService extends IntentService {

    public FcmTokenRegistrationService() {
        super("FcmTokenRegistrationService");
    }

    @Override
    protected void onHandleIntent(final Intent intent) {

    }
}
