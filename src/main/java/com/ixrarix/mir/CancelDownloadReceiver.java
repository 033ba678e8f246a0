/*
 * Stops a download when a cancel broadcast arrives. It cancels the service's background task if
 * that task is running, sets the service's cancelled flag, removes the notification with id 3333
 * and confirms with a toast.
 */
package com.ixrarix.mir;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

class CancelDownloadReceiver extends BroadcastReceiver {
        final DownloadService service;

        CancelDownloadReceiver(DownloadService service)
        {
            this.service = service;
        }

        public void onReceive(Context context, Intent intent)
        {
            try
            {
                // Only a RUNNING task is interrupted; a pending or finished task is left as is,
                // but the flag, notification removal and toast still follow.
                if (this.service.downloadTask.getStatus() == AsyncTask.Status.RUNNING)
                    this.service.downloadTask.cancel(true);
                this.service.downloadCancelled = true;
                this.service.cancelNotification(3333);
                Toast.makeText(this.service.getApplicationContext(), "Download cancelled!", Toast.LENGTH_LONG).show();
            }catch (Exception e)
            {

                // Any exception in the steps above is logged and reported to the user instead of
                // escaping the receiver.
                e.printStackTrace();
                Log.i("Unable", ""+e);
                Toast.makeText(this.service.getApplicationContext(), "Unable to stop download!", Toast.LENGTH_LONG).show();
            }
        }
    }
