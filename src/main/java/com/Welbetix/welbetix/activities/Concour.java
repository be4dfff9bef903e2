package com.Welbetix.welbetix.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.Welbetix.welbetix.LoadingDialog;
import com.Welbetix.welbetix.MainActivity;
import com.Welbetix.welbetix.Profileinformation;
import com.Welbetix.welbetix.R;
import com.Welbetix.welbetix.ScrollListener;
import com.Welbetix.welbetix.ScrollViewExt;
import com.Welbetix.welbetix.adapters.ConcourListAdapter;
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
 * Lists contests from Statut/Concour in a grid, newest first. Paging starts at 20 and grows by 10
 * each time the scroll view reaches the bottom. A right drawer filters by sex, wilaya and level.
 */
public class Concour extends AppCompatActivity implements ScrollListener {
    Button confirmButton;
    Spinner domainSpinner;
    RadioGroup sexRadioGroup;
    Spinner wilayaSpinner;
    Spinner levelSpinner;
    Toolbar toolbar;
    DrawerLayout drawerLayout;
    NavigationView rightDrawer;
    ImageButton rightMenuButton;
    ImageButton addButton;
    LoadingDialog loadingHelper;
    ScrollViewExt scrollView;
    /**
     * Child count of Statut/Concour, kept current by the count listener in onCreate. Paging is
     * enabled only when it is above 20.
     */
    long totalItems;
    /**
     * 0 means no page has been requested yet. Otherwise it is the number of newest posts the grid
     * currently shows.
     */
    long loadLimit = 0;
    /**
     * Set once a filter is applied; unfiltered pages then no longer replace the filtered grid.
     */
    boolean filterApplied = false;
    String name;
    String photo;
    String articleLevel;
    String articleWilaya;
    String publishedDate;
    String articleSex;
    String domain;
    String keyId;
    String likeCount;


    public void Home(MenuItem item) { // handles the 'Home' menu item click
        Intent intent = new Intent(getBaseContext(), MainActivity.class);
        startActivity(intent);
    }

