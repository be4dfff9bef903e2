/*
 * Toggles the current user's like on a car listing. A tap queries, once, the listing's
 * listedejaime entries whose kid equals the user's id. It passes the result, the like icon, the
 * count text, the list reference and the key to LikeToggleListener4, which decides whether to add
 * or remove the like.
 */
package com.Welbetix.welbetix.activities;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.Welbetix.welbetix.R;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

class LikeClickListener4 implements View.OnClickListener {
    final VoitureLoadListener loadListener;

    LikeClickListener4(VoitureLoadListener loadListener) {
        this.loadListener = loadListener;
    }

    @Override
    public void onClick(View v) {
        Intent intent = loadListener.intent;
        // The listing key comes from the intent that opened the screen.
        String keyId = intent.getStringExtra("keyid");
        ImageView jaimeid = loadListener.activity.findViewById(R.id.jaimeid);
        TextView jj = loadListener.activity.findViewById(R.id.jj);
        // The like list sits at Statut/Vente_achat/voitures/<key>/listedejaime.
        DatabaseReference postRef = FirebaseDatabase.getInstance().getReference().child("Statut").child("Vente_achat").child("voitures").child(keyId).child("listedejaime");
        // The listener reads once and is then removed, so each tap starts a fresh query.
        postRef.orderByChild("kid").equalTo(loadListener.userId).addListenerForSingleValueEvent(new LikeToggleListener4(this, jaimeid, jj, postRef, keyId));
    }
}
