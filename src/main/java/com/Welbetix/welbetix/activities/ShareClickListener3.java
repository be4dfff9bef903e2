/*
 * Share button for the computer listing screen: each tap sends a fixed download invitation as
 * plain text through ACTION_SEND, using only the loader's activity and no listing data.
 */
package com.Welbetix.welbetix.activities;

import android.content.Intent;
import android.view.View;

class ShareClickListener3 implements View.OnClickListener {
    final OrdinateurLoader loader;

    ShareClickListener3(OrdinateurLoader loader) {
        this.loader = loader;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT, " Téléchargez l'application Chance dz maintenant depuis  play Store : https://play.google.com/store/apps/details?id=com.Welbetix.welbetix");
        intent.setType("text/plain");
        loader.activity.startActivity(intent);
    }
}
