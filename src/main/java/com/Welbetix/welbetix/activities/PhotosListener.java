/*
 * Fills the contest's photo pager from the albumphoto node and attaches the dot indicator that
 * follows the pager's pages.
 */
package com.Welbetix.welbetix.activities;

import androidx.viewpager.widget.PagerAdapter;

import com.Welbetix.welbetix.R;
import com.Welbetix.welbetix.adapters.ImagePagerAdapter;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import me.relex.circleindicator.CircleIndicator;

class PhotosListener implements ValueEventListener {
    final ContestDetailListener detail;

    PhotosListener(ContestDetailListener detail) {
        this.detail = detail;
    }

    @Override
    public void onCancelled(DatabaseError databaseError) {
    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
        // The loop only counts children; each pass reads the next key, photo0, photo1 and so on,
        // from the parent. Example: three children with photoCount at 0 read photo0, photo1 and
        // photo2 and leave photoCount at 3. A missing key adds the string null.
        for (DataSnapshot albmphoto : dataSnapshot.getChildren()) {
            detail.outer.photoUrl = String.valueOf(dataSnapshot.child("photo" + String.valueOf(detail.outer.photoCount)).getValue());
            detail.outer.photoUrls.add(detail.outer.photoUrl);
            detail.outer.photoCount++;
        }
        // The same list is used later to delete the files.
        PagerAdapter adapter = new ImagePagerAdapter(detail.outer, detail.outer.photoUrls, detail.contestId, "Concour");
        detail.outer.photoPager.setAdapter(adapter);
        CircleIndicator indicator = detail.outer.findViewById(R.id.indicator);
        indicator.setViewPager(detail.outer.photoPager);
        adapter.registerDataSetObserver(indicator.getDataSetObserver());
    }
}
