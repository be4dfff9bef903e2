/*
 * Fills in the listing owner's name and photo from the owner lookup, loads the photo into the
 * avatar and shows the name; the profile button later passes on the stored values.
 */
package com.Welbetix.welbetix.activities;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

class OwnerListener3 implements ValueEventListener {
    final OrdinateurLoader loader;

    OwnerListener3(OrdinateurLoader loader) {
        this.loader = loader;
    }

    @Override
    public void onCancelled(DatabaseError databaseError) {

    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
        // Each child overwrites the same fields, so with several records the last one wins, and a
        // missing field becomes the text "null".
        for (DataSnapshot dsp : dataSnapshot.getChildren()) {
            loader.activity.ownerName = String.valueOf(dsp.child("nom").getValue());
            loader.activity.ownerPhoto = String.valueOf(dsp.child("photo").getValue());
            com.bumptech.glide.Glide.with(loader.activity).load(loader.activity.ownerPhoto).into(loader.activity.ownerAvatar);
            loader.activity.nameView.setText(loader.activity.ownerName);
        }
    }
}
