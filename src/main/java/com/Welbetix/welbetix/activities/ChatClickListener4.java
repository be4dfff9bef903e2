/*
 * Opens a chat with an article's owner, passing the owner's id and photo plus the activity's
 * authorName as extras. When the current user is the owner, only a toast is shown. All values are
 * read through the article loader at click time.
 */
package com.Welbetix.welbetix.activities;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.Welbetix.welbetix.Chatmain;

class ChatClickListener4 implements View.OnClickListener {
    final ArticleListener articleListener;
    ChatClickListener4(ArticleListener listener) { this.articleListener = listener; }
    @Override public void onClick(View v) {
        // The owner id must be loaded before a click, and the viewer's id comes from the loader.
        if (!articleListener.activity.ownerId.equals(articleListener.currentUserId)) {
            Intent chatIntent = new Intent(articleListener.activity.getBaseContext(), Chatmain.class);
            chatIntent.putExtra("theirid", articleListener.activity.ownerId);
            chatIntent.putExtra("theirpic", articleListener.activity.ownerPhoto);
            // The display name comes from authorName, not from an ownerName field.
            chatIntent.putExtra("theirname", articleListener.activity.authorName);
            articleListener.activity.startActivity(chatIntent);
        } else {
            Toast.makeText(articleListener.activity, "", Toast.LENGTH_SHORT).show();
        }
    }
}
