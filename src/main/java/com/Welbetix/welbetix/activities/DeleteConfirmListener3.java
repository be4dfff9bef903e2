package com.Welbetix.welbetix.activities;

import android.content.DialogInterface;
import android.content.Intent;

import com.Welbetix.welbetix.VenteAchat;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.storage.FirebaseStorage;

/**
 * Removes the article in this order: like references, storage photos, the article node, the owner's
 * mes_statut copy and the comment notifications. It then opens VenteAchat.
 */
class DeleteConfirmListener3 implements DialogInterface.OnClickListener {
    final DeleteClickListener6 deleteClickListener;
    DeleteConfirmListener3(DeleteClickListener6 listener) { this.deleteClickListener = listener; }
    @Override public void onClick(DialogInterface dialog, int which) {
        // articleRef is repointed to the top-level "listedejaime" node. DeleteLikesListener relies
        // on this to clear this article's key under each child.
        deleteClickListener.articleListener.activity.articleRef = deleteClickListener.articleListener.activity.firebaseDatabase.getReference("listedejaime");
        deleteClickListener.articleListener.activity.articleRef.addListenerForSingleValueEvent(new DeleteLikesListener(this));
        // Delete the article's photos from storage
        for (int index = 0; index < deleteClickListener.articleListener.activity.photoUrls.size(); index++) {
            // getReferenceFromUrl needs a Cloud Storage URL and throws IllegalArgumentException
            // otherwise. Success and failure results are ignored.
            FirebaseStorage.getInstance().getReferenceFromUrl(deleteClickListener.articleListener.activity.photoUrls.get(index)).delete().addOnSuccessListener(new OnSuccessListener<Void>() { @Override public void onSuccess(Void result) {} }).addOnFailureListener(new OnFailureListener() { @Override public void onFailure(Exception e) {} });
        }
        FirebaseDatabase db = FirebaseDatabase.getInstance();
        String articleKey = deleteClickListener.articleListener.postIntent.getStringExtra("keyid");
        db.getReference("Statut").child("Vente_achat").child(deleteClickListener.articleListener.activity.category).child(articleKey).removeValue();
        // This is the copy under the owner's mes_statut node.
        db.getReference("User").child(deleteClickListener.articleListener.activity.ownerId).child("mes_statut").child("Vente_achat").child(deleteClickListener.articleListener.activity.category).child(articleKey).removeValue();
        // Uses the comment keys read with the article, or by loadComments when the popup was
        // opened.
        for (int j = 0; j < deleteClickListener.articleListener.activity.commentKeys.size(); j++) {
            db.getReference("User").child(deleteClickListener.articleListener.activity.ownerId).child("mes_statut").child("Comments").child(deleteClickListener.articleListener.activity.commentKeys.get(j)).removeValue();
        }
        Intent redirect = new Intent(deleteClickListener.articleListener.activity.getBaseContext(), VenteAchat.class);
        deleteClickListener.articleListener.activity.startActivity(redirect);
    }
}
