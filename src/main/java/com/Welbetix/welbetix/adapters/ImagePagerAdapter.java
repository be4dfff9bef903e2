/*
 * Supplies one ImageView per image string to a ViewPager and loads each one with Glide. The
 * constructor chosen sets the mode. The two-argument form bumps mode to 1, so pages keep the
 * default scale and taps do nothing. The four-argument form leaves mode at 0, so pages are
 * center-cropped and a tap opens image_layout with keyId and type as extras. The pager calls
 * getCount, instantiateItem and destroyItem to build and drop pages, and isViewFromObject attaches
 * the click handler while matching views.
 */
package com.Welbetix.welbetix.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.Welbetix.welbetix.image_layout;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class ImagePagerAdapter extends androidx.viewpager.widget.PagerAdapter {

    /**
     * The list is shared with the caller, not copied, and getCount reads its current size, so a
     * null list throws as soon as the pager counts pages.
     */
    ArrayList<String> images ;
    private Context context;
    String keyId,type;
    // 0: images are cropped and a click opens the full image view
    int mode=0;


    public ImagePagerAdapter (Context context , ArrayList<String> images ) {
        this.context=context;
        this.images=images;
        // Moves mode from 0 to 1, which turns off both the crop and the click-through; keyId and
        // type stay null on this path.
        mode++;
    }

    public ImagePagerAdapter (Context context , ArrayList<String> images, String keyId, String type ) {
        this.context=context;
        this.images=images;
        this.keyId=keyId;
        this.type=type;

    }
    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(context);
        if(mode==0){
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }

        Glide.with(context).load(images.get(position)).into(imageView);
        container.addView(imageView, 0);


        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The cast holds because instantiateItem always returns the ImageView it added.
        container.removeView((ImageView) object);
    }

    @Override
    public boolean isViewFromObject(final View itemView, Object object) {
        // Each call replaces the previous listener, so a page becomes clickable once the pager has
        // matched it at least once.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(mode==0){
                    Intent album = new Intent (itemView.getContext(), image_layout.class);
                    album.putExtra("keyid",keyId);
                    album.putExtra("type",type);
                    itemView.getContext().startActivity(album);
                }
            }
        });
        return itemView == object;
    }
}
