/*
 * Wires each entry of the main screen to the screen it opens. Most entries go through open, which
 * binds a click listener that starts the given activity with no extras. The profile entry goes
 * through profile instead, which first reads the signed-in user's record from the database, so
 * Profileinformation starts only after that read returns.
 */
package com.Welbetix.welbetix;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.Welbetix.welbetix.activities.Concour;
import com.Welbetix.welbetix.activities.DemandeService;
import com.Welbetix.welbetix.activities.Langue;
import com.Welbetix.welbetix.activities.Listedesmessages;
import com.Welbetix.welbetix.activities.OffreService;
import com.Welbetix.welbetix.activities.listedemploi;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

/**
 * Main screen: one entry for each part of the app.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Each id must exist in activity_main, since findViewById returns null for a missing id
        // and the setOnClickListener call in open would then throw.
        open(R.id.venteachat, VenteAchat.class);
        open(R.id.offresemploi, listedemploi.class);
        open(R.id.offresservice, OffreService.class);
        open(R.id.demandesservice, DemandeService.class);
        open(R.id.concours, Concour.class);
        open(R.id.messages, Listedesmessages.class);
        open(R.id.notifications, lescommentaires.class);
        open(R.id.langue, Langue.class);
        findViewById(R.id.monprofil).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                profile();
            }
        });
    }

    /**
     * screen is final so the anonymous listener can capture it, and each click starts that screen
     * again.
     */
    private void open(int id, final Class<?> screen) {
        findViewById(id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, screen));
            }
        });
    }

    /**
     * Opens the signed-in user's own profile once their "nom" has been read.
     */
    public void profile() {
        // Needs a signed-in user: with none, getCurrentUser returns null and getUid throws.
        FirebaseUser userdata = FirebaseAuth.getInstance().getCurrentUser();
        String id = userdata.getUid();
        // String.valueOf turns a missing photo URL into the text "null" instead of throwing.
        String urladdress = String.valueOf(userdata.getPhotoUrl());
        // The record is read once, not watched. If the read is cancelled, onCancelled does nothing
        // and no screen opens.
        FirebaseDatabase.getInstance().getReference("User").child(id).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                Intent i = new Intent(MainActivity.this, Profileinformation.class);
                i.putExtra("userid", id);
                i.putExtra("userphoto", urladdress);
                // Reads the same "nom" child that sign-up queries for duplicate names, and a
                // missing value arrives as "null".
                i.putExtra("name", String.valueOf(snapshot.child("nom").getValue()));
                startActivity(i);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
            }
        });
    }
}
