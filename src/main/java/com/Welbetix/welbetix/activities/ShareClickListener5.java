/*
 * Shares a fixed plain-text invitation with a download link through ACTION_SEND, started from the
 * ServiceLoadListener's activity; no data of the post goes into it.
 */
package com.Welbetix.welbetix.activities;

import android.content.Intent;
import android.view.View;

class ShareClickListener5 implements View.OnClickListener {
    final ServiceLoadListener listener;

    ShareClickListener5(ServiceLoadListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, " Téléchargez l'application Chance dz maintenant depuis  play Store : https://play.google.com/store/apps/details?id=com.Welbetix.welbetix");
        // The text/plain type lets any app that accepts plain text receive the share.
        sendIntent.setType("text/plain");
        this.listener.activity.startActivity(sendIntent);
    }
}
