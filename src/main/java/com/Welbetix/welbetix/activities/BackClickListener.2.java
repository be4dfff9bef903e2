package com.Welbetix.welbetix.activities;

import android.content.Intent;
import android.view.View;

class BackClickListener implements View.OnClickListener {
    final OrdinateurLoader loader;

    BackClickListener(OrdinateurLoader loader) {
        this.loader = loader;
    }

    @Override
    public void onClick(View v) {
        Intent launchnextactivity = new Intent(loader.activity.getBaseContext(), listrordinateur.class);
        loader.activity.startActivity(launchnextactivity);
    }
}
