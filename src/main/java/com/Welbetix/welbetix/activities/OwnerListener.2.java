package com.Welbetix.welbetix.activities;

import com.bumptech.glide.Glide;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

/**
 * Takes the name and photo from each returned record, so if there are several, the last one wins.
 */
class OwnerListener implements ValueEventListener {
    final PostListener postListener;

    OwnerListener(PostListener postListener) {
        this.postListener = postListener;
    }

    public void onCancelled(DatabaseError error) {
    }

    public void onDataChange(DataSnapshot snapshot) {
        for (final DataSnapshot child : snapshot.d()){
            postListener.owner.ownerName=String.valueOf(child.b("nom").h());
            postListener.owner.ownerPhoto=String.valueOf(child.b("photo").h());;
            Glide.u(postListener.owner).t(postListener.owner.ownerPhoto).u0(postListener.owner. ownerAvatar);
            postListener.owner.ownerNameText.setText(postListener.owner.ownerName);
        }
    }
}
