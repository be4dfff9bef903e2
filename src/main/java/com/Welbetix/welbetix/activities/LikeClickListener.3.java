package com.Welbetix.welbetix.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.Welbetix.welbetix.R;
import com.google.firebase.database.d_2;
import com.google.firebase.database.g_2;

class LikeClickListener implements View.OnClickListener {
    final OrdinateurLoader loader;

    LikeClickListener(OrdinateurLoader loader) {
        this.loader = loader;
    }

    @Override
    public void onClick(View v) {
        final String n = loader.intent.getStringExtra("keyid");
        final ImageView likewhite = loader.activity.findViewById(R.id.jaimeid);
        final TextView likenumwhite = loader.activity.findViewById(R.id.jj);
        final d_2 mDatabase = g_2.b().d();
        final d_2  ref = mDatabase
                .v("Statut")
                .v("Vente_achat")
                .v("ordinateurs")
                .v(n)
                .v("listedejaime");
        ref.k("kid").g(loader.currentUserId).b(new LikeToggleListener(this, likewhite, likenumwhite, ref, n));
    }
}
