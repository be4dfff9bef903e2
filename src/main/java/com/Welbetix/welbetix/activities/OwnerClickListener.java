/*
 * Opens the owner's Profileinformation screen from the avatar, with the same extra keys as
 * openProfile; the name and photo depend on OwnerListener having already run.
 */
package com.Welbetix.welbetix.activities;

import android.content.Intent;
import android.view.View;

import com.Welbetix.welbetix.Profileinformation;

class OwnerClickListener implements View.OnClickListener {
    final ContestDetailListener detail;

    OwnerClickListener(ContestDetailListener detail) {
        this.detail = detail;
    }

    @Override
    public void onClick(View view) {
        Intent i = new Intent(detail.outer.getBaseContext(), Profileinformation.class);
        i.putExtra("userid", detail.outer.ownerId);
        i.putExtra("userphoto", detail.outer.ownerPhoto);
        i.putExtra("name", detail.outer.ownerName);
        detail.outer.startActivity(i);
    }
}
