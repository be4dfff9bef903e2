/*
 * Positive-button handler of the delete dialog built by DeleteClickListener2, which removes a
 * real-estate sale post from every place it is stored. All state is read through
 * deleteClickListener.postListener.owner (photo URLs, owner id, comment keys), and the post key
 * comes from the launching intent. Storage photos are asked to delete first. Then the
 * Statut/Vente_achat/Immobilier node, the owner's mes_statut copy and each comment entry are
 * removed, and VenteAchat opens.
 */
package com.Welbetix.welbetix.activities;

import android.content.DialogInterface;
import android.content.Intent;

import com.Welbetix.welbetix.VenteAchat;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.storage.FirebaseStorage;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

class ConfirmDeleteListener2 implements DialogInterface.OnClickListener {
    final DeleteClickListener2 deleteClickListener;

    ConfirmDeleteListener2(DeleteClickListener2 deleteClickListener) {
        this.deleteClickListener = deleteClickListener;
    }

    /**
     * Photo deletions are started without waiting for them. Both callbacks are empty, so a failed
     * photo delete goes unnoticed and the post is removed anyway.
     */
    public void onClick(DialogInterface dialog, int which) {
        for (int i = 0; i <  deleteClickListener.postListener.owner.photoUrls.size(); i++) {
            FirebaseStorage.getInstance().getReferenceFromUrl( deleteClickListener.postListener.owner.photoUrls.get(i)).delete().addOnSuccessListener(new OnSuccessListener<Void>(){
                @Override  public void onSuccess(Void result) {
                }


            }).addOnFailureListener(new OnFailureListener(){
                @Override public void onFailure(Exception exception) {
                }
            });

        }
        final FirebaseDatabase db = FirebaseDatabase.getInstance();
        // The post key is the "keyid" extra of the intent that opened the post screen. The same
        // key names both the public node and the owner's copy below.
        final String postKey=  deleteClickListener.postListener.intent.getStringExtra("keyid");
        db.getReference("Statut").child("Vente_achat").child("Immobilier").child(postKey).removeValue();
        db.getReference("User").child( deleteClickListener.postListener.owner.ownerId).child("mes_statut").child("Vente_achat").child("Immobilier").child(postKey).removeValue();
        // When commentKeys is empty this loop is skipped, and only the two post nodes are removed.
        for (int i = 0; i <  deleteClickListener.postListener.owner.commentKeys.size(); i++) {
            db.getReference("User").child( deleteClickListener.postListener.owner.ownerId).child("mes_statut").child("Comments").child( deleteClickListener.postListener.owner.commentKeys.get(i)).removeValue();
        }
        // Opens VenteAchat without finishing this activity.
        final Intent intent = new Intent( deleteClickListener.postListener.owner.getBaseContext(), VenteAchat.class);
        deleteClickListener.postListener.owner.startActivity(intent);
    }
}
