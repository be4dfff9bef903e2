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

import androidx.appcompat.app.c_2;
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
import com.google.firebase.auth.s;
import com.google.firebase.database.a;
import com.google.firebase.database.b_2;
import com.google.firebase.database.g_2;
import com.google.firebase.database.m;
import com.google.firebase.database.q;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

/**
 * Lists the buy/sell items of one category and pages further in as the scroll view reaches its
 * bottom. The five lists handed to ProductListAdapter are parallel: index i in each belongs to the
 * same item.
 */
public class listeventeachat extends c_2 implements  ScrollListener {
    String date;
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
     * itemCount is the number of children in the category; loadedOffset is the count last passed
     * to loadListings, and 0 means the first load has not started.
     */
    long itemCount = 0,loadedOffset = 0;
    ScrollViewExt scrollView;
    String selectedCategory;

    /**
     * The category is forwarded only when this screen was itself opened with a "categorie" extra.
     */
    public void Ajouter(MenuItem item)
    {
        Intent intent = getIntent();
        Intent homeIntent = new Intent(getBaseContext(),Ajouterventeachat.class);
        if (intent.hasExtra("categorie"))
        {
            homeIntent.putExtra("categorie",selectedCategory);
        }

        startActivity(homeIntent);

    }
    public void Home(MenuItem item)
    {
        Intent homeIntent = new Intent(getBaseContext(), MainActivity.class);
        startActivity(homeIntent);

    }
    /**
     * An empty minimum or maximum price string means no bound on that side. The other filters
     * match on equality, with the wildcard values noted below.
     */
    public void loadFilteredListings(String wilayaFltr,String etatFlter,String category,String mPrice,String maxPrice,String fLiv)
    {


        m query = g_2.b().e("Statut").v("Vente_achat").v(category);

        final GridView gridView = findViewById(R.id.myGridViewvente);



        query.b(new q() {
            @Override
            public void a(b_2 error) {

            }

            @Override
            public void b(a snapshot) {
                ArrayList<String> listTitles = new ArrayList<>();
                ArrayList<String> listPhotos = new ArrayList<>();
                ArrayList<String> listkeyid = new ArrayList<>();
                ArrayList<String> listdate = new ArrayList<>();
                ArrayList<String> listlikes = new ArrayList<>();

                for (a postSnapshot : snapshot.d()) {


                    title = String.valueOf(postSnapshot.b("titre").h());
                    photoUrl = String.valueOf(postSnapshot.b("albumphoto").b("photo0").h());
                    keyId = postSnapshot.f();
                    date = String.valueOf(postSnapshot.b("date").h());
                    likes = String.valueOf(postSnapshot.b("likes").h());


                    // Formatting the current time and parsing it back with the same pattern drops
                    // the milliseconds and reads both instants in the same default time zone, so
                    // the difference is in whole seconds.
                    SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");

                    Date date2;
                    String currentDateTimeString = dateFormat.format(new Date(System.currentTimeMillis()));
                    try {
                        date2 = dateFormat.parse(date);
                        Date currentDate = dateFormat.parse(currentDateTimeString);


                        // A stored date in the future gives a negative difference and shows as
                        // "just now". Example: 5,400,000 ms gives minutes 90, hours 1, days 0, so
                        // the label is "1" plus R.string.h.
                        long difference = currentDate.getTime() - date2.getTime();
                        long minutes = difference / 60000;
                        long hours = difference / 3600000;
                        long days = difference / 86400000;
                        long weeks = difference / 604800000;
                        // 2.628e9 ms is 365/12 days, about 30.42, and the year divisor is 365
                        // days. At a year or more no branch matches and date keeps the raw stored
                        // string.
                        long months = (long)(difference / 2.6279999994240003E9);
                        long years = difference / 31536000000L;
                        String elaspminute = String.valueOf(minutes);
                        String elaspshours = String.valueOf(hours);
                        String elaspsjours = String.valueOf(days);
                        String elaspssemaine = String.valueOf(weeks);
                        String elaspsmois = String.valueOf(months);


                        if (minutes < 1) {
                            date = getResources().getString(R.string.justnow);
                        } else if (hours < 1) {
                            date = elaspminute + getResources().getString(R.string.min);
                        } else if (days < 1) {
                            date = elaspshours + getResources().getString(R.string.h);
                        } else if (weeks < 1) {
                            date = elaspsjours + " jrs";
                        } else if (months < 1) {
                          date =  elaspssemaine+ "  Semaine";
                        } else if (years < 1) {
                            date =  elaspsmois+ "  mois";
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();




                    }








                    wilaya = String.valueOf(postSnapshot.b("wileya").h());
                    // "Non spécifié" on either the filter or the item matches any wilaya.
                    if (wilayaFltr.equals("Non spécifié") || wilaya.equals("Non spécifié") || wilayaFltr.equals(wilaya)) {
                        etat = String.valueOf(postSnapshot.b("etat").h());


                        // "Tous" on either the filter or the item matches any état.
                        if (etatFlter.equals("Tous") || etat.equals("Tous") || etatFlter.equals(etat)) {
                            livraison = String.valueOf(postSnapshot.b("livraison").h());

                            // For livraison, only a filter value of "Tous" acts as a wildcard.
                            if (fLiv.equals("Tous") || fLiv.equals("Tous") || livraison.equals(fLiv)) {
                                price = String.valueOf(postSnapshot.b("prix").h());
                                // A stored price that is not an integer throws
                                // NumberFormatException here, and so do non-numeric bounds in the
                                // branches below.
                                int priceInt = Integer.valueOf(price);


                                if (!mPrice.isEmpty() && !maxPrice.isEmpty()) {
                                    int mPriceInt = Integer.valueOf(mPrice);
                                    int maxP = Integer.valueOf(maxPrice);
                                    // Both bounds are inclusive: a price equal to the minimum or
                                    // the maximum is kept.
                                    if (mPriceInt > priceInt || maxP < priceInt) {

                                    } else {

                                        listTitles.add(title);
                                        listPhotos.add(photoUrl);
                                        listkeyid.add(keyId);
                                        listdate.add(date);
                                        listlikes.add(likes);




                                    }
                                }
                                else if(!mPrice.isEmpty() && maxPrice.isEmpty())
                                {
                                    int mInt = Integer.valueOf(mPrice);
                                    if (mInt > priceInt)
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
                                else if (mPrice.isEmpty() && !maxPrice.isEmpty())
                                {
                                    int mInt = Integer.valueOf(maxPrice);
                                    if (mInt < priceInt)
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
                                else if (maxPrice.isEmpty() && mPrice.isEmpty())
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
                // All five lists must be reversed together, or titles, photos, keys, dates and
                // likes stop lining up by index.
                Collections.reverse(listlikes);
                Collections.reverse(listTitles);
                Collections.reverse(listPhotos);
                Collections.reverse(listkeyid);
                Collections.reverse(listdate);
                ProductListAdapter adapter = new ProductListAdapter(listeventeachat.this, listTitles, listPhotos,listkeyid,listdate,listlikes);
                gridView.setAdapter(adapter);

                drawerLayout.d(navigationView);


            }
        });
    }

    /**
     * The same key goes under both "keyid" and "liste".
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
     * The parameter loadedOffset shadows the field of the same name. It is narrowed to int for the
     * query.
     */
    public void loadListings(String category,long loadedOffset)
    {




        m query = g_2.b().e("Statut").v("Vente_achat").v(category);

        final GridView gridView = findViewById(R.id.myGridViewvente);




        query.j((int) loadedOffset).b(new q() {
            @Override
            public void a(b_2 error) {

            }

            @Override
            public void b(a snapshot) {
                ArrayList<String> listTitles = new ArrayList<>();
                ArrayList<String> listPhotos = new ArrayList<>();
                ArrayList<String> listkeyid = new ArrayList<>();
                ArrayList<String> listdate = new ArrayList<>();
                ArrayList<String> listlikes = new ArrayList<>();


                for (a postSnapshot : snapshot.d()) {



                    title = String.valueOf(postSnapshot.b("titre").h());
                    photoUrl = String.valueOf(postSnapshot.b("albumphoto").b("photo0").h());
                    // The key here comes from the stored "keyid" child, not from the snapshot key
                    // as in loadFilteredListings.
                    keyId = String.valueOf(postSnapshot.b("keyid").h());
                    date = String.valueOf(postSnapshot.b("date").h());
                    // This writes the field; the unqualified category below is the parameter. An
                    // item is listed only if its stored "catagorie" equals the requested category.
                    listeventeachat.this.category = String.valueOf(postSnapshot.b("catagorie").h());
                    likes = String.valueOf(postSnapshot.b("likes").h());


                    if (listeventeachat.this.category.equals(category)) {

                        SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");

                        Date date2;
                        String currentDateTimeString = dateFormat.format(new Date(System.currentTimeMillis()));
                        try {
                            date2 = dateFormat.parse(date);
                            Date currentDate = dateFormat.parse(currentDateTimeString);


                            long difference = currentDate.getTime() - date2.getTime();
                            long minutes = difference / 60000;
                            long hours = difference / 3600000;
                            long days = difference / 86400000;
                            long weeks = difference / 604800000;
                            long months = (long)(difference / 2.6279999994240003E9);
                            long years = difference / 31536000000L;
                            String elaspminute = String.valueOf(minutes);
                            String elaspshours = String.valueOf(hours);
                            String elaspsjours = String.valueOf(days);
                            String elaspssemaine = String.valueOf(weeks);
                            String elaspsmois = String.valueOf(months);


                            if (minutes < 1) {
                                date = getResources().getString(R.string.justnow);
                            } else if (hours < 1) {
                                date = elaspminute + getResources().getString(R.string.min);
                            } else if (days < 1) {
                                date = elaspshours + getResources().getString(R.string.h);
                            } else if (weeks < 1) {
                                date = elaspsjours + " jrs";
                            } else if (months < 1) {
                                date =  elaspssemaine+ "  Semaine";
                            } else if (years < 1) {
                                date =  elaspsmois+ "  mois";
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

                // The lists are shown in the reverse of the order the children are iterated.
                Collections.reverse(listTitles);
                Collections.reverse(listPhotos);
                Collections.reverse(listkeyid);
                Collections.reverse(listdate);
                Collections.reverse(listlikes);
                ProductListAdapter adapter = new ProductListAdapter(listeventeachat.this, listTitles, listPhotos,listkeyid,listdate,listlikes);
                gridView.setAdapter(adapter);
                // The loading dialog shown in onCreate is closed here or, for an empty category,
                // in onCreate itself.
                loader.dismissLoading();




            }
        });
    }









    @Override
    public void onScrollChanged(ScrollViewExt v, int l, int t, int oldl, int oldt)
    {
        // Paging happens only at the bottom and only for categories with more than 20 items. For
        // 20 or fewer, everything was loaded at once.
        if (!v.canScrollVertically(1)) {

              if (itemCount <= 20)
            {

            }
            else
            {
                // Each step widens the window by 10 and rebuilds the whole adapter from a fresh
                // result.
                if (loadedOffset != 0)
                {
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
     * super is not called, so this activity is not finished. VenteAchat is started on top of it.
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
        scrollView = (ScrollViewExt) findViewById(R.id.scrl);
        scrollView.setScrollViewListener(this);
        loader = new LoadingDialog(listeventeachat.this);
        // Without a "categorie" extra nothing is loaded below and this dialog stays up.
        loader.showLoading();




        Intent intent = getIntent();
        if (intent.hasExtra("categorie")) {
            selectedCategory = intent.getStringExtra("categorie");


            toolbarTitle = findViewById(R.id.toolbar_title);
            toolbarTitle.setText(selectedCategory);

            m[] qrs = new m[1];



            qrs[0] = g_2.b().e("Statut").v("Vente_achat").v(selectedCategory);
            qrs[0].k("date").b(new q() {
                @Override
                public void a(b_2 error) {

                }

                @Override
                public void b(a snapshot) {

                    // The child count picks the first window size. For example, 7 items load all
                    // 7, while 35 items load 20 first and grow by 10 from scrolling.
                    itemCount = snapshot.e();

                    if (itemCount == 0) {
                      loader.dismissLoading();

                    } else if (itemCount <= 20) {
                        // Sets loadedOffset to a nonzero value so onScrollChanged sees that the
                        // first load has begun, though it ignores counts of 20 or fewer anyway.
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
        M(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Handle the click event for the navigation button
                Intent backIntent = new Intent(getBaseContext(), VenteAchat.class);
                startActivity(backIntent);


            }
        });

        F().m(true);

        drawerLayout = findViewById(R.id.listevente);
        navigationView = findViewById(R.id.drawerRightsrv);
        rightMenuButton = findViewById(R.id.imgRighttmenu);

        rightMenuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Handle click event for right menu button
                if (drawerLayout.A(navigationView)) {
                    // Close the right navigation drawer if it's already open
                    drawerLayout.d(navigationView);

                } else {
                    // Open the right navigation drawer if it's already closed
                    if (!drawerLayout.A(navigationView)) {
                        drawerLayout.G(navigationView);

                    }
                }

                // The filter views are looked up and the confirm listener is set again on every
                // press of the menu button; each press replaces the previous listener.
                confirmButton = findViewById(R.id.btn_cnfrm);


                etatSpinner = findViewById(R.id.getetat);
                wilayaSpinner = findViewById(R.id.getwilaya);
                livraisonSpinner = findViewById(R.id.getlivrf);

                minPriceInput = findViewById(R.id.getminprix);
                maxPriceInput = findViewById(R.id.getmaxprix);


                confirmButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        String selectetat = etatSpinner.getSelectedItem().toString();
                        String selectwilaya = wilayaSpinner.getSelectedItem().toString();
                        String minprice = minPriceInput.getText().toString();
                        String maxprice = maxPriceInput.getText().toString();
                        String liv = livraisonSpinner.getSelectedItem().toString();







                        // The spinners must have a selection, or getSelectedItem() returns null
                        // and toString() throws.
                        loadFilteredListings( selectwilaya,selectetat,selectedCategory,minprice,maxprice,liv);


                    }
                });














            }








        });


    }




    /**
     * Reads the "nom" child under User for this user id, then opens Profileinformation with the
     * id, photo URL and name.
     */
    public void profile(MenuItem item)
    {
        s user = FirebaseAuth.getInstance().d();
        String UserId = user.W();
        String photoUrl = user.Q().toString();


        g_2.b()
                .e("User")
                .v(UserId).b(new q() {
            @Override
            public void a(b_2 error) {

            }

            @Override
            public void b(a snapshot) {

                String name = String.valueOf(snapshot.b("nom").h());
                Intent nextIntent = new Intent(getBaseContext(), Profileinformation.class);
                nextIntent.putExtra("userid",UserId);
                nextIntent.putExtra("userphoto",photoUrl);
                nextIntent.putExtra("name",name);
                startActivity(nextIntent);




            }
        });
    }
    public void retour2(MenuItem item)
    {
        Intent retourrIntent = new Intent(getBaseContext(),VenteAchat.class);
        startActivity(retourrIntent);
    }
}
