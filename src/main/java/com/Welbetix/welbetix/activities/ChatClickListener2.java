/*
 * Opens the chat screen with the listing owner's id, photo and name as extras when the viewer is
 * not the owner. For the owner's own listing it only shows a short toast. The owner fields and the
 * viewer's id are all read from the loader when the click happens.
 */
package com.Welbetix.welbetix.activities;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.Welbetix.welbetix.Chatmain;

class ChatClickListener2 implements View.OnClickListener {
    final VoitureLoadListener loadListener;

    ChatClickListener2(VoitureLoadListener loadListener) {
        this.loadListener = loadListener;
    }

    @Override
    public void onClick(View v) {
        // Compares the owner id with the viewer's id held by the loader. The owner id must already
        // be loaded, or this call fails.
        if (!loadListener.activity.ownerId.equals(loadListener.userId)) {
            Intent chatIntent = new Intent(loadListener.activity.getBaseContext(), Chatmain.class);
            // Chatmain receives the other party under the keys theirid, theirpic and theirname.
            chatIntent.putExtra("theirid", loadListener.activity.ownerId);
            chatIntent.putExtra("theirpic", loadListener.activity.ownerPhoto);
            chatIntent.putExtra("theirname", loadListener.activity.ownerName);
            loadListener.activity.startActivity(chatIntent);
        } else {
            Toast.makeText(loadListener.activity, "", Toast.LENGTH_SHORT).show();
        }
    }
}
