/*
 * Share button on the article screen; the ArticleListener is held only so its activity can launch
 * the send intent on each tap.
 */
package com.Welbetix.welbetix.activities;

import android.content.Intent;
import android.view.View;

/**
 * Shares a fixed plain-text message through ACTION_SEND. The message carries no article data.
 */
class ShareClickListener6 implements View.OnClickListener {
    final ArticleListener articleListener;
    ShareClickListener6(ArticleListener listener) { this.articleListener = listener; }
    @Override public void onClick(View v) {
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        // The text is the same fixed invitation with a store link that the other share buttons
        // send.
        shareIntent.putExtra(Intent.EXTRA_TEXT, " Téléchargez l'application Chance dz maintenant depuis  play Store : https://play.google.com/store/apps/details?id=com.Welbetix.welbetix");
        shareIntent.setType("text/plain");
        articleListener.activity.startActivity(shareIntent);
    }
}
