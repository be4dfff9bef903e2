/*
 * Runs when the owner confirms deleting a contest. It deletes each album file from Firebase
 * Storage, removes the contest node and the owner's mes_statut entries for it, then opens the
 * Concour list. All state is reached through the DeleteClickListener, its ContestDetailListener
 * and the activity.
 */
package com.Welbetix.welbetix.activities;

import android.content.DialogInterface;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

class ConfirmDeleteListener implements DialogInterface.OnClickListener {
    final DeleteClickListener deleteClick;

    ConfirmDeleteListener(DeleteClickListener deleteClick) {
        this.deleteClick = deleteClick;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // Deletions run asynchronously with their results ignored; the database removals below do
        // not wait for them.
        for (int index = 0; index < deleteClick.detail.outer.photoUrls.size(); index++) {
            StorageReference photoRef = FirebaseStorage.getInstance().getReferenceFromUrl(deleteClick.detail.outer.photoUrls.get(index));
            photoRef.delete().addOnSuccessListener(new OnSuccessListener<Void>() {
                @Override
                public void onSuccess(Void aVoid) {
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception exception) {
                }
            });
        }
        String keyid = deleteClick.detail.intent.getStringExtra("keyid");
        FirebaseDatabase dbs = FirebaseDatabase.getInstance();
        dbs.getReference("Statut").child("Concour").child(keyid).removeValue();
        dbs.getReference("User").child(deleteClick.detail.outer.ownerId).child("mes_statut").child("Concour").child(keyid).removeValue();
        // commentKeys holds only the keys from the latest loadComments; if the comment popup was
        // never opened, it is empty and no notification entries are removed.
        if (deleteClick.detail.outer.commentKeys.size() != 0) {
            for (int index = 0; index < deleteClick.detail.outer.commentKeys.size(); index++) {
                dbs.getReference("User").child(deleteClick.detail.outer.ownerId).child("mes_statut").child("Comments").child(deleteClick.detail.outer.commentKeys.get(index)).removeValue();
            }
        }
        // Starts the list screen without finishing this one.
        Intent intent = new Intent(deleteClick.detail.outer.getBaseContext(), com.Welbetix.welbetix.activities.Concour.class);
        deleteClick.detail.outer.startActivity(intent);
    }
}
