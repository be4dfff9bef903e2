/*
 * Opens a chat with the listing's owner, passing the owner id, photo and name held by the loader's
 * activity; when the current user is the owner it shows an empty toast instead.
 */
package com.Welbetix.welbetix.activities;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.Welbetix.welbetix.Chatmain;

class ChatClickListener implements View.OnClickListener {
    final OrdinateurLoader loader;

    ChatClickListener(OrdinateurLoader loader) {
        this.loader = loader;
    }

    @Override
    public void onClick(View view) {
        // ownerId is already set here, because OrdinateurLoader fills it before attaching this
        // listener.
        if (!loader.activity.ownerId.equals(loader.currentUserId)) {
            Intent intent = new Intent(loader.activity.getBaseContext(), Chatmain.class);
            intent.putExtra("theirid", loader.activity.ownerId);
            intent.putExtra("theirpic", loader.activity.ownerPhoto);
            intent.putExtra("theirname", loader.activity.ownerName);
            loader.activity.startActivity(intent);
        } else {
            Toast.makeText(loader.activity, "", Toast.LENGTH_SHORT).show();
        }

    }
}
