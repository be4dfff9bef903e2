/*
 * Opens a chat with the post's owner on click, passing the owner's id, photo and name from the
 * owner activity that PostListener holds.
 */
package com.Welbetix.welbetix.activities;

import android.content.Intent;
import android.view.View;

import com.Welbetix.welbetix.Chatmain;

class MessageClickListener2 implements View.OnClickListener {
    final PostListener postListener;

    MessageClickListener2(PostListener postListener) {
        this.postListener = postListener;
    }

    public void onClick(View view) {
        // Nothing starts when the viewer owns the post, so no one can open a chat with themselves.
        if(!postListener.owner.ownerId.equals(postListener.currentUserId) ){
            final Intent intent = new Intent(postListener.owner.getBaseContext(), Chatmain.class);
            intent.putExtra("theirid",postListener. owner.ownerId);
            // The photo and name are the fields OwnerListener2 fills, read at click time.
            intent.putExtra("theirpic", postListener.owner.ownerPhoto);
            intent.putExtra("theirname", postListener.owner.ownerName);
            postListener.owner.startActivity(intent);
        }
    }
}
