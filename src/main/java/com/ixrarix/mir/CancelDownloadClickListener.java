/*
 * Handles the cancel button on the main screen. It broadcasts a "cancel_download" action to
 * whichever receiver listens for it, then resets the screen: media, progress and option panels are
 * hidden and the logo shows again.
 */
package com.ixrarix.mir;

import android.content.Intent;
import android.view.View;

class CancelDownloadClickListener implements View.OnClickListener {
        final MainActivity activity;

        CancelDownloadClickListener(MainActivity activity)
        {
            this.activity = activity;
        }

        public void onClick(View view)
        {
            // The action string must match the filter the receiver was registered with, or the
            // download keeps running while the screen still resets.
            Intent cancelIntent = new Intent("cancel_download");
            this.activity.sendBroadcast(cancelIntent);
            this.activity.instaImageView.setVisibility(View.GONE);
            this.activity.instaVideoView.setVisibility(View.GONE);
            this.activity.videoLayout.setVisibility(View.GONE);
            this.activity.progressLayout.setVisibility(View.GONE);
            this.activity.logoLayout.setVisibility(View.VISIBLE);
            this.activity.optionLayout.setVisibility(View.GONE);
        }
    }
