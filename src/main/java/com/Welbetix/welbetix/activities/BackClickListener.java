/*
 * Back arrow handler: delegates to the activity's own back handling, so it behaves like the system
 * back button.
 */
package com.Welbetix.welbetix.activities;

import android.view.View;

class BackClickListener implements View.OnClickListener {
    final PostListener postListener;

    BackClickListener(PostListener postListener) {
        this.postListener = postListener;
    }

    public void onClick(View view) {
        postListener.owner.onBackPressed();
    }
}
