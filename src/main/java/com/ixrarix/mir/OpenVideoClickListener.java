/*
 * Opens the just-downloaded video in an external player when the play button is tapped, reading
 * the saved file through the receiver's activity. The file is wrapped in a file-provider content
 * uri and the target gets read and write grants through intent flags. A toast appears if no app
 * handles video, and the start layout is hidden in both cases.
 */
package com.ixrarix.mir;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.Toast;

class OpenVideoClickListener implements View.OnClickListener {
        final DownloadProgressReceiver receiver;

        OpenVideoClickListener(DownloadProgressReceiver receiver)
        {
            this.receiver = receiver;
        }

        public void onClick(View view){
            Uri videoUri = FileProvider.getUriForFile(this.receiver.activity.getApplicationContext(), this.receiver.activity.getApplicationContext().getPackageName() + ".provider", this.receiver.activity.savedMediaFile);
            Intent viewIntent = new Intent();
            viewIntent.setAction(Intent.ACTION_VIEW);
            viewIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            viewIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            viewIntent.setDataAndType(videoUri, "video/*");
            try {
                this.receiver.activity.startActivity(viewIntent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(this.receiver.activity.getApplicationContext(), "No application found to open this file.", Toast.LENGTH_LONG).show();
            }
            this.receiver.activity.startLayout.setVisibility(View.GONE);
        }
    }
