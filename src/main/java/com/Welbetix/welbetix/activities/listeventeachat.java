/*
 * Shows the buy-and-sell listings of one category, named by the "categorie" intent extra, in a
 * grid filled from the Firebase Realtime Database node Statut/Vente_achat/<category>. onCreate
 * counts the category's children first, then loadListings fetches the last N of them (all if 20 or
 * fewer, otherwise 20), and onScrollChanged raises N by 10 each time the scroll view reaches its
 * bottom, fetching again and replacing the adapter. The right drawer's confirm button runs
 * loadFilteredListings instead, which reads the whole category, keeps the posts that pass the
 * region, state, delivery and price filters, and sets filtered so paging stops. Both loaders turn
 * each post's stored date into relative text, then reverse their parallel lists so the children
 * read last are shown first.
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
import android.widget.TextView;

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

public class listeventeachat extends AppCompatActivity implements  ScrollListener {
    String date;
   /**
    * Scratch fields that the loaders' callbacks overwrite for every child they read. category is
    * also overwritten by loadListings with each child's "catagorie" value.
    */
   String title,photoUrl,keyId,wilaya,etat,livraison,price,category,likes;
    LoadingDialog loader;
    TextView toolbarTitle;
    Toolbar toolbar;
    ImageButton rightMenuButton;
    DrawerLayout drawerLayout;
    NavigationView navigationView;
    Button confirmButton;
    EditText minPriceInput,maxPriceInput;


    Spinner etatSpinner, wilayaSpinner,livraisonSpinner;
    /**
     * itemCount is the child count read in onCreate. loadedOffset is how many of the last children
     * loadListings requests through limitToLast. It stays 0 until the first load is chosen, and
     * onScrollChanged uses that 0 to know paging has not started.
     */
    long itemCount = 0,loadedOffset = 0;
    /**
     * Set once a filter is applied: the filtered grid then stays, and scrolling loads no more pages.
     */
    boolean filtered = false;
    ScrollViewExt scrollView;
    /**
     * Comes from the "categorie" extra in onCreate and stays null when that extra is absent.
     */
    String selectedCategory;

    /**
     * Opens the add-listing screen and forwards the category only when this screen was itself
     * opened with one.
     */
    public void Ajouter(MenuItem item)
    {
        Intent intent = getIntent();
        Intent addIntent = new Intent(getBaseContext(),Ajouterventeachat.class);
        if (intent.hasExtra("categorie"))
        {
            addIntent.putExtra("categorie",selectedCategory);
        }

        startActivity(addIntent);

    }
    public void Home(MenuItem item)
    {
        Intent homeIntent = new Intent(getBaseContext(), MainActivity.class);
        startActivity(homeIntent);

    }
    /**
     * Reads every child of the category in one fetch, with no limit, and applies the filters on
     * the device. "Non spécifié" is a wildcard for region on either the filter side or the post
     * side, and "Tous" is one for state on either side. For delivery, "Tous" is a wildcard only on
     * the filter side. The post's "prix" and any non-empty price bound are parsed with
     * Integer.valueOf, so they must be plain integers.
     */
    public void loadFilteredListings(String wilayaFilter,String etatFilter,String category,String minPrice,String maxPrice,String livraisonFilter)
    {


        Query query = FirebaseDatabase.getInstance().getReference("Statut").child("Vente_achat").child(category);

        final GridView gridView = findViewById(R.id.myGridViewvente);
        // Set before the fetch returns, so any bottom-of-scroll event in the meantime already
        // skips paging.
        filtered = true;


        query.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onCancelled(DatabaseError error) {

            }

            @Override
            public void onDataChange(DataSnapshot snapshot) {
                ArrayList<String> listTitles = new ArrayList<>();
                ArrayList<String> listPhotos = new ArrayList<>();
                ArrayList<String> listkeyid = new ArrayList<>();
                ArrayList<String> listdate = new ArrayList<>();
                ArrayList<String> listlikes = new ArrayList<>();

                for (DataSnapshot postSnapshot : snapshot.getChildren()) {


                    title = String.valueOf(postSnapshot.child("titre").getValue());
                    photoUrl = String.valueOf(postSnapshot.child("albumphoto").child("photo0").getValue());
                    // Here the listing id is the child's database key. loadListings reads a
                    // "keyid" field instead.
                    keyId = postSnapshot.getKey();
                    date = String.valueOf(postSnapshot.child("date").getValue());
                    likes = String.valueOf(postSnapshot.child("likes").getValue());


                    // Formatting the current time and parsing it back truncates it to whole
                    // seconds in the same pattern and time zone as the stored date.
                    SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");

                    Date postDate;
                    String currentDateTimeString = dateFormat.format(new Date(System.currentTimeMillis()));
                    try {
                        postDate = dateFormat.parse(date);
                        Date currentDate = dateFormat.parse(currentDateTimeString);


                        // Units are fixed spans: a month is about 2.628e9 ms (roughly 30.4 days)
                        // and a year is 365 days. For example, a difference of 5,400,000 ms gives
                        // minutes 90, hours 1 and days 0, so the text becomes "1" followed by
                        // R.string.h.
                        long difference = currentDate.getTime() - postDate.getTime();
                        long minutes = difference / 60000;
                        long hours = difference / 3600000;
                        long days = difference / 86400000;
                        long weeks = difference / 604800000;
                        long months = (long)(difference / 2.6279999994240003E9);
                        long years = difference / 31536000000L;
                        String elapsedMinutes = String.valueOf(minutes);
                        String elapsedHours = String.valueOf(hours);
                        String elapsedDays = String.valueOf(days);
                        String elapsedWeeks = String.valueOf(weeks);
                        String elapsedMonths = String.valueOf(months);


                        // Picks the largest unit that is still under its next threshold. At a year
                        // or more no branch matches, so date keeps the raw stored text.
                        if (minutes < 1) {
                            date = getResources().getString(R.string.justnow);
                        } else if (hours < 1) {
                            date = elapsedMinutes + getResources().getString(R.string.min);
                        } else if (days < 1) {
                            date = elapsedHours + getResources().getString(R.string.h);
                        } else if (weeks < 1) {
                            date = elapsedDays + " jrs";
                        } else if (months < 1) {
                          date =  elapsedWeeks+ "  Semaine";
                        } else if (years < 1) {
                            date =  elapsedMonths+ "  mois";
                        }
                    } catch (ParseException e) {
                        // A post whose date fails to parse still goes through the filters below
                        // and is shown with its raw stored date text.
                        e.printStackTrace();




                    }








                    wilaya = String.valueOf(postSnapshot.child("wileya").getValue());
                    // The region filter is checked first. State and delivery are only read for
                    // posts that pass it.
                    if (wilayaFilter.equals("Non spécifié") || wilaya.equals("Non spécifié") || wilayaFilter.equals(wilaya)) {
                        etat = String.valueOf(postSnapshot.child("etat").getValue());


                        if (etatFilter.equals("Tous") || etat.equals("Tous") || etatFilter.equals(etat)) {
                            livraison = String.valueOf(postSnapshot.child("livraison").getValue());

                            if (livraisonFilter.equals("Tous") || livraison.equals(livraisonFilter)) {
                                price = String.valueOf(postSnapshot.child("prix").getValue());
                                // Price is read only after the three text filters pass, so posts
                                // rejected earlier never need a numeric prix.
                                int priceInt = Integer.valueOf(price);


                                // Both bounds are inclusive. With min "100" and max "500", prices
                                // 100 and 500 are kept and 501 is dropped. With only one bound
                                // given, just that side is checked. With neither, every post that
                                // got this far is kept.
                                if (!minPrice.isEmpty() && !maxPrice.isEmpty()) {
                                    int minPriceInt = Integer.valueOf(minPrice);
                                    int maxPriceInt = Integer.valueOf(maxPrice);
                                    if (minPriceInt > priceInt || maxPriceInt < priceInt) {

                                    } else {

                                        listTitles.add(title);
                                        listPhotos.add(photoUrl);
                                        listkeyid.add(keyId);
                                        listdate.add(date);
                                        listlikes.add(likes);




                                    }
                                }
                                else if(!minPrice.isEmpty() && maxPrice.isEmpty())
                                {
                                    int minPriceInt = Integer.valueOf(minPrice);
                                    if (minPriceInt > priceInt)
                                    {

                                    }
                                    else
                                    {

                                        listTitles.add(title);
                                        listPhotos.add(photoUrl);
                                        listkeyid.add(keyId);
                                        listdate.add(date);
                                        listlikes.add(likes);


                                    }
                                }
                                else if (minPrice.isEmpty() && !maxPrice.isEmpty())
                                {
                                    int maxPriceInt = Integer.valueOf(maxPrice);
                                    if (maxPriceInt < priceInt)
                                    {

                                    }
                                    else
                                    {

                                        listTitles.add(title);
                                        listPhotos.add(photoUrl);
                                        listkeyid.add(keyId);
                                        listdate.add(date);
                                        listlikes.add(likes);

                                    }
                                }
                                else if (maxPrice.isEmpty() && minPrice.isEmpty())
                                {

                                    listTitles.add(title);
                                    listPhotos.add(photoUrl);
                                    listkeyid.add(keyId);
                                    listdate.add(date);
                                    listlikes.add(likes);

                                }



                            }
                        }
                    }

                }
                // All five lists are reversed together, so index i still refers to the same post
                // in each. The adapter receives them as parallel lists.
                Collections.reverse(listlikes);
                Collections.reverse(listTitles);
                Collections.reverse(listPhotos);
                Collections.reverse(listkeyid);
                Collections.reverse(listdate);
                ProductListAdapter adapter = new ProductListAdapter(listeventeachat.this, listTitles, listPhotos,listkeyid,listdate,listlikes);
                gridView.setAdapter(adapter);

                // Closes the drawer once the filtered grid is in place.
                drawerLayout.closeDrawer(navigationView);


            }
        });
    }

    /**
     * Opens the detail screen for one listing. It passes the same id under both "keyid" and
     * "liste", along with the current category.
     */
    public void openDetail(String keyid)
    {
        Intent detailIntent = new Intent(getBaseContext(), afficherarticleavendre.class);
        detailIntent.putExtra("categorie",selectedCategory);
        detailIntent.putExtra("keyid",keyid);
        detailIntent.putExtra("liste", keyid);
        startActivity(detailIntent);
    }

    /**
     * Each call downloads the whole window of the last loadedOffset children and rebuilds the grid
     * from scratch. Paging from 20 to 30 therefore fetches all 30 again rather than just 10 more.
     * The parameters shadow the fields of the same names.
     */
    public void loadListings(String category,long loadedOffset)
    {




        Query query = FirebaseDatabase.getInstance().getReference("Statut").child("Vente_achat").child(category);

        final GridView gridView = findViewById(R.id.myGridViewvente);




        // With no orderBy on the query, limitToLast takes the last children in key order. The long
        // offset is cast to int for the query API.
        query.limitToLast((int) loadedOffset).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onCancelled(DatabaseError error) {

            }

            @Override
            public void onDataChange(DataSnapshot snapshot) {
                ArrayList<String> listTitles = new ArrayList<>();
                ArrayList<String> listPhotos = new ArrayList<>();
                ArrayList<String> listkeyid = new ArrayList<>();
                ArrayList<String> listdate = new ArrayList<>();
                ArrayList<String> listlikes = new ArrayList<>();


                for (DataSnapshot postSnapshot : snapshot.getChildren()) {



                    title = String.valueOf(postSnapshot.child("titre").getValue());
                    photoUrl = String.valueOf(postSnapshot.child("albumphoto").child("photo0").getValue());
                    // The id comes from the post's own "keyid" field, not from its database key.
                    keyId = String.valueOf(postSnapshot.child("keyid").getValue());
                    date = String.valueOf(postSnapshot.child("date").getValue());
                    // Writes the post's "catagorie" value into the category field. Only posts
                    // whose value equals the requested category (the parameter) are added to the
                    // grid.
                    listeventeachat.this.category = String.valueOf(postSnapshot.child("catagorie").getValue());
                    likes = String.valueOf(postSnapshot.child("likes").getValue());


                    if (listeventeachat.this.category.equals(category)) {

                        SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");

                        Date postDate;
                        String currentDateTimeString = dateFormat.format(new Date(System.currentTimeMillis()));
                        try {
                            postDate = dateFormat.parse(date);
                            Date currentDate = dateFormat.parse(currentDateTimeString);


                            // Uses the same relative-time rules as loadFilteredListings. A post
                            // older than a year keeps its raw stored date text.
                            long difference = currentDate.getTime() - postDate.getTime();
                            long minutes = difference / 60000;
                            long hours = difference / 3600000;
                            long days = difference / 86400000;
                            long weeks = difference / 604800000;
                            long months = (long)(difference / 2.6279999994240003E9);
                            long years = difference / 31536000000L;
                            String elapsedMinutes = String.valueOf(minutes);
                            String elapsedHours = String.valueOf(hours);
                            String elapsedDays = String.valueOf(days);
                            String elapsedWeeks = String.valueOf(weeks);
                            String elapsedMonths = String.valueOf(months);


                            if (minutes < 1) {
                                date = getResources().getString(R.string.justnow);
                            } else if (hours < 1) {
                                date = elapsedMinutes + getResources().getString(R.string.min);
                            } else if (days < 1) {
                                date = elapsedHours + getResources().getString(R.string.h);
                            } else if (weeks < 1) {
                                date = elapsedDays + " jrs";
                            } else if (months < 1) {
                                date =  elapsedWeeks+ "  Semaine";
                            } else if (years < 1) {
                                date =  elapsedMonths+ "  mois";
                            }

                            // Listings whose date cannot be parsed are skipped
                            listTitles.add(title);
                            listPhotos.add(photoUrl);
                            listkeyid.add(keyId);
                            listdate.add(date);
                            listlikes.add(likes);
                        } catch (ParseException e) {
                            e.printStackTrace();




                        }

                        }


                }

                // Reversing all five lists keeps them index-aligned while putting the last-read
                // children first.
                Collections.reverse(listTitles);
                Collections.reverse(listPhotos);
                Collections.reverse(listkeyid);
                Collections.reverse(listdate);
                Collections.reverse(listlikes);
                ProductListAdapter adapter = new ProductListAdapter(listeventeachat.this, listTitles, listPhotos,listkeyid,listdate,listlikes);
                gridView.setAdapter(adapter);
                // Runs after every load, including the later page loads triggered by scrolling.
                loader.dismissLoading();




            }
        });
    }









    @Override
    public void onScrollChanged(ScrollViewExt v, int l, int t, int oldl, int oldt)
    {
        // Paging happens only at the bottom, only for categories with more than 20 items and only
        // while no filter is applied. For 20 or fewer, everything was loaded at once.
        if (!v.canScrollVertically(1)) {

              if (itemCount <= 20)
            {

            }
            else
            {
                // Requiring a non-zero offset means the first load from onCreate has been chosen
                // before any paging starts.
                if (loadedOffset != 0 && !filtered)
                {
                    // With 35 items, onCreate loads 20. The next bottom reaches 30, then 40, at
                    // which point limitToLast(40) returns all 35. Any later bottom still raises
                    // the offset and fetches again.
                    loadedOffset += 10;
                    loadListings(selectedCategory,loadedOffset);

                }
            }

            // Scroll down logic
        }
        if (!v.canScrollVertically(-1)) {
        }
    }
    /**
     * Starts VenteAchat rather than calling super, so this activity is not finished and remains in
     * the back stack.
     */
    @Override
    public void onBackPressed() {

        Intent backIntent = new Intent(getBaseContext(), VenteAchat.class);
        startActivity(backIntent);



    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_listeventeachat);
        scrollView = findViewById(R.id.scrl);
        // The listener is registered before any data arrives, so scroll events during loading
        // already reach onScrollChanged.
        scrollView.setScrollViewListener(this);
        loader = new LoadingDialog(this);
        // The dialog is dismissed either by loadListings or by the zero-item branch below.
        loader.showLoading();




        Intent intent = getIntent();
        if (intent.hasExtra("categorie")) {
            selectedCategory = intent.getStringExtra("categorie");


            toolbarTitle = findViewById(R.id.toolbar_title);
            toolbarTitle.setText(selectedCategory);




            Query query = FirebaseDatabase.getInstance().getReference("Statut").child("Vente_achat").child(selectedCategory);
            // This fetch only counts the category's children. The date ordering does not affect
            // getChildrenCount.
            query.orderByChild("date").addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onCancelled(DatabaseError error) {

                }

                @Override
                public void onDataChange(DataSnapshot snapshot) {

                    itemCount = snapshot.getChildrenCount();

                    // Chooses the first page. 0 items only hides the loader. 12 items set the
                    // offset to 12 and load all of them. 50 items load the last 20. The
                    // loadedOffset == 0 check keeps an existing offset untouched.
                    if (itemCount == 0) {
                      loader.dismissLoading();

                    } else if (itemCount <= 20) {
                        loadedOffset = itemCount;
                        loadListings(selectedCategory,itemCount);

                    } else if (loadedOffset == 0) {
                        loadedOffset = 20;
                        loadListings(selectedCategory,loadedOffset);
                    }

                }
            });

        }



        toolbar = findViewById(R.id.toolbar2);
        setSupportActionBar(toolbar);
        // The toolbar's navigation button does the same as onBackPressed and starts VenteAchat.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Handle the click event for the navigation button
                Intent backIntent = new Intent(getBaseContext(), VenteAchat.class);
                startActivity(backIntent);


            }
        });

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        drawerLayout = findViewById(R.id.listevente);
        navigationView = findViewById(R.id.drawerRightsrv);
        rightMenuButton = findViewById(R.id.imgRighttmenu);

        // Toggles the right drawer. Each click also looks up the filter views again and sets a new
        // confirm listener, which replaces the previous one. The filter button therefore only
        // works after the drawer has been opened at least once.
        rightMenuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Handle click event for right menu button
                if (drawerLayout.isDrawerOpen(navigationView)) {
                    // Close the right navigation drawer if it's already open
                    drawerLayout.closeDrawer(navigationView);

                } else {
                    // Open the right navigation drawer if it's already closed
                    if (!drawerLayout.isDrawerOpen(navigationView)) {
                        drawerLayout.openDrawer(navigationView);

                    }
                }

                confirmButton = findViewById(R.id.btn_cnfrm);


                etatSpinner = findViewById(R.id.getetat);
                wilayaSpinner = findViewById(R.id.getwilaya);
                livraisonSpinner = findViewById(R.id.getlivrf);

                minPriceInput = findViewById(R.id.getminprix);
                maxPriceInput = findViewById(R.id.getmaxprix);


                confirmButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // The spinners' selected text is compared directly with the stored values,
                        // including the wildcards "Non spécifié" and "Tous", so the spinner
                        // entries must match those strings exactly.
                        String selectetat = etatSpinner.getSelectedItem().toString();
                        String selectwilaya = wilayaSpinner.getSelectedItem().toString();
                        String minprice = minPriceInput.getText().toString();
                        String maxprice = maxPriceInput.getText().toString();
                        String liv = livraisonSpinner.getSelectedItem().toString();







                        // The price inputs are passed as raw text. An empty field means no bound
                        // on that side.
                        loadFilteredListings( selectwilaya,selectetat,selectedCategory,minprice,maxprice,liv);


                    }
                });














            }








        });


    }




    /**
     * Requires a signed-in user, because getUid is called on the result of getCurrentUser. It
     * reads the user's "nom" from User/<uid>, then opens the profile screen with the id, the photo
     * URL and the name. A user with no photo gets the text "null" through String.valueOf.
     */
    public void profile(MenuItem item)
    {
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        String userId = user.getUid();
        String photoUrl = String.valueOf(user.getPhotoUrl());


        FirebaseDatabase.getInstance()
                .getReference("User")
                .child(userId).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onCancelled(DatabaseError error) {

            }

            @Override
            public void onDataChange(DataSnapshot snapshot) {

                String name = String.valueOf(snapshot.child("nom").getValue());
                Intent nextIntent = new Intent(getBaseContext(), Profileinformation.class);
                nextIntent.putExtra("userid",userId);
                nextIntent.putExtra("userphoto",photoUrl);
                nextIntent.putExtra("name",name);
                startActivity(nextIntent);




            }
        });
    }
    /**
     * Returns to VenteAchat, the same destination as the back button and the toolbar arrow.
     */
    public void retour2(MenuItem item)
    {
        Intent backIntent = new Intent(getBaseContext(),VenteAchat.class);
        startActivity(backIntent);
    }
}
