package com.Welbetix.welbetix.activities;

import android.graphics.Color;
import android.widget.ImageView;
import android.widget.TextView;

import com.Welbetix.welbetix.R;
import com.Welbetix.welbetix.serializable.keyid;
import com.google.firebase.database.a;
import com.google.firebase.database.b_2;
import com.google.firebase.database.d_2;
import com.google.firebase.database.g_2;
import com.google.firebase.database.q;

class LikeToggleListener implements q {
    final LikeClickListener clickListener;
    final ImageView likeIcon;
    final TextView likeText;
    final d_2 likeRef;
    final String post_key;

    LikeToggleListener(LikeClickListener clickListener, ImageView likeIcon, TextView likeText, d_2 likeRef, String post_key) {
        this.clickListener = clickListener;
        this.likeIcon = likeIcon;
        this.likeText = likeText;
        this.likeRef = likeRef;
        this.post_key = post_key;
    }

    @Override
    public void a(b_2 databaseError) {

    }

    @Override
    public void b(a dataSnapshot) {
        if (dataSnapshot.c()) {
            this.likeIcon.setImageDrawable(clickListener.loader.activity.getResources().getDrawable(R.drawable.pppp));
            this.likeText.setTextColor(Color.parseColor("#808080"));
            this.likeRef.v(clickListener.loader.currentUserId).A(null);
            clickListener.loader.activity.likes--;
        } else {
            final keyid like = new keyid(clickListener.loader.currentUserId);
            clickListener.loader.activity.likes++;
            this.likeIcon.setImageDrawable(clickListener.loader.activity.getResources().getDrawable(R.drawable.jaimeblue));
            this.likeText.setTextColor(Color.parseColor("#0284FE"));
            this.likeRef.v(clickListener.loader.currentUserId).A(like);
        }
        final g_2 d = g_2.b();
        d_2 d2 = d.e("Statut")
                .v("Vente_achat")
                .v("ordinateurs").v(post_key)
                .v("likes");
        d2.A(clickListener.loader.activity.likes);

    }
}
