/*
 * Shows posts stored under Statut/Vente_achat/<account_type> in a grid, newest first, loading them
 * in growing batches. onCreate counts every post and starts with all of them when there are 20 or
 * fewer, else with 20; loadPosts fetches the last N by push key, turns each post date into an age
 * label and gives reversed parallel lists to OffreServiceAdapter. Reaching the bottom of the
 * scroll view raises the batch by 10 and rebuilds the grid. Menu handlers open the add form, the
 * main screen or the profile screen, and every path needs the "account_type" intent extra.
 */
package com.Welbetix.welbetix.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.Welbetix.welbetix.Afficher_compte_N_P;
import com.Welbetix.welbetix.AjouterNetflix;
import com.Welbetix.welbetix.LoadingDialog;
import com.Welbetix.welbetix.MainActivity;
import com.Welbetix.welbetix.Profileinformation;
import com.Welbetix.welbetix.R;
import com.Welbetix.welbetix.ScrollListener;
import com.Welbetix.welbetix.ScrollViewExt;
import com.Welbetix.welbetix.adapters.OffreServiceAdapter;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

public class Netflix extends AppCompatActivity implements ScrollListener {


    LoadingDialog loadingDialog ;
    /**
     * Total number of posts, counted once in onCreate; paging happens only when it exceeds 20.
     */
    long  itemCount ;
    /**
     * Zero until the first batch is chosen; afterwards the number of newest posts requested,
     * growing by 10 per load.
     */
    long  loadLimit = 0 ;
    Toolbar toolbar ;
    TextView toolbarTitle;
    ScrollViewExt scrollView;
    /**
     * Scratch values overwritten for each post inside loadPosts; only the lists built there reach
     * the grid.
     */
    String title,photo,likes,keyId ,accountType ,date ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.netflix);

        Intent intent = getIntent();
        // Used as the database child name below, so the launching intent must supply it.
        accountType = intent.getStringExtra("account_type");

        toolbarTitle = findViewById(R.id.toolbar_title);
        toolbarTitle.setText(accountType);

        toolbar = findViewById(R.id.toolbarsrv);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        scrollView = findViewById(R.id.scrl);
        scrollView.setScrollViewListener(this);

        loadingDialog = new LoadingDialog(this);
        loadingDialog.showLoading();

        // Only the number of children is used from this read, so ordering by date has no effect on
        // the result.
        Query postsQuery = FirebaseDatabase.getInstance().getReference("Statut").child("Vente_achat").child(accountType);
        postsQuery.orderByChild("date").addListenerForSingleValueEvent(new ValueEventListener() {

            @Override
            public void onCancelled(DatabaseError error) {
            }

            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {


                itemCount = snapshot.getChildrenCount();

                // For example 0 posts just closes the dialog, 7 posts loads all 7, and 45 posts
                // loads the newest 20.
                if (itemCount == 0) {
                    loadingDialog.dismissLoading();
                } else if (itemCount <= 20) {
                    loadLimit = itemCount;
                    loadPosts(loadLimit);
                } else if (loadLimit == 0) {
                    loadLimit = 20;
                    loadPosts(loadLimit);
                }
            }
        });



    }

    /**
     * The extra keys "keyid" and "account_type" are the ones the detail screen receives.
     */
    public void openAccountDetail(String id) {
        Intent intent = new Intent(getBaseContext(), Afficher_compte_N_P.class);

        intent.putExtra("keyid", id);
        intent.putExtra("account_type",accountType);

        startActivity(intent);
    }



    /**
     * The limit is the running total loadLimit, e.g. 30 after one scroll.
     */
    public void loadPosts(long limit) {
        Intent intent = getIntent();
        String accountType = intent.getStringExtra("account_type");

        // Reads the account type again from the intent rather than the field, with the same value.
        DatabaseReference databaseRef = FirebaseDatabase.getInstance().getReference("Statut").child("Vente_achat").child(accountType);
        GridView gridView = findViewById(R.id.mygrid);
        // Push keys sort by creation time, unlike the month-first date text.
        Query recentPostsQuery = databaseRef.limitToLast((int)limit).orderByKey();

        recentPostsQuery.addListenerForSingleValueEvent(new ValueEventListener() {

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }

            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                ArrayList<String> titles = new ArrayList<>();
                ArrayList<String> photos = new ArrayList<>();
                ArrayList<String> keyIds = new ArrayList<>();
                ArrayList<String> dates = new ArrayList<>();
                ArrayList<String> likesList = new ArrayList<>();

                // Iterate over each child in the dataSnapshot to get the post data
                for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {
                    // Read the fields of the post

                    title = String.valueOf(postSnapshot.child("titre").getValue());

                    photo = String.valueOf(postSnapshot.child("albumphoto").child("photo0").getValue());
                    keyId = String.valueOf(postSnapshot.child("keyId").getValue());

                    date = String.valueOf(postSnapshot.child("date").getValue());

                    likes = String.valueOf(postSnapshot.child("likes").getValue());

                    // Stored dates must match this month-first pattern; any other text makes parse
                    // throw and that post is left out of every list.
                    SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");

                    // get the current time
                    String currentTime = sdf.format(new Date(System.currentTimeMillis()));

                    try {
                        Date postDate = sdf.parse(date);
                        Date now = sdf.parse(currentTime);
                        long diff = now.getTime() - postDate.getTime();
                        // Each unit is whole milliseconds divided down; for a post 90 minutes old,
                        // minutes is 90, hours 1 and days 0, so the label is "1" plus the hour
                        // suffix.
                        long diffMinutes = diff / (60 * 1000);
                        long diffHours = diff / (60L * 60 * 1000);
                        long diffDays = diff / (24 * 60 * 60 * 1000);
                        long diffWeeks = (diff / (7 * 24L * 60 * 60 * 1000));
                        // average month length in milliseconds
                        long diffMonth = (long) (diff / 2.6279999994240003E9);
                        long diffYears = diff / (365L * 24 * 60 * 60 * 1000);
                        String minutes = String.valueOf(diffMinutes);
                        String hours = String.valueOf(diffHours);
                        String days = String.valueOf(diffDays);
                        String weeks = String.valueOf(diffWeeks);
                        String months = String.valueOf(diffMonth);

                        if (diffMinutes < 1) {
                            date = getResources().getString(R.string.justnow);
                        } else if (diffHours < 1) {
                            date = minutes + getResources().getString(R.string.min);
                        } else if (diffDays < 1) {
                            date = hours + getResources().getString(R.string.h);
                        } else if (diffWeeks < 1) {
                            date = days + " jrs";
                        } else if (diffMonth < 1) {
                            date = weeks + "  Semaine";
                        } else if (diffYears < 1) {
                            // A post a year old or more falls through every branch and keeps its
                            // raw stored date text.
                            date = months + "  mois";
                        }

                        // All five lists are appended together only after a successful parse, so
                        // one index refers to the same post in each.
                        titles.add(title);
                        photos.add(photo);
                        keyIds.add(keyId);
                        dates.add(date);
                        likesList.add(likes);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                }
                // reverse the order of the lists
                Collections.reverse(titles);
                // Push keys come back oldest first, so reversing every list puts the newest post
                // first while keeping the lists aligned.
                Collections.reverse(photos);
                Collections.reverse(keyIds);
                Collections.reverse(dates);
                Collections.reverse(likesList);

                OffreServiceAdapter adapter = new OffreServiceAdapter(Netflix.this, titles, photos, keyIds,
                        dates, likesList);
                // A new adapter replaces the old one on each load, so the grid is rebuilt with the
                // longer list.
                gridView.setAdapter(adapter);
                loadingDialog.dismissLoading();
            }
        });

    }


    public void Ajouter(MenuItem item) {
        Intent intent = getIntent();
        String accountType = intent.getStringExtra("account_type");

        // Passes the account type on so new posts go under the same node this screen lists.
        Intent addIntent = new Intent(getBaseContext(), AjouterNetflix.class);
        addIntent.putExtra("account_type", accountType);
        startActivity(addIntent);
    }

    public void Home(MenuItem item) {
        Intent intent = new Intent(getBaseContext(), MainActivity.class);
        startActivity(intent);
    }

    public void retour2(MenuItem item) {
        Intent intent = new Intent(getBaseContext(), MainActivity.class);

        startActivity(intent);
    }

    @Override
    public void onScrollChanged(ScrollViewExt scrollView, int x, int y, int oldx, int oldy) {

        // Applies only once paging has started on more than 20 posts; with 45 posts the limit goes
        // 20, 30, 40, 50, and a limit past the count simply returns all 45.
        if (scrollView.canScrollVertically(1) == false && itemCount > 20 && loadLimit != 0) {
            // the bottom has been reached: load ten more posts
                loadLimit = loadLimit + 10 ;
                // Each scroll event at the bottom adds another 10 and reloads the full list.
                loadPosts(loadLimit);
        }
        if (!scrollView.canScrollVertically(-1)){
            // the top has been reached
        }

    }

    /**
     * Requires a signed-in user; without a photo the "userphoto" extra is "null". The extra keys
     * must match what Profileinformation reads.
     */
    public void profile(MenuItem item){

        FirebaseAuth auth = FirebaseAuth.getInstance();
        FirebaseUser user = auth.getCurrentUser();
        String userId = user.getUid();
        // Read before the query so the listener can put it in the intent.
        String userPhotoUrl = String.valueOf(user.getPhotoUrl());
        DatabaseReference userRef = FirebaseDatabase.getInstance().getReference("User").child(userId);

        userRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onCancelled(DatabaseError databaseError) {
            }

            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // The dataSnapshot is the snapshot of the user object in the database

                String userName = String.valueOf(dataSnapshot.child("nom").getValue());

                // The name is the text "null" when the user record has no "nom" field.
                Intent intent = new Intent(getBaseContext(),Profileinformation.class);
                intent.putExtra("userid",userId);
                intent.putExtra("userphoto",userPhotoUrl);
                intent.putExtra("name",userName);
                startActivity(intent);
            }
        });

    }

}
