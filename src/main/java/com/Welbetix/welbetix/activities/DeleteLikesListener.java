/*
 * For each child of the snapshot it receives, this listener deletes the value at articleRef/<child
 * key>/<article key> by writing null to it. Both the reference and the key come from the activity
 * and ArticleListener, reached through DeleteConfirmListener3 and its click listener.
 */
package com.Welbetix.welbetix.activities;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

/**
 * Clears this article's key under every child of the top-level "listedejaime" node, once.
 */
class DeleteLikesListener implements ValueEventListener {
    final DeleteConfirmListener3 deleteConfirmListener;
    DeleteLikesListener(DeleteConfirmListener3 listener) { this.deleteConfirmListener = listener; }
    @Override public void onCancelled(DatabaseError error) {}
    @Override public void onDataChange(DataSnapshot snapshot) {
        for (DataSnapshot likeSnap : snapshot.getChildren()) {
            deleteConfirmListener.deleteClickListener.articleListener.activity.articleRef.child(likeSnap.getKey()).child(deleteConfirmListener.deleteClickListener.articleListener.keyId).setValue(null);
        }
    }
}
