/*
 * Avatar click handler: opens Profileinformation for the post owner, passing the owner's id, photo
 * and name as the userid, userphoto and name extras, the same keys openProfile in AfficherMaisson
 * uses.
 */
package com.Welbetix.welbetix.activities;

import android.content.Intent;
import android.view.View;

import com.Welbetix.welbetix.Profileinformation;

class ProfileClickListener implements View.OnClickListener {
    final PostListener postListener;

    ProfileClickListener(PostListener postListener) {
        this.postListener = postListener;
    }

    public void onClick(View view) {
        final Intent intent = new Intent(postListener.owner.getBaseContext(), Profileinformation.class);
        intent.putExtra("userid",postListener. owner.ownerId);
        intent.putExtra("userphoto", postListener.owner.ownerPhoto);
        intent.putExtra("name", postListener.owner.ownerName);
        postListener.owner.startActivity(intent);
    }
}
