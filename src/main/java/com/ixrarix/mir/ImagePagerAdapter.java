/*
 * Feeds a swipeable pager with one zoomable image per file in the array it is given. Each page is
 * inflated from the image item layout. The whole file is decoded into a bitmap and handed to the
 * subsampling view, and the page is added to the container when created and removed when
 * destroyed. The inflated root view is itself the key object the pager tracks.
 */
package com.ixrarix.mir;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.vidyoramer.multimedya.R;

import java.io.File;

public class ImagePagerAdapter extends PagerAdapter {

    Activity activity;
    File[] files;
    LayoutInflater inflater;

    public ImagePagerAdapter(Activity activity, File[] files) {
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
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // instantiateItem returns the page's root view, so an identity check is enough; the cast
        // assumes that root is a LinearLayout.
        return view == ((LinearLayout) object);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {

        View itemView = inflater.inflate(R.layout.pager_item_image, container, false);
        // Locate the zoomable image view in the item layout
        SubsamplingScaleImageView imageView = itemView.findViewById(R.id.img_touchview);

        // Decode the file at this position and show it

        Bitmap bitmap = BitmapFactory.decodeFile(files[position].getAbsolutePath());
        // decodeFile returns null when the file can't be decoded, and otherwise keeps the
        // full-size image in memory.
        imageView.setImage(ImageSource.bitmap(bitmap));
        // Add the item view to the ViewPager
        container.addView(itemView);
        return itemView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position,@NonNull Object object) {
        // Remove the item view from the ViewPager
        container.removeView((LinearLayout) object);

    }

}