    /**
     * Reloads every post, with no paging limit, and keeps only those matching all three filter
     * values. It then closes the drawer and hides the loading dialog.
     */
    public void loadFiltered(String sex, String wilaya, String level) {
// $$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$ GETTING DATA FROM DATABASE $$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$
        filterApplied = true;
        Query keyQuery = FirebaseDatabase.getInstance().getReference("Statut").child("Concour");
        final GridView gridView = findViewById(R.id.myGridView);
        // Read once, in key (posting) order: the filtered grid is built from the posts as they are now.
        keyQuery.orderByKey().addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                ArrayList<String> nameList = new ArrayList<String>();
                ArrayList<String> photoList = new ArrayList<String>();
                ArrayList domainList = new ArrayList();
                ArrayList<String> keyList = new ArrayList<String>();
                ArrayList<String> date = new ArrayList<String>();
                ArrayList<String> likes = new ArrayList<String>();
                for (DataSnapshot ds : dataSnapshot.getChildren()) { // get data from each post saved in 'Statut' branch in database
                    // A missing child makes String.valueOf return the text "null", not a null
                    // reference. A missing date therefore fails to parse.
                    name = String.valueOf(ds.child("titre").getValue()); // get article title
                    photo = String.valueOf(ds.child("albumphoto").child("photo0").getValue()); // get the first 'url' of image
                    keyId = String.valueOf(ds.child("keyId").getValue()); // get article key Id
                    publishedDate = String.valueOf(ds.child("date").getValue());
                    likeCount = String.valueOf(ds.child("likes").getValue());
// $$$$$$$$$$$$$$$$$$$$$$$$$$$$$$ CONVERT DATE TO READABLE FORM $$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$
                    SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
                    // $$$$ get the current date, formatted the same way as the stored dates
                    Date currentDate = new Date(System.currentTimeMillis());
                    String currentDateText = format.format(currentDate);
// $$$$ get the difference between dates, then sort out the result form now back in x minutes,h o jrs....
                    long diff, diffMinutes, diffHours, diffDays, diffMonth, diffWeek, diffYears;
                    String minutesBack = "";
                    String daysBack = "";
                    String hoursBack = "";
                    String weeksBack = "";
                    String monthsBack = "";
                    try {
                        Date d = format.parse(publishedDate); // get date of post creation
                        // Formatting and reparsing "now" drops its milliseconds, so both sides are
                        // whole seconds in the device's default time zone.
                        Date now = format.parse(currentDateText); // get current date
                        diff = now.getTime() - d.getTime();
                        // $$ converting
                        diffMinutes = diff / (60 * 1000);
                        diffHours = diff / (60 * 60 * 1000);
                        diffDays = diff / (60 * 60 * 1000 * 24);
                        diffWeek = diff / (60 * 60 * 1000 * 24 * 7);
                        // 2.628e9 ms divided by 86,400,000 is about 30.42 days. The division is in
                        // floating point, then truncated toward zero by the cast.
                        diffMonth = (long) (diff / 2.6279999994240003E9); // average month in ms
                        // The L suffixes are required here: a 365-day year is 31,536,000,000 ms,
                        // past the int maximum of 2,147,483,647. The day and week products above
                        // (86,400,000 and 604,800,000) still fit in int.
                        diffYears = diff / (60L * 60L * 1000L * 24L * 365L);
                        minutesBack = String.valueOf(diffMinutes); // min count
                        daysBack = String.valueOf(diffDays); // days count
                        hoursBack = String.valueOf(diffHours); // h count
                        weeksBack = String.valueOf(diffWeek); // weeks count
                        monthsBack = String.valueOf(diffMonth); // Months count
                        // Example: a diff of 90 minutes gives diffMinutes 90, diffHours 1 and
                        // diffDays 0, so the hours branch shows "1" plus the R.string.h text. A
                        // stored time ahead of the device clock gives a negative diff, which
                        // always lands here.
                        if (diffMinutes < 1) { // less than 1 m
                            publishedDate = getResources().getString(R.string.justnow);
                        } else {
                            if (diffHours < 1) { // m < 1 h
                                publishedDate = minutesBack + (getResources().getString(R.string.min));
                            } else {
                                if (diffDays < 1) { // h < 1 d
                                    publishedDate = hoursBack + (getResources().getString(R.string.h));
                                } else {
                                    if (diffWeek < 1) { // d < 1 week
                                        publishedDate = daysBack + " jrs";
                                    } else {
                                        if (diffMonth < 1) { // w < 1 Month
                                            publishedDate = weeksBack + "  Semaine";
                                        } else {
                                            // When diffYears is 1 or more, no branch assigns, and
                                            // the raw stored date text is shown as it is.
                                            if (diffYears < 1) { // m < 1 y
                                                publishedDate = monthsBack + "  mois";
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    } catch (ParseException e) {
                        // Here a post with an unparseable date is not dropped. It keeps its stored
                        // date text and still goes through the filters below.
                        e.printStackTrace();
                    }
// $$$$$$$$$$$$$$$$$$$ fitrage 1 sexe
                    articleSex = String.valueOf(ds.child("sexevalue").getValue());
                    // => fitrage
                    if (articleSex.equals("Non spécifié") || sex.equals("Non spécifié") || articleSex.equals(sex)) {
// $$$$$$$$$$$$$$$$$$$$$$$$$$$$$$ fitrage 2 wilaya
                        articleWilaya = String.valueOf(ds.child("wilaya").getValue());
// $$$$$$$$$$$$$$$$$$$$$$$$$$$$$$ fitrage 3  level $$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$
                        if (articleWilaya.equals("Non spécifié") || wilaya.equals("Non spécifié") || wilaya.equals(articleWilaya)) {
                            // Sex and wilaya each pass when either side is "Non spécifié" or the
                            // two values are equal.
                            articleLevel = String.valueOf(ds.child("niveau").getValue());
                            // Level rule: a post passes when either side is "tous les niveaux" or
                            // both levels are equal. Otherwise the user's level must rank above
                            // the post's in the order Bem < Bac < Licence < Master2. Doctorat
                            // passes only itself, so a Doctorat user never sees Master2 posts.
                            // Each && binds tighter than the || around it, so every clause groups
                            // as written.
                            if (articleLevel.equals("tous les niveaux") || level.equals("tous les niveaux") || level.equals(articleLevel) || level.equals("Doctorat") && articleLevel.equals("Doctorat") || level.equals("Master2") && (articleLevel.equals("Licence") || articleLevel.equals("niveau terminal (Bac)") || articleLevel.equals("niveau Secondaire (Bem)") || articleLevel.equals("tous les niveaux")) || level.equals("Licence") && (articleLevel.equals("niveau terminal (Bac)") || articleLevel.equals("niveau Secondaire (Bem)") || articleLevel.equals("tous les niveaux")) || level.equals("niveau terminal (Bac)") && (articleLevel.equals("niveau Secondaire (Bem)") || articleLevel.equals("tous les niveaux")) || level.equals("niveau Secondaire (Bem)") && articleLevel.equals("tous les niveaux")) {
                                    // => if the current article checks all conditions => we add all to lists to be displayed on screen
                                    nameList.add(name);
                                    likes.add(likeCount);
                                    photoList.add(photo);
                                    domainList.add(domain);
                                    keyList.add(keyId);
                                    date.add(publishedDate);
                            }
                        }
                    }
                }
                // at this point all data related to articles meets all conditions => we can show them now
                // reverse posts so new ones will be at top
                Collections.reverse(nameList);
                // All five lists get the same reversal, so index i still describes one post in
                // every list. Children arrive in ascending date order, so after the reversal the
                // last one received is first.
                Collections.reverse(photoList);
                Collections.reverse(keyList);
                Collections.reverse(date);
                Collections.reverse(likes);
                ConcourListAdapter adapter = new ConcourListAdapter(Concour.this, nameList, photoList, keyList, date,likes); // setup the adapter
                gridView.setAdapter(adapter); // > set the adapter to the gridview
                drawerLayout.closeDrawer(rightDrawer); // close the filter drawer
                loadingHelper.dismissLoading(); // hide the loading screen
            }
            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
    }

    public void openDetails(String keyId) { // opens details of the selected article when user click on it
        // => we use the passed key id to look for the related child we want to load in details page
        Intent intent = new Intent(getBaseContext(), AfficherConcour.class);
        // The receiving activity must read the id under this same "keyid" name.
        intent.putExtra("keyid", keyId); // transfer the key id to the details activity
        startActivity(intent);
        // => then redirect user to 'AfficherConcour' activity
    }

    /**
     * Shows the newest limit posts in date order. Posts whose date cannot be parsed are left out,
     * so the grid can hold fewer than limit items.
     */
    public void loadPage(long limit) {
// $$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$ GETTING DATA FROM DATABASE $$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$
        Query keyQuery = FirebaseDatabase.getInstance().getReference("Statut").child("Concour");
        final GridView gridView = findViewById(R.id.myGridView);
        // limitToLast keeps the last limit children in key order, which is posting order, so they
        // are the newest. A limit above the child count returns every child.
        keyQuery.orderByKey().limitToLast((int) limit).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                ArrayList<String> nameList = new ArrayList<String>();
                ArrayList<String> photoList = new ArrayList<String>();
                ArrayList<String> keyList = new ArrayList<String>();
                ArrayList<String> date = new ArrayList<String>();
                ArrayList<String> likes = new ArrayList<String>();
                for (DataSnapshot ds : dataSnapshot.getChildren()) { // get data from each post saved in 'Statut' branch in database
                    name = String.valueOf(ds.child("titre").getValue()); // get article title
                    photo = String.valueOf(ds.child("albumphoto").child("photo0").getValue()); // get the first 'url' of image
                    keyId = String.valueOf(ds.child("keyId").getValue()); // get article key Id
                    publishedDate = String.valueOf(ds.child("date").getValue());
                    likeCount = String.valueOf(ds.child("likes").getValue());
// $$$$$$$$$$$$$$$$$$$$$$$$$$$$$$ CONVERT DATE TO READABLE FORM $$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$
                    SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
                    // $$$$ get the current date, formatted the same way as the stored dates
                    Date currentDate = new Date(System.currentTimeMillis());
                    String currentDateText = format.format(currentDate);
// $$$$ get the difference between dates, then sort out the result form now back in x minutes,h o jrs....
                    long diff, diffMinutes, diffHours, diffDays, diffMonth, diffWeek, diffYears;
                    String minutesBack = "";
                    String daysBack = "";
                    String hoursBack = "";
                    String weeksBack = "";
                    String monthsBack = "";
                    try {
                        Date d = format.parse(publishedDate); // get date of post creation
                        Date now = format.parse(currentDateText); // get current date
                        diff = now.getTime() - d.getTime();
                        // $$ converting
                        diffMinutes = diff / (60 * 1000);
                        diffHours = diff / (60 * 60 * 1000);
                        diffDays = diff / (60 * 60 * 1000 * 24);
                        diffWeek = diff / (60 * 60 * 1000 * 24 * 7);
                        diffMonth = (long) (diff / 2.6279999994240003E9); // average month in ms
                        diffYears = diff / (60L * 60L * 1000L * 24L * 365L);
                        minutesBack = String.valueOf(diffMinutes); // min count
                        daysBack = String.valueOf(diffDays); // days count
                        hoursBack = String.valueOf(diffHours); // h count
                        weeksBack = String.valueOf(diffWeek); // weeks count
                        monthsBack = String.valueOf(diffMonth); // Months count
                        if (diffMinutes < 1) { // less than 1 m
                            publishedDate = getResources().getString(R.string.justnow);
                        } else {
                            if (diffHours < 1) { // m < 1 h
                                publishedDate = minutesBack + (getResources().getString(R.string.min));
                            } else {
                                if (diffDays < 1) { // h < 1 d
                                    publishedDate = hoursBack + (getResources().getString(R.string.h));
                                } else {
                                    if (diffWeek < 1) { // d < 1 week
                                        publishedDate = daysBack + " jrs";
                                    } else {
                                        if (diffMonth < 1) { // w < 1 Month
                                            publishedDate = weeksBack + "  Semaine";
                                        } else {
                                            if (diffYears < 1) { // m < 1 y
                                                publishedDate = monthsBack + "  mois";
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        // => add the article to the lists to be displayed on screen (skipped when its date can't be parsed)
                        nameList.add(name);
                        photoList.add(photo);
                        keyList.add(keyId);
                        date.add(publishedDate);
                        likes.add(likeCount);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                }
                // reverse posts so new ones will be at top
                Collections.reverse(nameList);
                // Same reversal on every list, keeping the lists index-aligned for the adapter.
                Collections.reverse(photoList);
                Collections.reverse(keyList);
                Collections.reverse(date);
                Collections.reverse(likes);
                ConcourListAdapter adapter = new ConcourListAdapter(Concour.this, nameList, photoList, keyList, date,likes); // setup the adapter
                gridView.setAdapter(adapter); // > set the adapter to the gridview
                loadingHelper.dismissLoading(); // hide the loading screen
            }
            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
    }

    @Override
    public void onScrollChanged(ScrollViewExt scrollView, int x, int y, int oldx, int oldy) {
        // canScrollVertically(1) is false only when the view cannot move further down, that is, at
        // the bottom.
        if (!scrollView.canScrollVertically(1)) { // detects end of scroll from bottom
            // only load more when there are more than 20 items in total
            if (totalItems > 20 && !filterApplied) {
                // loadLimit stays 0 until the first count response sets it to 20. After that each
                // bottom hit widens the window by 10 (20, 30, 40…) until it covers every post.
                if (loadLimit != 0 && loadLimit < totalItems) { // this variable has no value until the database is called at least 1 time => this prevents loadPage() from requesting data before the first database response
                    loadLimit = loadLimit + 10; // increase required data each time the loadPage method() is called
                    loadPage(loadLimit);
                }
            }
        }
        scrollView.canScrollVertically(-1); // result unused

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.concour);
        loadingHelper = new LoadingDialog(Concour.this);// setup the loading creator interface
        loadingHelper.showLoading(); // start loading
        scrollView = findViewById(R.id.scrl);
        scrollView.setScrollViewListener(this);
        Query query = FirebaseDatabase.getInstance().getReference("Statut").child("Concour");
        query.addValueEventListener(new ValueEventListener() { // count the contests
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Zero posts means nothing is loaded, so the loading dialog is dismissed here
                // directly.
                totalItems = dataSnapshot.getChildrenCount();
                if (totalItems == 0) {
                    loadingHelper.dismissLoading();
                } else {
                    if (totalItems <= 20) {
                        loadLimit = totalItems;
                        if (!filterApplied) loadPage(loadLimit);
                    } else {
                        // With more than 20 posts, only the first count response sets the page
                        // size. Later count changes leave the current window as it is. With 20 or
                        // fewer, every count change reloads all posts, unless a filter is applied.
                        if (loadLimit == 0) {
                            loadLimit = 20;
                            loadPage(loadLimit);
                        }
                    }
                }
            }

            @Override
            public void onCancelled(DatabaseError error) {

            }
        });
        addButton = findViewById(R.id.addconcour);
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        // Requires a signed-in user, since getCurrentUser returns null otherwise. The add button
        // is shown only when the uid equals the Adminid string resource; for anyone else it keeps
        // its layout visibility.
        if (user.getUid().equals(getResources().getString(R.string.Adminid))) {
            addButton.setVisibility(View.VISIBLE);
        }
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getBaseContext(), AjouterConcour.class);
                startActivity(intent);
            }
        });
        toolbar = findViewById(R.id.toolbar2); // get layout components
        setSupportActionBar(toolbar); // > use the toolbar as the action bar
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) { // => set action to the toolbar
                Intent intent = new Intent(getBaseContext(), MainActivity.class);
                startActivity(intent); // > redirect this : home page
            }
        });
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        drawerLayout = findViewById(R.id.concourlist);
        rightDrawer = findViewById(R.id.drawerRight);
        rightMenuButton = findViewById(R.id.imgRighttmenu);
        rightMenuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (drawerLayout.isDrawerOpen(rightDrawer)) { // if it is open => close
                    drawerLayout.closeDrawer(rightDrawer);
                } else {
                    if (!drawerLayout.isDrawerOpen(rightDrawer)) { // not open => open
                        drawerLayout.openDrawer(rightDrawer);
                    }
                }
            }
        });
        // The filter views are looked up and the confirm listener is attached once here, so
        // confirm works however the drawer was opened (drawer button or swipe).
        confirmButton = findViewById(R.id.btn_cnfrm);
        sexRadioGroup = findViewById(R.id.getsexemenu);
        domainSpinner = findViewById(R.id.getdomaine);
        levelSpinner = findViewById(R.id.getniveau);
        wilayaSpinner = findViewById(R.id.getwilaya);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadingHelper.showLoading(); // start loading
                // get all user filter selected data
                int selectedId = sexRadioGroup.getCheckedRadioButtonId(); // get the selected radio button id from the clicked radio group
                // One radio button must be checked. With none, the id is -1, findViewById
                // returns null, and the getText call below throws.
                RadioButton radioButton = findViewById(selectedId); // find the selected radio btn from the above id

                String mySex = radioButton.getText().toString(); // get the sex value from the selected radio
                String myWilaya = wilayaSpinner.getSelectedItem().toString(); // get selected wilaya from spinner
                String myLevel = levelSpinner.getSelectedItem().toString(); // get selected level from spinner
                if (myWilaya.equals("Non spécifié") && myLevel.equals("tous les niveaux") && mySex.equals("Non spécifié")) {
                    loadingHelper.dismissLoading(); // there is nothing to filter
                } else {
                    loadFiltered(mySex, myWilaya, myLevel);
                }
            }
        });

    }

    public void profile (MenuItem item) { // handles the 'profile' menu item click

        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        final String UserId = user.getUid();
        final String photo =  String.valueOf(user.getPhotoUrl());
        FirebaseDatabase.getInstance().getReference("User").child(UserId).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                String name = String.valueOf(dataSnapshot.child("nom").getValue()); // get name of the current user
                Intent intent = new Intent(getBaseContext(), Profileinformation.class);
                intent.putExtra("userid", UserId); // send current user id
                intent.putExtra("userphoto", photo); // send current user photo
                intent.putExtra("name", name); // send current user name
                startActivity(intent);
            }
            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
        // => redirect to the users profile page
    }


}
