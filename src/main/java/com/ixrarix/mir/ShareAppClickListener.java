/*
 * Shares a plain-text invitation that names the app and links to its store page, built from the
 * package name. The share goes through a system chooser titled with the app name.
 */
package com.ixrarix.mir;

import android.content.Intent;
import android.view.View;

import com.vidyoramer.multimedya.R;

class ShareAppClickListener implements View.OnClickListener {
        final AboutUsActivity activity;

        ShareAppClickListener(AboutUsActivity activity)
        {
            this.activity = activity;
        }

        public void onClick(View view)
        {
            this.activity.in = new Intent();
            this.activity.in.setAction(Intent.ACTION_SEND);
            this.activity.in.setType("text/plain");
            String shareText = "Check out "+ this.activity.getResources().getString(R.string.app_name) +", the free app . https://play.google.com/store/apps/details?id=" + this.activity.getPackageName();
            this.activity.in.putExtra(Intent.EXTRA_TEXT, shareText);
            String chooserTitle = "Share " + this.activity.getResources().getString(R.string.app_name);

            // Wrapping the intent in a chooser shows the picker on every tap instead of reusing a
            // default share target.
            Intent chooser = Intent.createChooser(this.activity.in, chooserTitle);
            this.activity.startActivity(chooser);
        }
    }
