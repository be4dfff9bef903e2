/*
 * On confirmation, deletes each of a service post's photos from Firebase Storage. It then removes
 * the post from Statut/Demande_service, the owner's copy under mes_statut, and each comment entry
 * named in commentKeys. Storage deletes and database removals are only started, and their outcomes
 * are not awaited. The screen therefore switches to DemandeService before any of them has
 * finished. The photo list, owner id and comment keys are the activity's state, filled when the
 * post was loaded.
 */
package com.Welbetix.welbetix.activities;

import android.content.DialogInterface;
import android.content.Intent;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

/**
 * Deletes the post's photos, the post itself and the related entries under the owner's
 * mes_statut node, then opens DemandeService.
 */
class DeleteConfirmListener2 implements DialogInterface.OnClickListener {
    /**
     * Reaches the post key directly, and the activity through its own listener.
     */
    final DeleteClickListener5 listener;

    DeleteConfirmListener2(DeleteClickListener5 listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        // Iterate over photos and delete each from storage
        for (int i = 0; i < listener.listener.activity.photoUrls.size(); i++) {
            // Create a storage reference from our app
            FirebaseStorage storage = FirebaseStorage.getInstance();
            // Each entry must be a Storage URL for this app, because getReferenceFromUrl throws on
            // any other string. That would end the handler before the database removals.
            StorageReference fileRef = storage.getReferenceFromUrl(listener.listener.activity.photoUrls.get(i));

            // Delete the file
            fileRef.delete().addOnSuccessListener(new OnSuccessListener<Void>() {
                @Override
                public void onSuccess(Void aVoid) {
                    // File deleted successfully
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception exception) {
                    // Uh-oh, an error occurred!
                }
            });
        }

        // Both removals use the same keyId, so the public node and the owner's copy go together.
        FirebaseDatabase db = FirebaseDatabase.getInstance();
        db.getReference("Statut").child("Demande_service").child(listener.keyId).removeValue();
        // The ownerId selects whose mes_statut copy is removed, and it must already be loaded.
        db.getReference("User").child(listener.listener.activity.ownerId).child("mes_statut").child("Demande_service").child(listener.keyId).removeValue();
        // With an empty commentKeys list, nothing is removed under Comments.
        for (int i = 0; i < listener.listener.activity.commentKeys.size(); i++) {
            db.getReference("User").child(listener.listener.activity.ownerId).child("mes_statut").child("Comments").child(listener.listener.activity.commentKeys.get(i)).removeValue();
        }
        // Started right after the removals are issued, not after they finish.
        Intent intent = new Intent(listener.listener.activity.getBaseContext(), DemandeService.class);
        listener.listener.activity.startActivity(intent);
    }
}
