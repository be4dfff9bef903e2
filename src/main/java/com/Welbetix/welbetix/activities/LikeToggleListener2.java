/*
 * Receives the result of the click's query for the current user's entry in a post's like list.
 * When an entry was found it removes it, resets the icon to grey and lowers the owner activity's
 * likeCount. Otherwise it stores a new keyid entry, turns the icon blue and raises likeCount. The
 * like list reference and post key are passed in, but the counter always written is under
 * Statut/Vente_achat/Immobilier.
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

/**
 * Flips the current user's like and changes the stored "likes" by one.
 */
class LikeToggleListener2 implements ValueEventListener {
    /**
     * The click listener, through whose postListener the owner activity and current user id are
     * reached.
     */
    final LikeClickListener2 likeClickListener;
    final ImageView likeIcon;
    final TextView likeText;
    /**
     * The post's like list, in which the user's entry sits under the user id as key.
     */
    final DatabaseReference likeRef;
    final String postKey;

    LikeToggleListener2(LikeClickListener2 likeClickListener, ImageView likeIcon, TextView likeText, DatabaseReference likeRef, String postKey) {
        this.likeClickListener = likeClickListener;
        this.likeIcon = likeIcon;
        this.likeText = likeText;
        this.likeRef = likeRef;
        this.postKey = postKey;
    }

    /**
     * A cancelled query leaves the icon, text, list and count unchanged.
     */
    public void onCancelled(DatabaseError error) {
    }

    public void onDataChange(DataSnapshot snapshot) {
        // The snapshot is the query result, so exists() means at least one entry matched this
        // user.
        if (snapshot.exists()){
            likeIcon.setImageDrawable(likeClickListener.postListener.owner.getResources().getDrawable(R.drawable.pppp));
            likeText.setTextColor(Color.parseColor("#808080"));
            // Writing null deletes the child keyed by the user id, which is where the else branch
            // stores it.
            likeRef.child( likeClickListener.postListener.currentUserId).setValue(null);
            // Only the local count changes here, so 5 becomes 4.
            likeClickListener.postListener.owner. likeCount--;
        }else {

            // The new entry is built from the current user's id.
            final keyid   likeEntry=new keyid(likeClickListener.postListener.currentUserId);
            // The local count rises, so 4 becomes 5, while the stored total is changed separately
            // below.
            likeClickListener.postListener.owner. likeCount=likeClickListener.postListener.owner. likeCount + 1;
            likeIcon.setImageDrawable(likeClickListener.postListener.owner.getResources().getDrawable(R.drawable.jaimeblue));
            likeText.setTextColor(Color.parseColor("#0284FE"));
            // Storing under the user's id means a second like by the same user overwrites rather
            // than duplicates.
            likeRef.child(likeClickListener.postListener.currentUserId).setValue(likeEntry);

        }
        // Written as a change of one, so likes stored meanwhile by other users are kept.
        FirebaseDatabase.getInstance().getReference("Statut").child("Vente_achat").child("Immobilier").child(postKey).child("likes").setValue(ServerValue.increment(snapshot.exists() ? -1 : 1));
    }
}
