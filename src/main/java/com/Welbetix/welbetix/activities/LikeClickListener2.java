/*
 * Like button handler for a real-estate sale post. It queries the post's listedejaime entries for
 * the current user and passes the result to LikeToggleListener2.
 */
package com.Welbetix.welbetix.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.Welbetix.welbetix.R;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

class LikeClickListener2 implements View.OnClickListener {
    final PostListener postListener;

    LikeClickListener2(PostListener postListener) {
        this.postListener = postListener;
    }

    /**
     * Runs the same "listedejaime" lookup as the initial state check. LikeToggleListener then
     * decides from the result whether to like or unlike.
     */
    public void onClick(View view) {
        final String postKey=postListener.intent.getStringExtra("keyid");
        final ImageView   likeIcon =postListener. owner.findViewById(R.id.jaimeid);
        final TextView    likeText = postListener.owner.findViewById(R.id.jj);
        // The path Statut/Vente_achat/Immobilier/postKey/listedejaime is fixed to the real-estate
        // category, so this handler suits only those posts.
        final DatabaseReference listedejaime = FirebaseDatabase.getInstance().getReference().child("Statut").child("Vente_achat").child("Immobilier").child(postKey).child("listedejaime");
        // The query returns only entries whose kid field equals currentUserId. LikeToggleListener2
        // also receives the two views, the list reference and the post key.
        listedejaime.orderByChild("kid").equalTo(postListener.currentUserId).addListenerForSingleValueEvent(new LikeToggleListener2(this, likeIcon, likeText, listedejaime, postKey));
    }
}
