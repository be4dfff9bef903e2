/*
 * Sets the initial like appearance. If the query for the current user's like entry returns
 * anything, the heart switches to the blue drawable and the label turns blue. With no match
 * nothing changes, so the layout's default look stands for not liked.
 */
package com.Welbetix.welbetix.activities;

import android.graphics.Color;
import android.widget.ImageView;
import android.widget.TextView;

import com.Welbetix.welbetix.R;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

class LikeStateListener implements ValueEventListener {
    final ContestDetailListener detail;
    final ImageView likeImage;
    final TextView likeText;

    LikeStateListener(ContestDetailListener detail, ImageView likeImage, TextView likeText) {
        this.detail = detail;
        this.likeImage = likeImage;
        this.likeText = likeText;
    }

    @Override
    public void onCancelled(DatabaseError databaseError) {
    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
        if (dataSnapshot.exists()) {
            likeImage.setImageDrawable(detail.outer.getResources().getDrawable(R.drawable.jaimeblue));
            likeText.setTextColor(Color.parseColor("#0284FE"));
        }
    }
}
