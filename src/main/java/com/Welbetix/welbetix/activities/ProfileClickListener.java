package com.Welbetix.welbetix.activities;

import android.content.Intent;
import android.view.View;

import com.Welbetix.welbetix.Profileinformation;

class ProfileClickListener implements View.OnClickListener {
    final PostListener postListener;

    ProfileClickListener(PostListener postListener) {
        this.postListener = postListener;
    }

    /**
     * Passes the owner values as currently loaded. Before OwnerListener runs, the name and photo
     * may be null.
     */
    public void onClick(View view) {
        final Intent intert = new Intent(postListener.owner.getBaseContext(), Profileinformation.class);
        intert.putExtra("userid",postListener. owner.ownerId);
        intert.putExtra("userphoto", postListener.owner.ownerPhoto);
        intert.putExtra("name", postListener.owner.ownerName);
        postListener.owner.startActivity(intert);
    }
}
