/*
 * Toggles the signed-in user's like on a post once a read of the like entry returns: an existing
 * entry is deleted and a missing one is written as a keyid. The icon, the count colour, the
 * activity's likesCount and the stored likes total then follow the same direction. The user id,
 * activity and category are all reached through likeClickListener.articleListener, so they must be
 * set before the read returns.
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
import com.google.firebase.database.ServerValue;
import com.google.firebase.database.ValueEventListener;

class LikeToggleListener6 implements ValueEventListener {
    /**
     * keyId is the post's key under Statut/Vente_achat/<category>; likeListRef is the post's like
     * list, keyed by user id.
     */
    final LikeClickListener6 likeClickListener; final ImageView likeimage; final TextView likecount; final DatabaseReference likeListRef; final String keyId;
    LikeToggleListener6(LikeClickListener6 listener, ImageView likeimage, TextView likecount, DatabaseReference likeListRef, String keyId) { this.likeClickListener = listener; this.likeimage = likeimage; this.likecount = likecount; this.likeListRef = likeListRef; this.keyId = keyId; }
    /**
     * A failed read does nothing, so neither the like entry nor any count changes.
     */
    @Override public void onCancelled(DatabaseError error) {}
    @Override public void onDataChange(DataSnapshot snapshot) {
        // Already liked: remove the like, otherwise add it
        if (snapshot.exists()) {
            // The grey icon and #808080 text mark the not-liked state.
            likeimage.setImageDrawable(likeClickListener.articleListener.activity.getResources().getDrawable(R.drawable.pppp));
            likecount.setTextColor(Color.parseColor("#808080"));
            // Writing null deletes the user's entry, so the list holds at most one entry per user.
            likeListRef.child(likeClickListener.articleListener.currentUserId).setValue(null);
            // This counts only on screen; the stored total is changed separately below through a
            // server increment.
            likeClickListener.articleListener.activity.likesCount--;
        } else {
            // The entry's key and its kid field are both the user id.
            keyid likekey = new keyid(likeClickListener.articleListener.currentUserId);
            likeClickListener.articleListener.activity.likesCount++;
            // The blue icon and #0284FE text mark the liked state.
            likeimage.setImageDrawable(likeClickListener.articleListener.activity.getResources().getDrawable(R.drawable.jaimeblue));
            likecount.setTextColor(Color.parseColor("#0284FE"));
            likeListRef.child(likeClickListener.articleListener.currentUserId).setValue(likekey);
        }
        // The stored total changes by the same ±1, so likes written meanwhile from other screens
        // are kept.
        likeClickListener.articleListener.activity.rootDatabase.getReference("Statut").child("Vente_achat").child(likeClickListener.articleListener.activity.category).child(keyId).child("likes").setValue(ServerValue.increment(snapshot.exists() ? -1 : 1));
    }
}
