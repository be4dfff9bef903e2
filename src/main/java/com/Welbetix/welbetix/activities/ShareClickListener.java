/*
 * When the share row is tapped, sends a fixed promotional text as plain text through the system
 * ACTION_SEND intent; nothing about this contest is included.
 */
package com.Welbetix.welbetix.activities;

import android.content.Intent;

class ShareClickListener implements android.view.View.OnClickListener {
    final ContestDetailListener detail;

    ShareClickListener(ContestDetailListener detail) {
        this.detail = detail;
    }

    @Override
    public void onClick(android.view.View view) {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, " Téléchargez l'application Chance dz maintenant depuis  play Store : https://play.google.com/store/apps/details?id=com.Welbetix.welbetix");
        sendIntent.setType("text/plain");
        detail.outer.startActivity(sendIntent);
    }
}
