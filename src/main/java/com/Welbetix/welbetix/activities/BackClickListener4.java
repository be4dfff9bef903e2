/*
 * Back-button handler for the article screen, reaching the activity only through the
 * ArticleListener given at construction.
 */
package com.Welbetix.welbetix.activities;

import android.view.View;

class BackClickListener4 implements View.OnClickListener {
    final ArticleListener articleListener;
    BackClickListener4(ArticleListener listener) { this.articleListener = listener; }
    /**
     * Behaves like the system back button.
     */
    @Override public void onClick(View v) { articleListener.activity.onBackPressed(); }
}
