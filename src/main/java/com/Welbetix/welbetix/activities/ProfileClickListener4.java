/*
 * Launches the profile screen for the service request's owner. The extras are read from the
 * activity on each tap, so they show whatever the owner lookup has stored by then.
 */
package com.Welbetix.welbetix.activities;

import android.content.Intent;
import android.view.View;

import com.Welbetix.welbetix.Profileinformation;

/**
 * Opens the owner's profile with the same extras as Afficherdemandeserv.openProfile: userid,
 * userphoto and name.
 */
class ProfileClickListener4 implements View.OnClickListener {
    final ServiceLoadListener listener;

    ProfileClickListener4(ServiceLoadListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(this.listener.activity.getBaseContext(), Profileinformation.class);
        intent.putExtra("userid", this.listener.activity.ownerId);
        intent.putExtra("userphoto", this.listener.activity.ownerPhoto);
        intent.putExtra("name", this.listener.activity.ownerName);
        this.listener.activity.startActivity(intent);
    }
}
