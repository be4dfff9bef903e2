/*
 * Opens the changepws screen when clicked, using the settings activity held by the
 * UserLoadListener that created this listener both as the Intent's context and to start it.
 */
package com.Welbetix.welbetix;

import android.content.Intent;
import android.view.View;

class ChangePasswordClickListener implements View.OnClickListener {
    final UserLoadListener userLoadListener;

    ChangePasswordClickListener(UserLoadListener userLoadListener) {
        this.userLoadListener = userLoadListener;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(userLoadListener.settingsActivity.getBaseContext(), changepws.class);
        userLoadListener.settingsActivity.startActivity(intent);
    }
}
