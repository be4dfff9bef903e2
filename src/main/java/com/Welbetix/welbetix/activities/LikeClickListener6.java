/*
 * Toggles the current user's like on an article. A tap runs a one-time query on listedejaime under
 * Statut/Vente_achat/<category>/<key> for an entry whose kid equals the user's id. It hands the
 * result to LikeToggleListener6 along with the icon, the count text, the list reference and the
 * key.
 */
package com.Welbetix.welbetix.activities;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.Welbetix.welbetix.R;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

class LikeClickListener6 implements View.OnClickListener {
    final ArticleListener articleListener;
    LikeClickListener6(ArticleListener listener) { this.articleListener = listener; }
    @Override public void onClick(View v) {
        Intent intent = articleListener.postIntent;
        // The article key comes from the intent that opened the screen.
        String keyId = intent.getStringExtra("keyid");
        final ImageView likeimage = articleListener.activity.findViewById(R.id.jaimeid);
        final TextView likecount = articleListener.activity.findViewById(R.id.jj);
        // The category segment comes from the activity, so it must be set before a tap.
        final DatabaseReference likeListRef = FirebaseDatabase.getInstance().getReference().child("Statut").child("Vente_achat").child(articleListener.activity.category).child(keyId).child("listedejaime");
        // A single-value read, so repeated taps each start a new query.
        likeListRef.orderByChild("kid").equalTo(articleListener.currentUserId).addListenerForSingleValueEvent(new LikeToggleListener6(this, likeimage, likecount, likeListRef, keyId));
    }
}
