/*
 * Starts a chat with a service post's owner when the current user is someone else, and otherwise
 * shows a toast. The owner's id, photo and name are read from the loader's activity when the click
 * happens. The viewer's id is fixed when the listener is built.
 */
package com.Welbetix.welbetix.activities;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.Welbetix.welbetix.Chatmain;

class ChatClickListener3 implements View.OnClickListener {
    final ServiceLoadListener listener;
    /**
     * The viewer's id, compared with the post owner's id on each click.
     */
    final String currentUserId;

    ChatClickListener3(ServiceLoadListener listener, String currentUserId) {
        this.listener = listener;
        this.currentUserId = currentUserId;
    }

    @Override
    public void onClick(View v) {
        // The owner id must be loaded before a click.
        if (!this.listener.activity.ownerId.equals(this.currentUserId)) {
            Intent intent = new Intent(this.listener.activity.getBaseContext(), Chatmain.class);
            intent.putExtra("theirid", this.listener.activity.ownerId);
            intent.putExtra("theirpic", this.listener.activity.ownerPhoto);
            intent.putExtra("theirname", this.listener.activity.ownerName);
            this.listener.activity.startActivity(intent);
            // Returning here keeps the toast from also showing after the chat opens.
            return;
        }
        Toast.makeText(this.listener.activity, "", Toast.LENGTH_SHORT).show();
    }
}
