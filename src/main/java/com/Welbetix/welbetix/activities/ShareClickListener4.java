/*
 * Share button for the car listing screen; the load listener serves only to reach its activity,
 * which starts the send intent, and no listing field goes into the message.
 */
package com.Welbetix.welbetix.activities;

import android.content.Intent;
import android.view.View;

/**
 * Shares a fixed promotional text as text/plain; the system picks the receiving app.
 */
class ShareClickListener4 implements View.OnClickListener {
    final VoitureLoadListener loadListener;

    ShareClickListener4(VoitureLoadListener loadListener) {
        this.loadListener = loadListener;
    }

    @Override
    public void onClick(View v) {
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_TEXT, " Téléchargez l'application Chance dz maintenant depuis  play Store : https://play.google.com/store/apps/details?id=com.Welbetix.welbetix");
        shareIntent.setType("text/plain");
        loadListener.activity.startActivity(shareIntent);
    }
}
