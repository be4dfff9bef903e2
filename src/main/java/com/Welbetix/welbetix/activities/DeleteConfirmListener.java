/*
 * Handles the positive button of the listing delete dialog. It removes the listing's stored
 * photos, its database nodes and the owner's comment notifications, then opens VenteAchat. All
 * data comes from the activity and intent held by the VoitureLoadListener behind the
 * DeleteClickListener4 it wraps.
 */
package com.Welbetix.welbetix.activities;

import android.content.DialogInterface;
import android.content.Intent;

import com.Welbetix.welbetix.VenteAchat;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.storage.FirebaseStorage;

class DeleteConfirmListener implements DialogInterface.OnClickListener {
    final DeleteClickListener4 clickListener;

    DeleteConfirmListener(DeleteClickListener4 clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        for (int i = 0; i < clickListener.loadListener.activity.photoUrls.size(); i++) {
            // Each photo is deleted by its download URL. The results are ignored, and the database
            // removal below does not wait for them.
            FirebaseStorage.getInstance().getReferenceFromUrl(clickListener.loadListener.activity.photoUrls.get(i)).delete().addOnSuccessListener(new OnSuccessListener<Void>() {
                @Override
                public void onSuccess(Void aVoid) {
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception exception) {
                }
            });
        }
        FirebaseDatabase firebaseDatabase = FirebaseDatabase.getInstance();
        Intent intent = clickListener.loadListener.intent;
        String keyId = intent.getStringExtra("keyid");
        String ownerId = clickListener.loadListener.activity.ownerId;
        firebaseDatabase.getReference("Statut").child("Vente_achat").child("voitures").child(keyId).removeValue();
        // Removes both the public listing and the owner's own copy under mes_statut.
        firebaseDatabase.getReference("User").child(ownerId).child("mes_statut").child("Vente_achat").child("voitures").child(keyId).removeValue();
        // commentKeys holds only the keys read by the latest loadComments call, so it is empty if
        // comments were never loaded on this screen.
        for (int i = 0; i < clickListener.loadListener.activity.commentKeys.size(); i++) {
            firebaseDatabase.getReference("User").child(ownerId).child("mes_statut").child("Comments").child(clickListener.loadListener.activity.commentKeys.get(i)).removeValue();
        }
        Intent venteAchatIntent = new Intent(clickListener.loadListener.activity.getBaseContext(), VenteAchat.class);
        // Opens the listing section; this screen is not finished here.
        clickListener.loadListener.activity.startActivity(venteAchatIntent);
    }
}
