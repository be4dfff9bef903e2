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
        for (int icount = 0; icount < deleteClick.detail.outer.photoUrls.size(); icount++) {
            StorageReference photoRef = FirebaseStorage.getInstance().getReferenceFromUrl(deleteClick.detail.outer.photoUrls.get(icount));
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
        Intent i2 = deleteClick.detail.intent;
        String keyid = i2.getStringExtra("keyid");
        FirebaseDatabase dbs = FirebaseDatabase.getInstance();
        dbs.getReference("Statut").child("Concour").child(keyid).removeValue();
        dbs.getReference("User").child(deleteClick.detail.outer.ownerId).child("mes_statut").child("Concour").child(keyid).removeValue();
        if (deleteClick.detail.outer.commentKeys.size() != 0) {
            for (int is = 0; is < deleteClick.detail.outer.commentKeys.size(); is++) {
                dbs.getReference("User").child(deleteClick.detail.outer.ownerId).child("mes_statut").child("Comments").child(deleteClick.detail.outer.commentKeys.get(is)).removeValue();
            }
        }
        Intent imain = new Intent(deleteClick.detail.outer.getBaseContext(), com.Welbetix.welbetix.activities.Concour.class);
        deleteClick.detail.outer.startActivity(imain);
    }
}
