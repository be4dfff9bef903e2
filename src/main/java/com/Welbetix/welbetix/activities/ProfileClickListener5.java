/*
 * Opens Profileinformation for the article's author, passing the ArticleListener activity's owner
 * id and photo as userid and userphoto.
 */
package com.Welbetix.welbetix.activities;

import android.content.Intent;
import android.view.View;

import com.Welbetix.welbetix.Profileinformation;

class ProfileClickListener5 implements View.OnClickListener {
    final ArticleListener articleListener;
    ProfileClickListener5(ArticleListener listener) { this.articleListener = listener; }
    @Override public void onClick(View v) {
        Intent profileIntent = new Intent(articleListener.activity.getBaseContext(), Profileinformation.class);
        profileIntent.putExtra("userid", articleListener.activity.ownerId);
        profileIntent.putExtra("userphoto", articleListener.activity.ownerPhoto);
        // The name comes from authorName, not from an ownerName field as in the other profile
        // listeners.
        profileIntent.putExtra("name", articleListener.activity.authorName);
        articleListener.activity.startActivity(profileIntent);
    }
}
