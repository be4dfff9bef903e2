/*
 * Click handler that opens the listrordinateur screen from the activity held by an
 * OrdinateurLoader, starting it from the base context without finishing the current one.
 */
package com.Welbetix.welbetix.activities;

import android.content.Intent;
import android.view.View;

class BackClickListener2 implements View.OnClickListener {
    final OrdinateurLoader loader;

    BackClickListener2(OrdinateurLoader loader) {
        this.loader = loader;
    }

    @Override
    public void onClick(View v) {
        Intent launchnextactivity = new Intent(loader.activity.getBaseContext(), listrordinateur.class);
        loader.activity.startActivity(launchnextactivity);
    }
}
