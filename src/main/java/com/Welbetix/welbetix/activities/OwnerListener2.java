/*
 * Copies the owner's name and photo from a database result into the owner activity and shows them
 * in ownerAvatar and ownerNameText; MessageClickListener2 later reads the same fields.
 */
package com.Welbetix.welbetix.activities;

import com.bumptech.glide.Glide;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

class OwnerListener2 implements ValueEventListener {
    final PostListener postListener;

    OwnerListener2(PostListener postListener) {
        this.postListener = postListener;
    }

    /**
     * A failed read leaves the owner fields and views unchanged.
     */
    public void onCancelled(DatabaseError error) {
    }

    public void onDataChange(DataSnapshot snapshot) {
        // The screen may be gone by the time the owner record arrives.
        if (postListener.owner.isDestroyed()) return;
        // Each child is one match: with several, the last one wins; with none, nothing changes.
        for (final DataSnapshot child : snapshot.getChildren()){
            // String.valueOf turns a missing value into the text "null".
            postListener.owner.ownerName=String.valueOf(child.child("nom").getValue());
            postListener.owner.ownerPhoto=String.valueOf(child.child("photo").getValue());
            Glide.with(postListener.owner).load(postListener.owner.ownerPhoto).into(postListener.owner. ownerAvatar);
            postListener.owner.ownerNameText.setText(postListener.owner.ownerName);
        }
    }
}
