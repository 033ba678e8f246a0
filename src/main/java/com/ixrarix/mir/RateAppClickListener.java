/*
 * Opens a store search listing the apps of the developer account named in resources.
 */
package com.ixrarix.mir;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;

import com.vidyoramer.multimedya.R;

class RateAppClickListener implements View.OnClickListener {
        final AboutUsActivity activity;

        RateAppClickListener(AboutUsActivity activity)
        {
            this.activity = activity;
        }

        public void onClick(View view)
        {
            this.activity.in = new Intent(Intent.ACTION_VIEW);
            this.activity.in.setData(Uri.parse("market://search?q=pub:" + activity.getResources().getString(R.string.developer_account_name)));
            // startActivity runs only when at least one installed activity resolves the market
            // uri, so on a device without a store the tap does nothing.
            if (this.activity.getPackageManager().queryIntentActivities(this.activity.in, PackageManager.MATCH_DEFAULT_ONLY).size() >= 1) {
                this.activity.startActivity(this.activity.in);
            }
        }
    }
