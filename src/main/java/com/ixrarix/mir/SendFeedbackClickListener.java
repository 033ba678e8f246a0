/*
 * Composes a feedback email to the developer address from resources, filled in with device
 * details, and lets the user pick a mail app. It measures the display and looks up the app's
 * version name. The subject gets the app name plus the version; the body gets the device name, SDK
 * level and screen size.
 */
package com.ixrarix.mir;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;

import com.vidyoramer.multimedya.R;

class SendFeedbackClickListener implements View.OnClickListener {
        final AboutUsActivity activity;

        SendFeedbackClickListener(AboutUsActivity activity) {

            this.activity = activity;
        }

        public void onClick(View view) {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            // getMetrics reports the usable display area, which can leave out system bars, so the
            // sizes may be smaller than the physical panel.
            this.activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            int height = displayMetrics.heightPixels;
            int width = displayMetrics.widthPixels;
            PackageInfo packageInfo = null;
            PackageManager packageManager = this.activity.getApplicationContext().getPackageManager();
            try {
                packageInfo = packageManager.getPackageInfo(this.activity.getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            String versionName = packageInfo.versionName;
            this.activity.in = new Intent(Intent.ACTION_SEND);
            // The message/rfc822 type narrows the chooser to apps that handle email.
            this.activity.in.setType("message/rfc822");
            this.activity.in.putExtra(Intent.EXTRA_EMAIL, new String[]{this.activity.getResources().getString(R.string.developer_email)});
            String appName = this.activity.getResources().getString(R.string.app_name);
            // Name and version are joined with no separator, so "App" and "1.2" give "App1.2".
            this.activity.in.putExtra(Intent.EXTRA_SUBJECT, appName+ versionName);
            String body = "\n Device :" + AboutUsActivity.getDeviceName() + "\n SystemVersion:" + Build.VERSION.SDK_INT + "\n Display Height  :" + height + "px\n Display Width  :" + width + "px\n\nPlease write your problem to us we will try our best to solve it ..\n";
            this.activity.in.putExtra(Intent.EXTRA_TEXT, body);
            this.activity.startActivity(Intent.createChooser(this.activity.in, "Send Email"));
        }

    }
