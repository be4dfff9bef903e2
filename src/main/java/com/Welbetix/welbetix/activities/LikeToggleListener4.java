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
 * Toggles this user's like and adds one to or takes one from the listing's "likes" field.
 */
class LikeToggleListener4 implements ValueEventListener {
    final LikeClickListener4 clickListener;
    final ImageView likeIcon;
    final TextView likeCountView;
    final DatabaseReference likeRef;
    final String keyId;

    LikeToggleListener4(LikeClickListener4 clickListener, ImageView likeIcon, TextView likeCountView, DatabaseReference likeRef, String keyId) {
        this.clickListener = clickListener;
        this.likeIcon = likeIcon;
        this.likeCountView = likeCountView;
        this.likeRef = likeRef;
        this.keyId = keyId;
    }

    @Override
    public void onCancelled(DatabaseError databaseError) {
    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
        // Already liked by this user: remove the like, otherwise add it
        if (dataSnapshot.exists()) {
            likeIcon.setImageDrawable(clickListener.loadListener.activity.getResources().getDrawable(R.drawable.pppp));
            likeCountView.setTextColor(Color.parseColor("#808080"));
            likeRef.child(clickListener.loadListener.userId).setValue(null);
            // likeCount is the local counter read at load time and adjusted on each toggle. For
            // example, 5 loaded becomes 6 after a like and 5 again after an unlike.
            clickListener.loadListener.activity.likeCount--;
        } else {
            keyid key = new keyid(clickListener.loadListener.userId);
            clickListener.loadListener.activity.likeCount++;
            likeIcon.setImageDrawable(clickListener.loadListener.activity.getResources().getDrawable(R.drawable.jaimeblue));
            likeCountView.setTextColor((Color.parseColor("#0284FE")));
            likeRef.child(clickListener.loadListener.userId).setValue(key);
        }
        // The stored total changes by one rather than taking the local count, so likes that others
        // made meanwhile are kept.
        FirebaseDatabase.getInstance().getReference("Statut").child("Vente_achat").child("voitures").child(keyId).child("likes").setValue(ServerValue.increment(dataSnapshot.exists() ? -1 : 1));
    }
}
