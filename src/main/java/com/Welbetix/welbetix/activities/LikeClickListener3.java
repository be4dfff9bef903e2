/*
 * Like button handler for a computer sale post. Each tap looks up the signed-in user's entry in
 * the post's listedejaime list and passes the one-time read, with the like icon and count views,
 * to LikeToggleListener3.
 */
package com.Welbetix.welbetix.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.Welbetix.welbetix.R;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

class LikeClickListener3 implements View.OnClickListener {
    final OrdinateurLoader loader;

    LikeClickListener3(OrdinateurLoader loader) {
        this.loader = loader;
    }

    @Override
    public void onClick(View v) {
        final String postKey = loader.intent.getStringExtra("keyid");
        final ImageView likewhite = loader.activity.findViewById(R.id.jaimeid);
        final TextView likenumwhite = loader.activity.findViewById(R.id.jj);
        final DatabaseReference mDatabase = FirebaseDatabase.getInstance().getReference();
        final DatabaseReference  ref = mDatabase
                .child("Statut")
                .child("Vente_achat")
                .child("ordinateurs")
                .child(postKey)
                .child("listedejaime");
        // addListenerForSingleValueEvent reads once, so the toggle acts on the state at tap time
        // and later database changes do not trigger it again.
        ref.orderByChild("kid").equalTo(loader.currentUserId).addListenerForSingleValueEvent(new LikeToggleListener3(this, likewhite, likenumwhite, ref, postKey));
    }
}
