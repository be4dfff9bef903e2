/*
 * Completes a like tap on a service post using the one-time query result for the user's entry. A
 * found entry is deleted by the user's id, the icon goes grey and the activity's likeCount drops
 * by one. Otherwise a keyid entry is written under that id, the icon turns blue and the count
 * rises. Either way, the post's stored likes field is then changed by one on the server.
 */
package com.Welbetix.welbetix.activities;

import android.graphics.Color;
import android.widget.ImageView;
import android.widget.TextView;

import com.Welbetix.welbetix.R;
import com.Welbetix.welbetix.serializable.keyid;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ServerValue;
import com.google.firebase.database.ValueEventListener;

class LikeToggleListener5 implements ValueEventListener {
    /**
     * The click listener, which holds the user id and, through its own listener, the activity with
     * likeCount.
     */
    final LikeClickListener5 listener;
    final ImageView likeIcon;
    final TextView likeLabel;
    /**
     * The post's listedejaime list, whose child keys are user ids.
     */
    final DatabaseReference likesRef;
    /**
     * The post key used to reach the likes counter under Statut/Demande_service.
     */
    final String keyId;

    LikeToggleListener5(LikeClickListener5 likeClickListener, ImageView imageView, TextView textView, DatabaseReference likesRef, String keyId) {
        this.listener = likeClickListener;
        this.likeIcon = imageView;
        this.likeLabel = textView;
        this.likesRef = likesRef;
        this.keyId = keyId;
    }

    /**
     * A failed query leaves everything unchanged.
     */
    @Override // com.google.firebase.database.ValueEventListener
    public void onCancelled(DatabaseError databaseError) {
    }

    @Override // com.google.firebase.database.ValueEventListener
    public void onDataChange(DataSnapshot dataSnapshot) {
        // A non-empty result means this user already liked the post, so the tap removes the like.
        if (dataSnapshot.exists()) {
            this.likeIcon.setImageDrawable(this.listener.listener.activity.getResources().getDrawable(R.drawable.pppp));
            this.likeLabel.setTextColor(Color.parseColor("#808080"));
            // Removing the child keyed by the user id deletes the entry that the else branch
            // writes.
            this.likesRef.child(this.listener.userId).setValue(null);
            // For example, likeCount 3 becomes 2 here, and 3 becomes 4 in the other branch.
            this.listener.listener.activity.likeCount = this.listener.listener.activity.likeCount - 1;
        } else {
            // The entry is built from the user's id.
            keyid keyid = new keyid(this.listener.userId);
            this.listener.listener.activity.likeCount = this.listener.listener.activity.likeCount + 1;
            this.likeIcon.setImageDrawable(this.listener.listener.activity.getResources().getDrawable(R.drawable.jaimeblue));
            this.likeLabel.setTextColor(Color.parseColor("#0284FE"));
            // Keyed by the user id, so a repeated like replaces the entry instead of adding a
            // second one.
            this.likesRef.child(this.listener.userId).setValue(keyid);
        }
        // Writes a relative change, not the local count, so likes stored by others since the post
        // loaded are kept.
        FirebaseDatabase.getInstance().getReference("Statut").child("Demande_service").child(this.keyId).child("likes").setValue(ServerValue.increment(dataSnapshot.exists() ? -1 : 1));
    }
}
