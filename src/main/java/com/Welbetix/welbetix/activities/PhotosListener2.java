/*
 * Builds the listing's photo pager: one URL per child is collected into the activity's list, then
 * an adapter for the ordinateurs category and the circle indicator are attached.
 */
package com.Welbetix.welbetix.activities;

import com.Welbetix.welbetix.R;
import com.Welbetix.welbetix.adapters.ImagePagerAdapter;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import me.relex.circleindicator.CircleIndicator;

class PhotosListener2 implements ValueEventListener {
    final OrdinateurLoader loader;

    PhotosListener2(OrdinateurLoader loader) {
        this.loader = loader;
    }

    @Override
    public void onCancelled(DatabaseError databaseError) {
    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
        for (DataSnapshot dsp : dataSnapshot.getChildren()) {
            // The URL is read from the parent snapshot by the key photo plus the running index,
            // not from dsp. With photoIndex at 0 and three children, it reads photo0, photo1 and
            // photo2.
            loader.activity.photoUrl = String.valueOf(dataSnapshot.child("photo" + String.valueOf(loader.activity.photoIndex)).getValue());
            loader.activity.photoUrls.add(loader.activity.photoUrl);
            loader.activity.photoIndex++;
        }
        ImagePagerAdapter adapter = new ImagePagerAdapter(loader.activity, loader.activity.photoUrls, loader.postKey, "ordinateurs");
        loader.activity.imagePager.setAdapter(adapter);
        CircleIndicator indicator = loader.activity.findViewById(R.id.indicator);
        indicator.setViewPager(loader.activity.imagePager);
        // The observer keeps the indicator's dots in step when the adapter's data changes.
        adapter.registerDataSetObserver(indicator.getDataSetObserver());

    }
}
