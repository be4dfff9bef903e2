/*
 * Shows the real-estate listings stored under Statut/Vente_achat/Immobilier in a grid, newest
 * first, with paging on scroll and a filter drawer. onCreate counts the listings once and then
 * calls loadListings with either the full count or 20. onScrollChanged adds 10 to loadedLimit and
 * calls loadListings again, which rebuilds the whole grid. The drawer button binds the filter
 * fields and the confirm button, and confirming calls filterListings, which reads every listing,
 * keeps the matches, sets filtered so paging stops, and closes the drawer. Both loaders turn the
 * stored date into a relative age label and pass five index-aligned lists to ProductListAdapter.
 */
package com.Welbetix.welbetix.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.Welbetix.welbetix.LoadingDialog;
import com.Welbetix.welbetix.MainActivity;
import com.Welbetix.welbetix.Profileinformation;
import com.Welbetix.welbetix.R;
import com.Welbetix.welbetix.ScrollListener;
import com.Welbetix.welbetix.ScrollViewExt;
import com.Welbetix.welbetix.VenteAchat;
import com.Welbetix.welbetix.adapters.ProductListAdapter;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

/**
 * onCreate registers this activity as the scroll view's ScrollListener, so onScrollChanged
 * receives every scroll of the page.
 */
public class Liste_Maissen extends AppCompatActivity implements ScrollListener {

    /**
     * Number of listings returned by the count query in onCreate. It stays 0 until that answer
     * arrives, and scroll paging only runs when it is above 20.
     */
    long childCount = 0;
    /**
     * Set once a filter is applied, so paging no longer loads unfiltered listings over its result.
     */
    boolean filtered = false;

    /**
     * Menu click handler that opens AjouterMaisson on top of this screen.
     */
    public void Ajouter(MenuItem item) {
        startActivity(new Intent(getBaseContext(), AjouterMaisson.class));
    }

    public void Home(MenuItem item) {
        startActivity(new Intent(getBaseContext(), MainActivity.class));
    }

