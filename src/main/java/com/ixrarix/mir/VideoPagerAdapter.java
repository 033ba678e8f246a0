/*
 * Feeds a swipeable pager with one page per video file, each showing a thumbnail that opens the
 * video when tapped. Pages are inflated from the video item layout. Each page gets a thumbnail
 * generated from its file and a click listener bound to its position, and is added to the
 * container when created and removed when destroyed.
 */
package com.ixrarix.mir;

import android.app.Activity;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.vidyoramer.multimedya.R;

import java.io.File;

public class VideoPagerAdapter extends PagerAdapter {

        Activity activity;
        File[] files;
        LayoutInflater inflater;

        VideoPagerAdapter(Activity activity, File[] files) {
            this.activity = activity;
            this.files = files;

            inflater = (LayoutInflater) activity
                    .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

        }

        @Override
        public int getCount() {
            return files.length;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view,@NonNull  Object object) {
            // Same identity rule as the image pager: the object is the inflated root view, and the
            // cast assumes a LinearLayout root.
            return view == ((LinearLayout) object);
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {

            View itemView = inflater.inflate(R.layout.pager_item_video, container, false);
            // Locate the thumbnail ImageView in the item layout
            ImageView imageView = itemView.findViewById(R.id.videoItem);


            // The thumbnail is decoded from the video on the calling thread each time a page is
            // built; it is null when no frame can be read, which leaves the image empty.
            Bitmap thumbnail = ThumbnailUtils.createVideoThumbnail(files[position].getAbsolutePath(),
                    MediaStore.Video.Thumbnails.MINI_KIND);
            imageView.setImageBitmap(thumbnail);
            // The listener keeps only the position and resolves the file from files when tapped.
            itemView.setOnClickListener(new VideoOpenClickListener(this, position));
            container.addView(itemView);

            return itemView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position,@NonNull  Object object) {
            container.removeView((LinearLayout) object);
        }
    }
