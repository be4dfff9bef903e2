/*
 * Shows a post as already liked when the query for the current user's like entry returns anything.
 * It swaps in the blue like icon and colours the text the same blue that the toggle uses.
 */
package com.Welbetix.welbetix.activities;

import android.graphics.Color;
import android.widget.ImageView;
import android.widget.TextView;

import com.Welbetix.welbetix.R;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

class LikeStateListener2 implements ValueEventListener {
    final PostListener postListener;
    final ImageView likeIcon;
    final TextView likeText;

    LikeStateListener2(PostListener postListener, ImageView likeIcon, TextView likeText) {
        this.postListener = postListener;
        this.likeIcon = likeIcon;
        this.likeText = likeText;
    }

    public void onCancelled(DatabaseError error) {
    }

    public void onDataChange(DataSnapshot snapshot) {
        // An empty result leaves the icon and text as laid out, so only the liked state is drawn
        // here.
        if (snapshot.exists()){
            // Resources are taken from the post listener's owner activity.
            likeIcon.setImageDrawable(postListener.owner.getResources().getDrawable(R.drawable.jaimeblue));
            likeText.setTextColor(Color.parseColor("#0284FE"));
        }
    }
}
