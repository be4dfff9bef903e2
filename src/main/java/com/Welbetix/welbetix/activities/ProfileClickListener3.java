/*
 * Opens Profileinformation for the post's owner, passing the id, photo and name held by the
 * VoitureLoadListener's activity as userid, userphoto and name.
 */
package com.Welbetix.welbetix.activities;

import android.content.Intent;
import android.view.View;

import com.Welbetix.welbetix.Profileinformation;

class ProfileClickListener3 implements View.OnClickListener {
    final VoitureLoadListener loadListener;

    ProfileClickListener3(VoitureLoadListener loadListener) {
        this.loadListener = loadListener;
    }

    @Override
    public void onClick(View v) {
        Intent profintent = new Intent(loadListener.activity.getBaseContext(), Profileinformation.class);
        // The values are read at click time, so they are whatever the activity holds when the user
        // taps.
        profintent.putExtra("userid", loadListener.activity.ownerId);
        profintent.putExtra("userphoto", loadListener.activity.ownerPhoto);
        profintent.putExtra("name", loadListener.activity.ownerName);
        loadListener.activity.startActivity(profintent);
    }
}
