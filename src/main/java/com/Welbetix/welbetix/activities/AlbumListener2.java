/*
 * Fills the service post's photo pager from a single read of its album node and links the page
 * indicator to it. Each child of the snapshot adds one URL to the activity's shared photoUrls
 * list, which the delete flow also reads. The URL comes from the key "photo" plus the activity's
 * running photoIndex. The adapter is then built over that list with the post key and the
 * "Demande_service" category.
 */
package com.Welbetix.welbetix.activities;

import androidx.viewpager.widget.PagerAdapter;

import com.Welbetix.welbetix.R;
import com.Welbetix.welbetix.adapters.ImagePagerAdapter;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import me.relex.circleindicator.CircleIndicator;

class AlbumListener2 implements ValueEventListener {
    /**
     * The service loader whose activity holds photoIndex, photoUrls and the pager, and whose keyId
     * names the post.
     */
    final ServiceLoadListener listener;

    AlbumListener2(ServiceLoadListener listener) {
        this.listener = listener;
    }

    @Override // com.google.firebase.database.ValueEventListener
    public void onCancelled(DatabaseError databaseError) {
    }

    @Override // com.google.firebase.database.ValueEventListener
    public void onDataChange(DataSnapshot dataSnapshot) {
        // One pass per child. With three children and photoIndex starting at 0, the keys photo0,
        // photo1 and photo2 are read, and photoIndex ends at 3.
        for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
            this.listener.activity.albumPhoto = String.valueOf(dataSnapshot.child("photo" + this.listener.activity.photoIndex).getValue());
            this.listener.activity.photoUrls.add(this.listener.activity.albumPhoto);
            this.listener.activity.photoIndex++;
        }
        // The adapter is built only after the loop, so it sees every URL added.
        PagerAdapter adapterView = new ImagePagerAdapter(this.listener.activity, this.listener.activity.photoUrls, this.listener.keyId, "Demande_service");
        this.listener.activity.photoPager.setAdapter(adapterView);
        CircleIndicator indicator = this.listener.activity.findViewById(R.id.indicator);
        indicator.setViewPager(this.listener.activity.photoPager);
        // Registering the indicator's observer lets its dots follow later changes to the adapter's
        // data.
        adapterView.registerDataSetObserver(indicator.getDataSetObserver());
    }
}
