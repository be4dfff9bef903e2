/*
 * Opens the profile screen for the computer listing's owner, passing userid, userphoto and name;
 * name and photo are whatever OwnerListener3 has stored by the time of the tap.
 */
package com.Welbetix.welbetix.activities;

import android.content.Intent;
import android.view.View;

import com.Welbetix.welbetix.Profileinformation;

class ProfileClickListener2 implements View.OnClickListener {
    final OrdinateurLoader loader;

    ProfileClickListener2(OrdinateurLoader loader) {
        this.loader = loader;
    }

    @Override
    public void onClick(View view) {

        Intent intent = new Intent(loader.activity.getBaseContext(), Profileinformation.class);
        intent.putExtra("userid", loader.activity.ownerId);
        intent.putExtra("userphoto", loader.activity.ownerPhoto);
        intent.putExtra("name", loader.activity.ownerName);
        loader.activity.startActivity(intent);
    }
}
