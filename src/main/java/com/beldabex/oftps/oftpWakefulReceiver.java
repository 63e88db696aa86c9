/*
 * Starts oftpsIntentService under a wake lock for each broadcast received.
 */
package com.beldabex.oftps;

import android.content.Context;
import android.content.Intent;

import androidx.legacy.content.WakefulBroadcastReceiver;

public class oftpWakefulReceiver extends WakefulBroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent service = new Intent(context, oftpsIntentService.class);

        // Acquires the wake lock and tags the intent so that completeWakefulIntent in the service
        // can release it.
        startWakefulService(context, service);
    }
}
