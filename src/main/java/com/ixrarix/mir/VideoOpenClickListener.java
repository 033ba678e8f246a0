/*
 * Plays one saved video from the gallery pager in an external player, picked by the page position
 * captured when the page was built. That file is wrapped in a file-provider content uri with read
 * and write grants. A toast appears when no installed app handles video.
 */
package com.ixrarix.mir;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.Toast;

class VideoOpenClickListener implements View.OnClickListener {
        final VideoPagerAdapter pagerAdapter;
        /**
         * Fixed per page; the file itself is looked up in the adapter's array only when the page
         * is tapped.
         */
        final  int position;
        VideoOpenClickListener(VideoPagerAdapter pagerAdapter, int position)
        {
            this.pagerAdapter = pagerAdapter;
            this.position = position;
        }

        public void onClick(View view)
        {
            Uri videoUri = FileProvider.getUriForFile(this.pagerAdapter.activity, this.pagerAdapter.activity.getApplicationContext().getPackageName() + ".provider", this.pagerAdapter.files[this.position]);
            Intent viewIntent = new Intent();
            viewIntent.setAction(Intent.ACTION_VIEW);
            viewIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            viewIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            viewIntent.setDataAndType(videoUri, "video/*");
            try {
                this.pagerAdapter.activity.startActivity(viewIntent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(this.pagerAdapter.activity, "No application found to open this file.", Toast.LENGTH_LONG).show();
            }
        }
    }
