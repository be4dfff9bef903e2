/*
 * Click handler that reaches its activity only through the VoitureLoadListener it is built with.
 * Each tap builds a fresh intent from that activity's base context.
 */
package com.Welbetix.welbetix.activities;

import android.content.Intent;
import android.view.View;

/**
 * Starts ListeVoiture without finishing this activity.
 */
class BackClickListener3 implements View.OnClickListener {
    final VoitureLoadListener loadListener;

    BackClickListener3(VoitureLoadListener loadListener) {
        this.loadListener = loadListener;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(loadListener.activity.getBaseContext(), ListeVoiture.class);
        loadListener.activity.startActivity(intent);
    }
}
