package com.Welbetix.welbetix.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.Welbetix.welbetix.R;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

class LikeClickListener implements View.OnClickListener {
    final PostListener postListener;

    LikeClickListener(PostListener postListener) {
        this.postListener = postListener;
    }

    /**
     * Runs the same "listedejaime" lookup as the initial state check. LikeToggleListener then
     * decides from the result whether to like or unlike.
     */
    public void onClick(View view) {
        final String postKey=postListener.intent.getStringExtra("keyid");
        final ImageView   jaime =postListener. owner.findViewById(R.id.jaimeid);
        final TextView    jj = postListener.owner.findViewById(R.id.jj);
        final DatabaseReference listedejaime = FirebaseDatabase.b().d().v("Statut").v("Vente_achat").v("Immobilier").v(postKey).v("listedejaime");
        listedejaime.k("kid").g(postListener.currentUserId).b(new LikeToggleListener(this, jaime, jj, listedejaime, postKey));
    }
}
