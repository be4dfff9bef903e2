/*
 * Reacts to a read of the current user's own like entry and flips the like either way. An existing
 * entry is deleted, the icon and text turn grey, and the screen's likes counter drops by one.
 * Otherwise a keyid record is written under the user id and the counter rises. In both cases the
 * post's stored total under the ordinateurs listings moves by the same one.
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

class LikeToggleListener3 implements ValueEventListener {
    final LikeClickListener3 clickListener;
    final ImageView likeIcon;
    final TextView likeText;
    final DatabaseReference likeRef;
    final String post_key;

    LikeToggleListener3(LikeClickListener3 clickListener, ImageView likeIcon, TextView likeText, DatabaseReference likeRef, String post_key) {
        this.clickListener = clickListener;
        this.likeIcon = likeIcon;
        this.likeText = likeText;
        this.likeRef = likeRef;
        this.post_key = post_key;
    }

    @Override
    public void onCancelled(DatabaseError databaseError) {

    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
        // The snapshot covers only this user's child, so whether it exists decides if this tap is
        // an unlike or a like.
        if (dataSnapshot.exists()) {
            this.likeIcon.setImageDrawable(clickListener.loader.activity.getResources().getDrawable(R.drawable.pppp));
            this.likeText.setTextColor(Color.parseColor("#808080"));
            this.likeRef.child(clickListener.loader.currentUserId).setValue(null);
            clickListener.loader.activity.likes--;
        } else {
            final keyid like = new keyid(clickListener.loader.currentUserId);
            clickListener.loader.activity.likes++;
            this.likeIcon.setImageDrawable(clickListener.loader.activity.getResources().getDrawable(R.drawable.jaimeblue));
            this.likeText.setTextColor(Color.parseColor("#0284FE"));
            this.likeRef.child(clickListener.loader.currentUserId).setValue(like);
        }
        final FirebaseDatabase database = FirebaseDatabase.getInstance();
        DatabaseReference likesCountRef = database.getReference("Statut")
                .child("Vente_achat")
                .child("ordinateurs").child(post_key)
                .child("likes");
        // exists() is asked again on the same snapshot, so the sign matches the branch above. For
        // example, a stored 7 that another user's like raises to 8 meanwhile becomes 7 after this
        // unlike.
        likesCountRef.setValue(ServerValue.increment(dataSnapshot.exists() ? -1 : 1));

    }
}
