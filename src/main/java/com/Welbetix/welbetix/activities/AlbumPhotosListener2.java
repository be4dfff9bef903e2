/*
 * Fills an article's photo pager from one read of its album node and binds the circle indicator to
 * it. Each child of the snapshot adds one URL to the activity's photoUrls, read from the key
 * "photo" plus the running photoIndex. The adapter then receives that list, the article key and
 * the activity's category.
 */
package com.Welbetix.welbetix.activities;

import androidx.viewpager.widget.PagerAdapter;

import com.Welbetix.welbetix.R;
import com.Welbetix.welbetix.adapters.ImagePagerAdapter;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import me.relex.circleindicator.CircleIndicator;

class AlbumPhotosListener2 implements ValueEventListener {
    /**
     * The article loader that gives access to the activity's photo state, pager and category, and
     * to the article key.
     */
    final ArticleListener articleListener;
    AlbumPhotosListener2(ArticleListener listener) { this.articleListener = listener; }
    @Override public void onCancelled(DatabaseError error) {}
    @Override public void onDataChange(DataSnapshot snapshot) {
        // Keys follow the running index, so with photoIndex at 2 and two children, photo2 and
        // photo3 are read.
        for (DataSnapshot photo : snapshot.getChildren()) {
            articleListener.activity.photoUrl = String.valueOf(snapshot.child("photo" + String.valueOf(articleListener.activity.photoIndex)).getValue());
            articleListener.activity.photoUrls.add(articleListener.activity.photoUrl);
            articleListener.activity.photoIndex++;
        }
        // The adapter is created after every URL is in the list.
        PagerAdapter adapter = new ImagePagerAdapter(articleListener.activity, articleListener.activity.photoUrls, articleListener.keyId, articleListener.activity.category);
        articleListener.activity.photoPager.setAdapter(adapter);
        CircleIndicator circleIndicator = articleListener.activity.findViewById(R.id.indicator);
        circleIndicator.setViewPager(articleListener.activity.photoPager);
        // The indicator observes the adapter so its dot count follows data changes.
        adapter.registerDataSetObserver(circleIndicator.getDataSetObserver());
    }
}
