/*
 * Opens image_layout when the photo pager is clicked, passing the contest id and the Concour type
 * so that screen can find the album.
 */
package com.Welbetix.welbetix.activities;

import android.content.Intent;
import android.view.View;

import com.Welbetix.welbetix.image_layout;

class ImageClickListener implements View.OnClickListener {
    final ContestDetailListener detail;

    ImageClickListener(ContestDetailListener detail) {
        this.detail = detail;
    }

    @Override
    public void onClick(View view) {
        Intent i = new Intent(detail.outer.getBaseContext(), image_layout.class);
        i.putExtra("keyid", detail.contestId);
        i.putExtra("type", "Concour");
        detail.outer.startActivity(i);
    }
}
