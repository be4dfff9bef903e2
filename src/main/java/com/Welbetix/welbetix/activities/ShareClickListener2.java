/*
 * Share button handler for a post screen; the PostListener is kept only to reach its owner
 * activity, which launches the ACTION_SEND intent.
 */
package com.Welbetix.welbetix.activities;

import android.content.Intent;
import android.view.View;

class ShareClickListener2 implements View.OnClickListener {
    final PostListener postListener;

    ShareClickListener2(PostListener postListener) {
        this.postListener = postListener;
    }

    /**
     * Shares a fixed app-download text, not the post itself.
     */
    public void onClick(View view) {
        final Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT," Téléchargez l'application Chance dz maintenant depuis  play Store : " + "https://play.google.com/store/apps/details?id=com.Welbetix.welbetix");
        // Declaring text/plain lets any app that accepts plain text be offered as the target.
        sendIntent.setType("text/plain");
        postListener.owner.startActivity(sendIntent);
    }
}
