package com.Welbetix.welbetix.activities;

import android.content.DialogInterface;
import android.content.Intent;

import com.Welbetix.welbetix.VenteAchat;
import com.google.firebase.storage.d_2;

import d.d.a.c.i.f_2;
import d.d.a.c.i.g_2;

class ConfirmDeleteListener implements DialogInterface.OnClickListener {
    final DeleteClickListener clickListener;

    ConfirmDeleteListener(DeleteClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void onClick(DialogInterface dialog, int which) {

        for(int t1=0; t1<clickListener.loader.activity.photoUrls.size(); t1++){
            d_2.d().m(clickListener.loader.activity.photoUrls.get(t1)).h().h(new g_2<Void>() {
                @Override
                public void c(Void varoid) {
                }
            }).f(new f_2() {
                @Override
                public void d(Exception exception) {
                }
            });
        }
        final com.google.firebase.database.g_2 database = com.google.firebase.database.g_2.b();
        final String keyid = clickListener.loader.intent.getStringExtra("keyid");
        final com.google.firebase.database.d_2 dddd = database
                .e("Statut")
                .v("Vente_achat")
                .v("ordinateurs")
                .v(keyid);
        dddd.z();
        final com.google.firebase.database.d_2 rrr = database
                .e("User")
                .v(clickListener.loader.currentUserId)
                .v("mes_statut")
                .v("Vente_achat")
                .v("ordinateurs")
                .v(keyid);
        rrr.z();
        for(int i= 0 ; i<clickListener.loader.activity.commentKeys.size();i++)
        {
            final com.google.firebase.database.d_2 g = database.e("User")
                    .v(clickListener.loader.currentUserId)
                    .v("mes_statut")
                    .v("Comments")
                    .v(clickListener.loader.activity.commentKeys.get(i));
            g.z();
        }
        Intent launchnextactivity =new  Intent(clickListener.loader.activity.getBaseContext() ,VenteAchat.class);
        clickListener.loader.activity.startActivity(launchnextactivity);
    }
}
