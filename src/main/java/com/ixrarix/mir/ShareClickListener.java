/*
 * Decides what the share button shares using the activity's state strings, which hold the literal
 * text "null" when they have no value.
 */
package com.ixrarix.mir;

import android.view.View;
import android.widget.Toast;

class ShareClickListener implements View.OnClickListener {
        final MainActivity activity;

        ShareClickListener(MainActivity activity)
        {
            this.activity = activity;
        }

        public void onClick(View view)
        {
            // Checks run in order: a "null" video url means the content is an image, which is
            // shared. Otherwise a "null" saved path means the video is still downloading, so the
            // user is asked to wait.
            if (this.activity.videoUrl.equalsIgnoreCase("null"))
            {
                this.activity.shareImage("Share");

            }

            else if ( this.activity.savedVideoPath.equalsIgnoreCase("null"))
            {
                Toast.makeText(this.activity.getApplicationContext(), "Please wait a moment while download complete", Toast.LENGTH_LONG).show();

            }
            else
            {
                this.activity.shareVideo("Share");

            }

        }
    }
