/*
 * Fills the post's photo pager from its albumphoto node and ties the page indicator to it, writing
 * through PostListener's owner activity.
 */
package com.Welbetix.welbetix.activities;

import androidx.viewpager.widget.PagerAdapter;

import com.Welbetix.welbetix.R;
import com.Welbetix.welbetix.adapters.ImagePagerAdapter;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import me.relex.circleindicator.CircleIndicator;

class AlbumListener implements ValueEventListener {
    final PostListener postListener;

    AlbumListener(PostListener postListener) {
        this.postListener = postListener;
    }

    public void onCancelled(DatabaseError error) {
    }

    public void onDataChange(DataSnapshot snapshot) {
        // Photos are stored as photo0, photo1, ... under the album node
        for (DataSnapshot child : snapshot.getChildren()) {
            postListener.owner.photoUrl = String.valueOf(snapshot.child("photo" + String.valueOf(postListener.owner.photoIndex)).getValue());
            postListener.owner. photoUrls.add(postListener.owner. photoUrl);
            postListener.owner.photoIndex++;
        }
        final PagerAdapter imageAdapter=new ImagePagerAdapter(postListener. owner, postListener.owner. photoUrls,postListener.postKey,"Immobilier");
        postListener.owner. photoPager.setAdapter(imageAdapter);

        final CircleIndicator indicator =postListener. owner.findViewById(R.id.indicator);
        indicator.setViewPager(postListener.owner.photoPager);
        // The indicator observes the adapter so its dots follow changes to the page count.
        imageAdapter.registerDataSetObserver(indicator.getDataSetObserver());
    }
}
