package com.Welbetix.welbetix.activities;

import android.content.Intent;
import android.view.View;

class ShareClickListener implements View.OnClickListener {
    final OrdinateurLoader loader;

    ShareClickListener(OrdinateurLoader loader) {
        this.loader = loader;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT, " Téléchargez l'application Example maintenant depuis  play Store : https://play.google.com/store/apps/details?id=com.example.app");
        intent.setType("text/plain");
        loader.activity.startActivity(intent);
    }
}
