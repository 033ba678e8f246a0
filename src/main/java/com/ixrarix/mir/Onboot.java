/*
 * Starts Broadcastservice every time this receiver gets a broadcast, without checking the intent's
 * action or extras.
 */
package com.ixrarix.mir;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Onboot extends BroadcastReceiver{
    @Override
    public void onReceive(Context context, Intent intent) {
        Intent myIntent = new Intent(context,Broadcastservice.class);
        context.startService(myIntent);
    }
}
