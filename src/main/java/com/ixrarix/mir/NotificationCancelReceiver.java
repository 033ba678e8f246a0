/*
 * On each broadcast it receives, it removes the notification with id 10245 through the system
 * notification manager, using the service's application context.
 */
package com.ixrarix.mir;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class NotificationCancelReceiver extends BroadcastReceiver {
        final Broadcastservice service;

        NotificationCancelReceiver(Broadcastservice service)
        {
            this.service = service;
        }

        public void onReceive(Context context, Intent intent)
        {
            ((NotificationManager)this.service.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE)).cancel(10245);
        }
    }
