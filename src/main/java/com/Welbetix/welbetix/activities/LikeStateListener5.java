/*
 * Marks a service post as liked when the load-time query finds the current user's like entry. It
 * sets the blue icon and the blue label colour that LikeToggleListener5 also uses for a like.
 */
package com.Welbetix.welbetix.activities;

import android.graphics.Color;
import android.widget.ImageView;
import android.widget.TextView;

import com.Welbetix.welbetix.R;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

class LikeStateListener5 implements ValueEventListener {
    final ServiceLoadListener listener;
    final ImageView likeIcon;
    final TextView likeLabel;

    LikeStateListener5(ServiceLoadListener serviceLoadListener, ImageView imageView, TextView textView) {
        this.listener = serviceLoadListener;
        this.likeIcon = imageView;
        this.likeLabel = textView;
    }

    /**
     * A failed read leaves the views unchanged.
     */
    @Override
    public void onCancelled(DatabaseError databaseError) {
    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
        // An empty snapshot means this user has not liked the post, and the default look stays.
        if (dataSnapshot.exists()) {
            // The drawable comes from the service loader's activity resources.
            this.likeIcon.setImageDrawable(this.listener.activity.getResources().getDrawable(R.drawable.jaimeblue));
            this.likeLabel.setTextColor(Color.parseColor("#0284FE"));
        }
    }
}
