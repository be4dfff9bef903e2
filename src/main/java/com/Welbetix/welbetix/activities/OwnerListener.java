/*
 * Receives the User query filtered to userid equal to the contest owner and shows the owner's name
 * and avatar. The result is a list of matching users, so the loop runs once per match and the last
 * match wins.
 */
package com.Welbetix.welbetix.activities;

import com.bumptech.glide.Glide;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

class OwnerListener implements ValueEventListener {
    final ContestDetailListener detail;

    OwnerListener(ContestDetailListener detail) {
        this.detail = detail;
    }

    @Override
    public void onCancelled(DatabaseError databaseError) {
    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
        // A result that arrives after the activity is destroyed is dropped so Glide is not started
        // for it.
        if (detail.outer.isDestroyed()) {
            return;
        }
        for (DataSnapshot userSnapShot : dataSnapshot.getChildren()) {
            detail.outer.ownerName = String.valueOf(userSnapShot.child("nom").getValue());
            detail.outer.ownerPhoto = String.valueOf(userSnapShot.child("photo").getValue());
            Glide.with(detail.outer).load(detail.outer.ownerPhoto).into(detail.outer.userImage);
            detail.outer.nameView.setText(detail.outer.ownerName);
        }
    }
}
