/*
 * One-shot result handler that marks the like icon and text on the loader's activity as liked when
 * its query returns any entry. When nothing matches it leaves them unchanged, and a cancelled read
 * is ignored.
 */
package com.Welbetix.welbetix.activities;

import android.graphics.Color;
import android.widget.ImageView;
import android.widget.TextView;

import com.Welbetix.welbetix.R;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

class LikeStateListener3 implements ValueEventListener {
    final OrdinateurLoader loader;
    final ImageView likeIcon;
    final TextView likeText;

    LikeStateListener3(OrdinateurLoader loader, ImageView likeIcon, TextView likeText) {
        this.loader = loader;
        this.likeIcon = likeIcon;
        this.likeText = likeText;
    }

    @Override
    public void onCancelled(DatabaseError databaseError) {

    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
        // exists() is true when the query matched at least one child, which switches the icon to
        // jaimeblue and the text to the #0284FE blue.
        if (dataSnapshot.exists()) {
            this.likeIcon.setImageDrawable(loader.activity.getResources().getDrawable(R.drawable.jaimeblue));
            this.likeText.setTextColor(Color.parseColor("#0284FE"));
        }
    }
}
