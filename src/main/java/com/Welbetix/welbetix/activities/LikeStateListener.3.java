package com.Welbetix.welbetix.activities;

import android.graphics.Color;
import android.widget.ImageView;
import android.widget.TextView;

import com.Welbetix.welbetix.R;
import com.google.firebase.database.a;
import com.google.firebase.database.b_2;
import com.google.firebase.database.q;

class LikeStateListener implements q {
    final OrdinateurLoader loader;
    final ImageView likeIcon;
    final TextView likeText;

    LikeStateListener(OrdinateurLoader loader, ImageView likeIcon, TextView likeText) {
        this.loader = loader;
        this.likeIcon = likeIcon;
        this.likeText = likeText;
    }

    @Override
    public void a(b_2 databaseError) {

    }

    @Override
    public void b(a dataSnapshot) {
        if (dataSnapshot.c()) {
            this.likeIcon.setImageDrawable(loader.activity.getResources().getDrawable(R.drawable.jaimeblue));
            this.likeText.setTextColor(Color.parseColor("#0284FE"));
        }
    }
}
