/*
 * Confirmation handler of the delete dialog from DeleteClickListener3, which removes a computer
 * sale post and its related data. Everything is read through clickListener.loader: the activity's
 * photo URLs, owner id and comment keys, plus the "keyid" extra of the loader's intent. The
 * storage deletes and database removals are only started, not awaited, so VenteAchat opens while
 * they may still be running.
 */
package com.Welbetix.welbetix.activities;

import android.content.DialogInterface;
import android.content.Intent;

import com.Welbetix.welbetix.VenteAchat;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.storage.FirebaseStorage;

class ConfirmDeleteListener3 implements DialogInterface.OnClickListener {
    final DeleteClickListener3 clickListener;

    ConfirmDeleteListener3(DeleteClickListener3 clickListener) {
        this.clickListener = clickListener;
    }

    public void onClick(DialogInterface dialog, int which) {

        // getReferenceFromUrl accepts only Cloud Storage URLs and throws IllegalArgumentException
        // for any other form. When photoUrls is empty the loop does nothing.
        for(int i=0; i<clickListener.loader.activity.photoUrls.size(); i++){
            FirebaseStorage.getInstance().getReferenceFromUrl(clickListener.loader.activity.photoUrls.get(i)).delete().addOnSuccessListener(new OnSuccessListener<Void>() {
                @Override
                public void onSuccess(Void unused) {
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception exception) {
                }
            });
        }
        final FirebaseDatabase database = FirebaseDatabase.getInstance();
        final String keyid = clickListener.loader.intent.getStringExtra("keyid");
        final DatabaseReference postRef = database
                .getReference("Statut")
                .child("Vente_achat")
                .child("ordinateurs")
                .child(keyid);
        postRef.removeValue();
        // The owner's copy sits at User/ownerId/mes_statut/Vente_achat/ordinateurs under the same
        // keyid as the public post.
        final DatabaseReference userPostRef = database
                .getReference("User")
                .child(clickListener.loader.activity.ownerId)
                .child("mes_statut")
                .child("Vente_achat")
                .child("ordinateurs")
                .child(keyid);
        userPostRef.removeValue();
        // Comment entries sit directly under mes_statut/Comments rather than under the post, so
        // they are found only through the keys held in commentKeys.
        for(int i= 0 ; i<clickListener.loader.activity.commentKeys.size();i++)
        {
            final DatabaseReference notifRef = database.getReference("User")
                    .child(clickListener.loader.activity.ownerId)
                    .child("mes_statut")
                    .child("Comments")
                    .child(clickListener.loader.activity.commentKeys.get(i));
            notifRef.removeValue();
        }
        Intent launchnextactivity =new  Intent(clickListener.loader.activity.getBaseContext() ,VenteAchat.class);
        clickListener.loader.activity.startActivity(launchnextactivity);
    }
}
