package com.Welbetix.welbetix.activities;

import com.bumptech.glide.Glide;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

/**
 * Looks up users whose userid field matches the owner. If several match, the last one wins; if
 * none match, name and photo are left unset. Nothing is done once the screen is destroyed.
 */
class OwnerLoadListener implements ValueEventListener {
    final VoitureLoadListener loadListener;

    OwnerLoadListener(VoitureLoadListener loadListener) {
        this.loadListener = loadListener;
    }

    @Override
    public void onCancelled(DatabaseError databaseError) {
    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
        if (loadListener.activity.isDestroyed()) {
            return;
        }
        for (DataSnapshot datas : dataSnapshot.getChildren()) {
            loadListener.activity.ownerName = String.valueOf(datas.child("nom").getValue());
            loadListener.activity.ownerPhoto = String.valueOf(datas.child("photo").getValue());
            Glide.with(loadListener.activity).load(loadListener.activity.ownerPhoto).into(loadListener.activity.ownerImage);
            loadListener.activity.nameView.setText(loadListener.activity.ownerName);
        }
    }
}
