/*
 * Marks a car listing as liked on load. When the query for this user's like entry is non-empty,
 * the icon becomes the blue like drawable and the count text turns blue.
 */
package com.Welbetix.welbetix.activities;

import android.graphics.Color;
import android.widget.ImageView;
import android.widget.TextView;

import com.Welbetix.welbetix.R;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

class LikeStateListener4 implements ValueEventListener {
    final VoitureLoadListener loadListener;
    final ImageView likeIcon;
    final TextView likeCountView;

    LikeStateListener4(VoitureLoadListener loadListener, ImageView likeIcon, TextView likeCountView) {
        this.loadListener = loadListener;
        this.likeIcon = likeIcon;
        this.likeCountView = likeCountView;
    }

    /**
     * A cancelled read leaves the views untouched.
     */
    @Override
    public void onCancelled(DatabaseError databaseError) {
    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
        // With no matching entry, nothing changes, so the view keeps its unliked look.
        if (dataSnapshot.exists()) {
            // The drawable comes from the loader's activity resources.
            likeIcon.setImageDrawable(loadListener.activity.getResources().getDrawable(R.drawable.jaimeblue));
            likeCountView.setTextColor((Color.parseColor("#0284FE")));
        }
    }
}
