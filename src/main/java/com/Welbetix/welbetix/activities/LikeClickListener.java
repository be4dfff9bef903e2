/*
 * On a tap of the like row, checks whether the current user already has an entry in the contest's
 * listedejaime list, and passes the result to LikeToggleListener, which flips the state. The
 * contest id comes from the launching intent.
 */
package com.Welbetix.welbetix.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.Welbetix.welbetix.R;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

class LikeClickListener implements View.OnClickListener {
    final ContestDetailListener detail;

    LikeClickListener(ContestDetailListener detail) {
        this.detail = detail;
    }

    @Override
    public void onClick(View view) {
        String keyid = detail.intent.getStringExtra("keyid");
        final ImageView heart = detail.outer.findViewById(R.id.jaimeid);
        final TextView likestext = detail.outer.findViewById(R.id.jj);
        final DatabaseReference likesRef = FirebaseDatabase.getInstance().getReference().child("Statut").child("Concour").child(keyid).child("listedejaime");
        // Matches on the kid field, while LikeToggleListener writes under a child keyed by the
        // uid.
        likesRef.orderByChild("kid").equalTo(detail.currentUserId).addListenerForSingleValueEvent(new LikeToggleListener(this, heart, likestext, likesRef, keyid));
    }
}
