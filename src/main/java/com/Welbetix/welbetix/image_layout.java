/*
 * Displays the photo album of one post in a swipeable ViewPager. The "keyid" and "type" extras
 * choose the path: four listed types read Statut/type/keyid/albumphoto, and any other type reads
 * the same path under Statut/Vente_achat. A single read collects the URLs in order and hands them
 * to ImagePagerAdapter.
 */
package com.Welbetix.welbetix;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.Welbetix.welbetix.adapters.ImagePagerAdapter;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;

public class image_layout extends AppCompatActivity {
    String currentPhotoUrl;
    int photoIndex=0;
    DatabaseReference photosRef;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent=getIntent();
        setContentView(R.layout.activity_image_layout);
        ViewPager mViewPager = findViewById(R.id.openimage);
        String keyid = intent.getStringExtra("keyid");
        // Both extras must be present: equals is called on type, and keyid is used as a path
        // segment below.
        String  type = intent.getStringExtra("type");
        if(type.equals("Demande_service") ||type.equals("Offre_emploi")||
        type.equals("Offre_service")||type.equals("Concour")){
            photosRef= FirebaseDatabase.getInstance().getReference("Statut");

        }else {
            photosRef= FirebaseDatabase.getInstance().getReference("Statut").child("Vente_achat");
        }
        // The type and key are appended after the base chosen above, ending at the post's
        // albumphoto node.
        photosRef = photosRef.child(type).child(keyid).child("albumphoto");
        photosRef.addListenerForSingleValueEvent(new ValueEventListener() {
            // A cancelled read sets no adapter, so the pager stays empty.
            @Override
            public void onCancelled(DatabaseError error) {

            }

            @Override
            public void onDataChange(final DataSnapshot dataSnapshot) {
                final ArrayList<String> photoUrls = new ArrayList<String>();
                // The loop runs once per child but reads children by name: with three children it
                // reads photo0, photo1 and photo2 in that order.
                for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                    currentPhotoUrl = String.valueOf( dataSnapshot.child("photo" + String.valueOf(photoIndex)).getValue());
                    photoUrls.add(currentPhotoUrl);
                    photoIndex++;
                }

                ImagePagerAdapter adapter = new ImagePagerAdapter(image_layout.this, photoUrls);
                mViewPager.setAdapter(adapter);
            }
        });


    }
}
