/*
 * Opens Chatmain with the contest owner's id, photo and name when the viewer is someone else.
 * ownerPhoto and ownerName come from OwnerListener, so a tap before that read returns passes
 * whatever those fields hold.
 */
package com.Welbetix.welbetix.activities;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.Welbetix.welbetix.Chatmain;

class MessageClickListener implements View.OnClickListener {
    final ContestDetailListener detail;

    MessageClickListener(ContestDetailListener detail) {
        this.detail = detail;
    }

    @Override
    public void onClick(View view) {
        if (!detail.outer.ownerId.equals(detail.currentUserId)) {
            Intent i = new Intent(detail.outer.getBaseContext(), Chatmain.class);
            i.putExtra("theirid", detail.outer.ownerId);
            i.putExtra("theirpic", detail.outer.ownerPhoto);
            i.putExtra("theirname", detail.outer.ownerName);
            detail.outer.startActivity(i);
        } else {
            // On the viewer's own contest no chat opens; only a short toast is shown.
            Toast.makeText(detail.outer, "", Toast.LENGTH_SHORT).show();
        }
    }
}
