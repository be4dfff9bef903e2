package com.Welbetix.welbetix.activities;

import com.Welbetix.welbetix.R;
import com.Welbetix.welbetix.adapters.ImagePagerAdapter;
import com.google.firebase.database.a;
import com.google.firebase.database.b_2;
import com.google.firebase.database.q;

import me.relex.circleindicator.CircleIndicator;

class PhotosListener implements q {
    final OrdinateurLoader loader;

    PhotosListener(OrdinateurLoader loader) {
        this.loader = loader;
    }

    @Override
    public void a(b_2 databaseError) {
    }

    @Override
    public void b(a dataSnapshot) {
        for (a dsp : dataSnapshot.d()) {
            loader.activity.photoUrl = String.valueOf(dataSnapshot.b("photo" + String.valueOf(loader.activity.photoIndex)).h());
            loader.activity.photoUrls.add(loader.activity.photoUrl);
            loader.activity.photoIndex++;
        }
        ImagePagerAdapter adapter = new ImagePagerAdapter(loader.activity, loader.activity.photoUrls, loader.postKey, "ordinateurs");
        loader.activity.imagePager.setAdapter(adapter);
        CircleIndicator indicator = (CircleIndicator) loader.activity.findViewById(R.id.indicator);
        indicator.setViewPager(loader.activity.imagePager);
        adapter.i(indicator.getDataSetObserver());

    }
}