    /**
     * Reads the whole Immobilier node with no limit, so a filter searches every listing and not
     * only the loaded page. Each argument is raw text from the drawer. An empty bound disables
     * that bound, and a filled one must parse as an integer or Integer.valueOf throws. The stored
     * superficie, numchambre and prix values must also parse as integers whenever they are
     * compared.
     */
    public void filterListings(String getwilaya, String getminprix, String getmaxprix, String getsupmin, String getsupmax, String getminroom, String getmaxroom) {
        // This is set before the read is sent, so a scroll that happens while the request is
        // pending already stops paging. Nothing in this class sets it back to false, so the
        // filtered grid stays until the activity is created again.
        filtered = true;
        Query query = FirebaseDatabase.getInstance().getReference("Statut").child("Vente_achat").child("Immobilier");
        GridView gridView = findViewById(R.id.myGridViewmaisson);

        query.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onCancelled(DatabaseError databaseError) {

            }

            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                // The position order title, photo, key, date, likes matches the adapter call in
                // loadListings and must stay that way.
                ArrayList<String> titles = new ArrayList<>();
                ArrayList<String> photoUrls = new ArrayList<>();
                ArrayList<String> postKeys = new ArrayList<>();
                ArrayList<String> dates = new ArrayList<>();
                ArrayList<String> likeCounts = new ArrayList<>();

                // The shared fields title, photoUrl, postKey, date and likes are overwritten for
                // each child. They only describe the current listing inside one iteration.
                for (DataSnapshot child : dataSnapshot.getChildren()) {

                    title = String.valueOf(child.child("titre").getValue());
                    photoUrl = String.valueOf(child.child("albumphoto").child("photo0").getValue());
                    postKey = child.getKey();
                    date = String.valueOf(child.child("date").getValue());
                    likes = String.valueOf(child.child("likes").getValue());

                    // The current time is formatted and parsed back with the same pattern. Both
                    // times then have second precision and the same time zone before they are
                    // subtracted.
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
                    String currentDateandTime = simpleDateFormat.format(new Date(System.currentTimeMillis()));

                    try {
                        Date postDate = simpleDateFormat.parse(date);
                        long timeInMilliseconds = postDate.getTime();
                        long nowMillis = simpleDateFormat.parse(currentDateandTime).getTime();
                        long differenceMillis = nowMillis - timeInMilliseconds;
                        // Each unit is found by integer division, which truncates. For example, a
                        // post 90 minutes old gives differenceMillis 5,400,000, so minutes is 90,
                        // hours is 1 and day is 0, and the label becomes "1" followed by
                        // R.string.h.
                        long minutes = differenceMillis / (60 * 1000);
                        long hours = differenceMillis / (60 * 60 * 1000);
                        long day = differenceMillis / (24 * 60 * 60 * 1000);
                        long week = differenceMillis / (7 * 24 * 60 * 60 * 1000);
                        // This unit uses a floating division that the cast truncates. A 10-day-old
                        // post gives 864,000,000 / 2.628e9, about 0.33, so month is 0, week is 1
                        // and the label is "1  Semaine".
                        long month = (long) (differenceMillis / 2.6279999994240003E9);
                        long year = differenceMillis / (365L * 24 * 60 * 60 * 1000);

                        String minutesText = String.valueOf(minutes);
                        String hoursText = String.valueOf(hours);
                        String daysText = String.valueOf(day);
                        String weeksText = String.valueOf(week);
                        String monthsText = String.valueOf(month);

                        // The label uses the largest unit whose count is at least 1, picked by
                        // checking whether the next larger unit is still below 1. A post that is a
                        // year old or more matches no branch, so date keeps its raw stored string.
                        if (minutes < 1) {
                            date = getResources().getString(R.string.justnow);
                        } else {
                            if (hours < 1) {
                                date = minutesText + getResources().getString(R.string.min);

                            } else {
                                if (day < 1) {
                                    date = hoursText + getResources().getString(R.string.h);

                                } else {
                                    if (week < 1) {
                                        date = daysText + " jrs";

                                    } else {
                                        if (month < 1) {
                                            date = weeksText + "  Semaine";
                                        } else {
                                            if (year < 1) {
                                                date = monthsText + "  mois";
                                            }
                                        }
                                    }
                                }
                            }

                        }
                    } catch (ParseException e) {
                        // Unlike loadListings, a parse failure here does not drop the listing.
                        // date keeps its raw value and the filters below still run.
                        e.printStackTrace();
                    }

                    // The region is read from the child "wileya". "Non spécifié" on either the
                    // chosen or the stored side matches any region.
                    wilaya = String.valueOf(child.child("wileya").getValue());

                    //recherche
                    if (getwilaya.equals("Non spécifié") || wilaya.equals("Non spécifié") ||wilaya.equals(getwilaya)){
                        superficie = String.valueOf(child.child("superficie").getValue());
                        // Because && binds tighter than ||, the area range only applies when both
                        // bounds are filled, and a single bound is ignored. For example, min 80
                        // and max 120 keep a superficie of 100 and drop one of 150.
                        if (getsupmax.isEmpty() || getsupmin.isEmpty() || Integer.valueOf(getsupmin) <=Integer.valueOf(superficie) && Integer.valueOf(getsupmax) >=Integer.valueOf(superficie)){
                            // rooms
                            numchambre = String.valueOf(child.child("numchambre").getValue());
                            // The room count follows the same rule as the area: both bounds are
                            // needed, otherwise the room count is not checked.
                            if (getmaxroom.isEmpty() || getminroom.isEmpty() || Integer.valueOf(getminroom) <=Integer.valueOf(numchambre) && Integer.valueOf(getmaxroom) >=Integer.valueOf(numchambre)){
                                prix = String.valueOf(child.child("prix").getValue());
                                // prix is parsed before any price field is checked, so it must be
                                // an integer even when both price fields are empty.
                                int priceValue = Integer.valueOf(prix);
                                // price bounds are optional: an empty field does not filter
                                if (!(getminprix.isEmpty() || getmaxprix.isEmpty())){
                                    int min = Integer.valueOf(getminprix);
                                    int max = Integer.valueOf(getmaxprix);
                                    if (min <= priceValue && max>=priceValue ) {
                                        titles.add(title);
                                        photoUrls.add(photoUrl);
                                        postKeys.add(postKey);
                                        dates.add(date);
                                        likeCounts.add(likes);
                                    }
                                } else if (!getminprix.isEmpty()) {
                                    if (Integer.valueOf(getminprix) <= priceValue ) {
                                        titles.add(title);
                                        photoUrls.add(photoUrl);
                                        postKeys.add(postKey);
                                        dates.add(date);
                                        likeCounts.add(likes);
                                    }
                                } else if (!getmaxprix.isEmpty()) {
                                    if (Integer.valueOf(getmaxprix) >= priceValue ) {
                                        titles.add(title);
                                        photoUrls.add(photoUrl);
                                        postKeys.add(postKey);
                                        dates.add(date);
                                        likeCounts.add(likes);
                                    }
                                } else {
                                    titles.add(title);
                                    photoUrls.add(photoUrl);
                                    postKeys.add(postKey);
                                    dates.add(date);
                                    likeCounts.add(likes);
                                }
                            }
                        }
                    }

                }

                    // Children arrive in ascending key order. Reversing all five lists together
                    // keeps index i describing the same listing and puts the newest listing first.
                    Collections.reverse(titles);
                    Collections.reverse(photoUrls);
                    Collections.reverse(postKeys);
                    Collections.reverse(dates);
                    Collections.reverse(likeCounts);


                    // A new adapter replaces the page that was shown, including any paged results.
                    ProductListAdapter adapter = new ProductListAdapter(Liste_Maissen.this, titles, photoUrls, postKeys, dates, likeCounts);
                    gridView.setAdapter(adapter);


                    // The drawer closes only after the filtered grid has been set.
                    drawerLayout.closeDrawer(navigationView);

            }




        });

}

    /**
     * Opens AfficherMaisson with the given listing key in the "keyid" extra.
     */
    public void openDetail(String keyid){
        Intent intent = new Intent(getBaseContext(), AfficherMaisson.class);
        intent.putExtra("keyid", keyid );
        startActivity(intent);

    }

    /**
     * Loads the page of the limit newest listings (push keys are in time order), with limit cast
     * to int, and rebuilds the whole grid with a new adapter rather than appending to it.
     */
    public void loadListings(long limit) {
        Query query = FirebaseDatabase.getInstance().getReference("Statut").child("Vente_achat").child("Immobilier");
        GridView gridView = findViewById(R.id.myGridViewmaisson);

        // With limit 30 and 45 listings, limitToLast returns the 30 children with the highest
        // keys, which are the 30 newest.
        query.limitToLast((int) limit).orderByKey().addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onCancelled(DatabaseError databaseError) {

            }

            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                ArrayList<String> titles = new ArrayList<>();
                ArrayList<String> photoUrls = new ArrayList<>();
                ArrayList<String> postKeys = new ArrayList<>();
                ArrayList<String> dates = new ArrayList<>();
                ArrayList<String> likeCounts = new ArrayList<>();

                for (DataSnapshot child : dataSnapshot.getChildren()) {

                    title = String.valueOf(child.child("titre").getValue());
                    photoUrl = String.valueOf(child.child("albumphoto").child("photo0").getValue());
                    postKey = child.getKey();
                    date = String.valueOf(child.child("date").getValue());
                    likes = String.valueOf(child.child("likes").getValue());

                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
                    String currentDateandTime = simpleDateFormat.format(new Date(System.currentTimeMillis()));

                    // a listing whose date cannot be parsed is skipped
                    try {
                        Date postDate = simpleDateFormat.parse(date);
                        long timeInMilliseconds = postDate.getTime();
                        long nowMillis = simpleDateFormat.parse(currentDateandTime).getTime();
                        long differenceMillis = nowMillis - timeInMilliseconds;
                        long minutes = differenceMillis / (60 * 1000);
                        long hours = differenceMillis / (60 * 60 * 1000);
                        long day = differenceMillis / (24 * 60 * 60 * 1000);
                        long week = differenceMillis / (7 * 24 * 60 * 60 * 1000);
                        long month = (long) (differenceMillis / 2.6279999994240003E9);
                        long year = differenceMillis / (365L * 24 * 60 * 60 * 1000);

                        String minutesText = String.valueOf(minutes);
                        String hoursText = String.valueOf(hours);
                        String daysText = String.valueOf(day);
                        String weeksText = String.valueOf(week);
                        String monthsText = String.valueOf(month);

                        if (minutes < 1) {
                            date = getResources().getString(R.string.justnow);
                        } else {
                            if (hours < 1) {
                                date = minutesText + getResources().getString(R.string.min);

                            } else {
                                if (day < 1) {
                                    date = hoursText + getResources().getString(R.string.h);

                                } else {
                                    if (week < 1) {
                                        date = daysText + " jrs";

                                    } else {
                                        if (month < 1) {
                                            date = weeksText + "  Semaine";
                                        } else {
                                            if (year < 1) {
                                                date = monthsText + "  mois";
                                            }
                                        }
                                    }
                                }
                            }

                        }

                        // Rows are added only inside the try, so a listing that fails to parse
                        // adds to none of the five lists, and the lists keep equal lengths.
                        titles.add(title);
                        photoUrls.add(photoUrl);
                        postKeys.add(postKey);
                        dates.add(date);
                        likeCounts.add(likes);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
                Collections.reverse(titles);
                Collections.reverse(photoUrls);
                Collections.reverse(postKeys);
                Collections.reverse(dates);
                Collections.reverse(likeCounts);

                ProductListAdapter adapter = new ProductListAdapter(Liste_Maissen.this, titles, photoUrls, postKeys, dates, likeCounts);
                gridView.setAdapter(adapter);

                // The first page that loads closes the loading dialog opened in onCreate.
                loader.dismissLoading();

            }
        });
    }

    /**
     * Requires a signed-in user, since getCurrentUser() is dereferenced. Profileinformation only
     * starts after the read of User/<uid>/nom answers.
     */
    public void profile(MenuItem item) {
        //UserAccount
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        String id = user.getUid();

        // String.valueOf turns a missing photo URL into the text "null", which is then passed as
        // the "userphoto" extra.
        String photo = String.valueOf(user.getPhotoUrl());

        FirebaseDatabase.getInstance().getReference("User").child(id).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {

                String name=String.valueOf(snapshot.child("nom").getValue());

                Intent i = new Intent(getBaseContext(), Profileinformation.class);
                i.putExtra("userid",id);
                i.putExtra("userphoto",photo);
                i.putExtra("name",name);
                startActivity(i);

            }
            @Override
            public void onCancelled(@NonNull DatabaseError error) {
            }
        });
    }

    /**
     * Scratch values for the listing being processed in the loaders' loops, overwritten child by
     * child.
     */
    String photoUrl;
    String title;
    String date;
    String postKey;
    String likes;
    String wilaya;
    String superficie, numchambre, prix;
    Toolbar toolbar;
    LoadingDialog loader;
    ScrollViewExt scrollView;
    DrawerLayout drawerLayout;
    NavigationView navigationView;
    ImageButton drawerButton;
    Button button;
    /**
     * The filter controls are looked up only when the drawer button is pressed, so no filter can
     * run before that.
     */
    Spinner getwilaya;
    EditText getminprix,getmaxprix,getsupmin,getsupmax, getminroom , getmaxroom ;
    /**
     * Page size currently requested. 0 means no page has been started, which blocks scroll paging.
     */
    long loadedLimit = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.liste__maissen);
        scrollView = findViewById(R.id.scrl);
        scrollView.setScrollViewListener(this);
        loader = new LoadingDialog(this);
        // The dialog stays until the first page arrives, or until the count finds no listings.
        loader.showLoading();


        Query query;
        query = FirebaseDatabase.getInstance().getReference("Statut").child("Vente_achat").child("Immobilier");
        // This read is only used for its child count. The returned listings themselves are not
        // displayed.
        query.orderByChild("date").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onCancelled(DatabaseError databaseError) {

            }


            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                childCount = dataSnapshot.getChildrenCount();
                if (childCount == 0) {

                    loader.dismissLoading();
                } else {

                    // With 20 or fewer listings, everything loads at once and paging never starts
                    // because childCount is not above 20. Otherwise the first page is 20, so 45
                    // listings load as 20, then 30, 40 and 50 on each scroll to the bottom.
                    if (childCount <= 20) {
                        loadedLimit = childCount;
                        loadListings(childCount);

                    } else if (loadedLimit == 0) {
                        loadedLimit = 20;
                        loadListings(20);
                    }

                }


            }
        });

        toolbar = findViewById(R.id.toolbar2);
        setSupportActionBar(toolbar);
        // The toolbar's navigation icon opens VenteAchat as a new activity.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(getBaseContext(), VenteAchat.class);
                startActivity(intent);

            }
        });
        drawerLayout = findViewById(R.id.listmaisson);
        navigationView = findViewById(R.id.drawerRightp);
        drawerButton = findViewById(R.id.imgRighttmenup);
        // Each press toggles the drawer, then looks up the filter views again and replaces the
        // confirm button's listener.
        drawerButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                if (drawerLayout.isDrawerOpen(navigationView)) {
                    drawerLayout.closeDrawer(navigationView);
                } else {
                    if (!drawerLayout.isDrawerOpen(navigationView)) {
                        drawerLayout.openDrawer(navigationView);
                    }
                }
                button=findViewById(R.id.btn_cnfrm);
                getwilaya = findViewById(R.id.getwilaya);
                getminprix = findViewById(R.id.getminprix);
                getmaxprix = findViewById(R.id.getmaxprix);
                getsupmin = findViewById(R.id.getsupmin);
                getsupmax = findViewById(R.id.getsupmax);
                getminroom = findViewById(R.id.getminroom);
                getmaxroom = findViewById(R.id.getmaxroom);




                button.setOnClickListener(new View.OnClickListener(){


                    @Override
                    public void onClick(View v) {
                        // The spinner's selection is passed as text and compared with "Non
                        // spécifié" in filterListings. Text fields are passed as typed, so an
                        // empty field means no bound.
                        String wilayaChoice = getwilaya.getSelectedItem().toString();
                        String minprice = getminprix.getText().toString();
                        String maxprice = getmaxprix.getText().toString();
                        String minsup = getsupmin.getText().toString();
                        String maxsup= getsupmax.getText().toString();
                        String minroom= getminroom.getText().toString();
                        String maxroom= getmaxroom.getText().toString();
                        filterListings(wilayaChoice,minprice, maxprice, minsup,maxsup,minroom,maxroom);

                    }
                });


            }
        });

    }



    /**
     * ScrollViewExt calls this on each scroll. canScrollVertically(1) returning false means the
     * bottom is reached, and each such event at the bottom requests 10 more listings.
     */
    @Override
    public void onScrollChanged(ScrollViewExt scrollView, int x, int y, int oldX, int oldY) {

        // at the bottom, load 10 more listings
        if (!scrollView.canScrollVertically(1)) {
            // Paging needs more than 20 listings and no active filter. loadedLimit != 0 confirms
            // that onCreate already started the first page.
            if (childCount > 20 && !filtered) {
                if (loadedLimit != 0) {
                    loadedLimit = loadedLimit + 10;
                    loadListings(loadedLimit);


                }
            }
        }


    }

}
