/*
 * Fills the listing's photo pager from its albumphoto node and links a CircleIndicator to it. It
 * works on the activity held by the VoitureLoadListener it is given.
 */
package com.Welbetix.welbetix.activities;

import androidx.viewpager.widget.PagerAdapter;

import com.Welbetix.welbetix.R;
import com.Welbetix.welbetix.adapters.ImagePagerAdapter;

import me.relex.circleindicator.CircleIndicator;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

class AlbumPhotosListener implements ValueEventListener {
    final VoitureLoadListener loadListener;

    AlbumPhotosListener(VoitureLoadListener loadListener) {
        this.loadListener = loadListener;
    }

    @Override
    public void onCancelled(DatabaseError databaseError) {
    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
        // Each child adds one URL read by the name photo0, photo1 and so on from the activity's
        // photoIndex, not from the child itself. With three children it reads photo0, photo1 and
        // photo2.
        for (DataSnapshot objectSnapshot : dataSnapshot.getChildren()) {
            loadListener.activity.photoUrl = String.valueOf(dataSnapshot.child("photo" + String.valueOf(loadListener.activity.photoIndex)).getValue());
            loadListener.activity.photoUrls.add(loadListener.activity.photoUrl);
            loadListener.activity.photoIndex++;
        }
        PagerAdapter adapter = new ImagePagerAdapter(loadListener.activity, loadListener.activity.photoUrls, loadListener.keyId, "voitures");
        loadListener.activity.photoPager.setAdapter(adapter);
        CircleIndicator circleIndicator = loadListener.activity.findViewById(R.id.indicator);
        circleIndicator.setViewPager(loadListener.activity.photoPager);
        // The indicator observes the adapter so its dots follow later changes in page count.
        adapter.registerDataSetObserver(circleIndicator.getDataSetObserver());
    }
}
