package com.Welbetix.welbetix.activities;

import android.content.DialogInterface;
import android.content.Intent;

import com.Welbetix.welbetix.VenteAchat;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.storage.FirebaseStorage;

import d.d.a.c.i.f_2;
import d.d.a.c.i.g_2;

class ConfirmDeleteListener implements DialogInterface.OnClickListener {
    final DeleteClickListener deleteClickListener;

    ConfirmDeleteListener(DeleteClickListener deleteClickListener) {
        this.deleteClickListener = deleteClickListener;
    }

    /**
     * Photo deletions are started without waiting for them. Both callbacks are empty, so a failed
     * photo delete goes unnoticed and the post is removed anyway.
     */
    public void onClick(DialogInterface dialog, int which) {
        for (int i = 0; i <  deleteClickListener.postListener.owner.photoUrls.size(); i++) {
            FirebaseStorage.d().m( deleteClickListener.postListener.owner.photoUrls.get(i)).h().h(new g_2<Void>(){
                @Override  public void c(Void result) {
                }


            }).f(new f_2(){
                @Override public void d(Exception exception) {
                }
            });

        }
        final FirebaseDatabase db = FirebaseDatabase.b();
        final String keyListuser=  deleteClickListener.postListener.intent.getStringExtra("keyid");
        db.e("Statut").v("Vente_achat").v("Immobilier").v(keyListuser).z();
        db.e("User").v( deleteClickListener.postListener.currentUserId).v("mes_statut").v("Vente_achat").v("Immobilier").v(keyListuser).z();
        for (int i = 0; i <  deleteClickListener.postListener.owner.commentKeys.size(); i++) {
            db.e("User").v( deleteClickListener.postListener.currentUserId).v("mes_statut").v("Comments").v( deleteClickListener.postListener.owner.commentKeys.get(i)).z();
        }
        // Opens VenteAchat without finishing this activity.
        final Intent intert = new Intent( deleteClickListener.postListener.owner.getBaseContext(), VenteAchat.class);
        deleteClickListener.postListener.owner.startActivity(intert);
    }
}
