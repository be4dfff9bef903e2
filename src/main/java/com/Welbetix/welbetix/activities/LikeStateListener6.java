/*
 * Marks an article as liked on load. When the query for the current user's like entry returns a
 * match, the icon switches to the blue drawable and the count text to the same blue.
 */
package com.Welbetix.welbetix.activities;

import android.graphics.Color;
import android.widget.ImageView;
import android.widget.TextView;

import com.Welbetix.welbetix.R;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

class LikeStateListener6 implements ValueEventListener {
    final ArticleListener articleListener; final ImageView likeimage; final TextView likecount;
    LikeStateListener6(ArticleListener listener, ImageView likeimage, TextView likecount) { this.articleListener = listener; this.likeimage = likeimage; this.likecount = likecount; }
    /**
     * A cancelled read changes nothing.
     */
    @Override public void onCancelled(DatabaseError error) {}
    /**
     * Only the liked state is applied, and an empty result leaves the views as they are.
     */
    @Override public void onDataChange(DataSnapshot snapshot) { if (snapshot.exists()) { likeimage.setImageDrawable(articleListener.activity.getResources().getDrawable(R.drawable.jaimeblue)); likecount.setTextColor(Color.parseColor("#0284FE")); } }
}
