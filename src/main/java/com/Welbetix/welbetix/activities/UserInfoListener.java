/*
 * Receives the answer to the User query for records whose userid equals the post owner's id. For
 * each match it stores nom and photo in the activity's ownerName and ownerPhoto, loads the avatar
 * with Glide and shows the name. With several matches the last one wins; with none, the name view
 * and both fields stay unchanged.
 */
package com.Welbetix.welbetix.activities;

import com.bumptech.glide.Glide;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

class UserInfoListener implements ValueEventListener {
    final ServiceLoadListener listener;

    UserInfoListener(ServiceLoadListener listener) {
        this.listener = listener;
    }

    @Override // com.google.firebase.database.ValueEventListener
    public void onCancelled(DatabaseError databaseError) {
    }

    @Override // com.google.firebase.database.ValueEventListener
    public void onDataChange(DataSnapshot dataSnapshot) {
        for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
            this.listener.activity.ownerName = String.valueOf(snapshot.child("nom").getValue());
            this.listener.activity.ownerPhoto = String.valueOf(snapshot.child("photo").getValue());
            Glide.with(this.listener.activity).load(this.listener.activity.ownerPhoto).into(this.listener.activity.ownerAvatar);
            this.listener.activity.nameView.setText(this.listener.activity.ownerName);
        }
    }
}
