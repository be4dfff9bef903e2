package com.Welbetix.welbetix.activities;

import com.google.firebase.database.a;
import com.google.firebase.database.b_2;
import com.google.firebase.database.q;

class OwnerListener implements q {
    final OrdinateurLoader loader;

    OwnerListener(OrdinateurLoader loader) {
        this.loader = loader;
    }

    @Override
    public void a(b_2 databaseError) {

    }

    @Override
    public void b(a dataSnapshot) {
        for (a dsp : dataSnapshot.d()) {
            loader.activity.ownerName = String.valueOf(dsp.b("nom").h());
            loader.activity.ownerPhoto = String.valueOf(dsp.b("photo").h());
            com.bumptech.glide.b_2.u(loader.activity).t(loader.activity.ownerPhoto).u0(loader.activity.ownerAvatar);
            loader.activity.nameView.setText(loader.activity.ownerName);
        }
    }
}
