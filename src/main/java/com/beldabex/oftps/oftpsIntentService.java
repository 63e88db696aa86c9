/*
 * Handles each intent from oftpWakefulReceiver one at a time on IntentService's background worker
 * thread, and releases the wake lock the receiver acquired.
 */
package com.beldabex.oftps;

import android.app.IntentService;
import android.app.NotificationManager;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

public class oftpsIntentService extends IntentService {

    private NotificationManager notificationManager;
    NotificationCompat.Builder builder;

    public static final int NOTIFICATION_ID = 1;

    public oftpsIntentService() {
        // The name labels IntentService's worker thread.
        super("oftpsIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Release the wake lock held by the receiver
        oftpWakefulReceiver.completeWakefulIntent(intent);

    }
}
