package com.Welbetix.welbetix.activities;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.Welbetix.welbetix.Chatmain;

class ChatClickListener implements View.OnClickListener {
    final OrdinateurLoader loader;

    ChatClickListener(OrdinateurLoader loader) {
        this.loader = loader;
    }

    @Override
    public void onClick(View view) {
        if (!loader.activity.ownerId.equals(loader.currentUserId)) {
            Intent launchnextactivity = new Intent(loader.activity.getBaseContext(), Chatmain.class);
            launchnextactivity.putExtra("theirid", loader.activity.ownerId);
            launchnextactivity.putExtra("theirpic", loader.activity.ownerPhoto);
            launchnextactivity.putExtra("theirname", loader.activity.ownerName);
            loader.activity.startActivity(launchnextactivity);
        } else {
            Toast.makeText(loader.activity, "", Toast.LENGTH_SHORT).show();
        }

    }
}
