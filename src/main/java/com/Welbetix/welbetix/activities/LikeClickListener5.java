/*
 * Toggles the current user's like on a service post. A tap runs a one-time query on the post's
 * listedejaime entries for a kid equal to the user's id. It hands the result, with the views, the
 * list reference and the key, to LikeToggleListener5.
 */
package com.Welbetix.welbetix.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.Welbetix.welbetix.R;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

class LikeClickListener5 implements View.OnClickListener {
    final ServiceLoadListener listener;
    /**
     * The viewer's id, used as the query value here and as the entry key in the toggle step.
     */
    final String userId;

    LikeClickListener5(ServiceLoadListener listener, String userId) {
        this.listener = listener;
        this.userId = userId;
    }

    @Override
    public void onClick(View v) {
        // The post key comes from the intent that opened the screen.
        final String kid = this.listener.intent.getStringExtra("keyid");
        final ImageView jaime = this.listener.activity.findViewById(R.id.jaimeid);
        final TextView jj = this.listener.activity.findViewById(R.id.jj);
        // The like list path is Statut/Demande_service/<key>/listedejaime.
        DatabaseReference listedejaime = FirebaseDatabase.getInstance().getReference().child("Statut").child("Demande_service").child(kid).child("listedejaime");
        // A single-value read, so each tap queries afresh.
        listedejaime.orderByChild("kid").equalTo(this.userId).addListenerForSingleValueEvent(new LikeToggleListener5(this, jaime, jj, listedejaime, kid));
    }
}
