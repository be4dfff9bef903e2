/*
 * Fills in the article owner's name and photo from the user query started by ArticleListener,
 * storing them in the activity's authorName and ownerPhoto fields. The query matches on userid, so
 * the loop runs once per matching record. With several matches the last one wins; with none,
 * nothing changes.
 */
package com.Welbetix.welbetix.activities;

import com.bumptech.glide.Glide;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

class AuthorListener implements ValueEventListener {
    final ArticleListener articleListener;
    AuthorListener(ArticleListener listener) { this.articleListener = listener; }
    @Override public void onCancelled(DatabaseError error) {}
    @Override public void onDataChange(DataSnapshot snapshot) {
        for (DataSnapshot owner : snapshot.getChildren()) {
            articleListener.activity.authorName = String.valueOf(owner.child("nom").getValue());
            articleListener.activity.ownerPhoto = String.valueOf(owner.child("photo").getValue());
            Glide.with(articleListener.activity).load(articleListener.activity.ownerPhoto).into(articleListener.activity.ownerImage);
            articleListener.activity.nameView.setText(articleListener.activity.authorName);
        }
    }
}
