/*
 * Flips the current user's like on a contest, based on the query result from LikeClickListener. An
 * existing entry is removed and the icon turns grey; otherwise a keyid entry keyed by the uid is
 * written and the icon turns blue. In both cases the activity's local likes count and the stored
 * likes counter move by one in the same direction.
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

class LikeToggleListener implements ValueEventListener {
    final LikeClickListener likeClick;
    final ImageView likeImage;
    final TextView likeText;
    final DatabaseReference likeRef;
    final String contestId;

    LikeToggleListener(LikeClickListener likeClick, ImageView likeImage, TextView likeText, DatabaseReference likeRef, String contestId) {
        this.likeClick = likeClick;
        this.likeImage = likeImage;
        this.likeText = likeText;
        this.likeRef = likeRef;
        this.contestId = contestId;
    }

    @Override
    public void onCancelled(DatabaseError databaseError) {
    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
        if (dataSnapshot.exists()) {
            likeImage.setImageDrawable(likeClick.detail.outer.getResources().getDrawable(R.drawable.pppp));
            likeText.setTextColor(Color.parseColor("#808080"));
            // Writing null removes the child.
            likeRef.child(likeClick.detail.currentUserId).setValue(null);
            likeClick.detail.outer.likes--;
        } else {
            keyid like = new keyid(likeClick.detail.currentUserId);
            likeClick.detail.outer.likes++;
            likeImage.setImageDrawable(likeClick.detail.outer.getResources().getDrawable(R.drawable.jaimeblue));
            likeText.setTextColor(Color.parseColor("#0284FE"));
            likeRef.child(likeClick.detail.currentUserId).setValue(like);
        }
        // ServerValue.increment applies the change on the server, so likes from other users at the
        // same time are not overwritten. Example: an existing entry gives -1, no entry gives +1.
        FirebaseDatabase.getInstance().getReference("Statut").child("Concour").child(contestId).child("likes").setValue(ServerValue.increment(dataSnapshot.exists() ? -1 : 1));
    }
}
