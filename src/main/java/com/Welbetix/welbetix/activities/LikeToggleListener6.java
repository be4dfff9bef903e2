package com.Welbetix.welbetix.activities;

import android.graphics.Color;
import android.widget.ImageView;
import android.widget.TextView;

import com.Welbetix.welbetix.R;
import com.Welbetix.welbetix.serializable.keyid;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;

/**
 * Toggles the current user's like. Entries are stored with the user id as their key, so the
 * removal and the write below address the same child.
 */
class LikeToggleListener6 implements ValueEventListener {
    final LikeClickListener6 likeClickListener; final ImageView likeimage; final TextView likecount; final DatabaseReference likeListRef; final String keyId;
    LikeToggleListener6(LikeClickListener6 listener, ImageView img, TextView cnt, DatabaseReference ref, String kid) { this.likeClickListener = listener; this.likeimage = img; this.likecount = cnt; this.likeListRef = ref; this.keyId = kid; }
    @Override public void onCancelled(DatabaseError error) {}
    @Override public void onDataChange(DataSnapshot snapshot) {
        // Already liked: remove the like, otherwise add it
        if (snapshot.exists()) {
            likeimage.setImageDrawable(likeClickListener.articleListener.activity.getResources().getDrawable(R.drawable.pppp));
            likecount.setTextColor(Color.parseColor("#808080"));
            likeListRef.child(likeClickListener.articleListener.currentUserId).setValue(null);
            likeClickListener.articleListener.activity.likesCount--;
        } else {
            keyid likekey = new keyid(likeClickListener.articleListener.currentUserId);
            likeClickListener.articleListener.activity.likesCount++;
            likeimage.setImageDrawable(likeClickListener.articleListener.activity.getResources().getDrawable(R.drawable.jaimeblue));
            likecount.setTextColor(Color.parseColor("#0284FE"));
            likeListRef.child(likeClickListener.articleListener.currentUserId).setValue(likekey);
        }
        // Writes the local likesCount after the ±1, not a recount. For example, if 4 were loaded
        // when the screen opened, one like writes 5.
        likeClickListener.articleListener.activity.rootDatabase.getReference("Statut").child("Vente_achat").child(likeClickListener.articleListener.activity.category).child(keyId).child("likes").setValue(likeClickListener.articleListener.activity.likesCount);
    }
}
