/*
 * Lists the service offers stored under Statut/Offre_service in the Firebase Realtime Database as
 * a grid, newest first, and lets the user page through them or filter them by wilaya. onCreate
 * counts the offers once, then calls loadOffers with a first limit of 20 or the full count.
 * onScrollChanged raises that limit by 10 each time the scroll view reaches its bottom, then
 * reloads. loadOffersByWilaya instead reads every offer, keeps those whose wileya matches the
 * spinner, and sets filtered so paging stops. Both loaders turn each stored date into a relative
 * age label and pass five parallel lists to OffreServiceAdapter, replacing the grid's adapter each
 * time.
 */
package com.Welbetix.welbetix.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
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
import com.Welbetix.welbetix.adapters.OffreServiceAdapter;
import com.google.android.material.navigation.NavigationView;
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

public class OffreService extends AppCompatActivity implements ScrollListener {
    Button confirmButton;
    Spinner wilayaSpinner;
    LoadingDialog loadingDialog;
    ScrollViewExt scrollView;
    Toolbar toolbar;
    ImageButton menuButton;
    DrawerLayout drawerLayout;
    NavigationView navigationView;
    /**
     * Offer count read once in onCreate. It stays 0 until that read returns, which keeps
     * onScrollChanged from paging before then.
     */
    long count;
    /**
     * Limit last passed to loadOffers; 0 means no page has been requested yet.
     */
    long pageSize=0;
    /**
     * Set once a filter is applied, so that a scroll to the bottom no longer loads an unfiltered
     * page over it.
     */
    boolean filtered;
        /**
         * Scratch values that both loader loops overwrite for each offer, so only the current
         * iteration's values mean anything.
         */
        String title,photo,keyId,date,wilaya,likes;

    /**
     * Reads the signed-in user's node User/<uid> once and, when it arrives, opens
     * Profileinformation with the uid, the photo URL as text and the stored nom. Requires a
     * current user. String.valueOf turns a missing photo URL or nom into the text "null", and a
     * cancelled read opens nothing.
     */
    public void profile(MenuItem item) {
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        final String userid=user.getUid();
        final String userphoto=String.valueOf(user.getPhotoUrl());


        DatabaseReference table_user = FirebaseDatabase.getInstance().getReference("User").child(userid);
        table_user.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onCancelled(DatabaseError databaseError) {

            }

            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                String name = String.valueOf(dataSnapshot.child("nom").getValue());

                Intent intent = new Intent(getBaseContext(), Profileinformation.class);
                intent.putExtra("userid", userid);
                intent.putExtra("userphoto", userphoto);
                intent.putExtra("name", name);
                startActivity(intent);

            }
        });


    }
    /**
     * Starts MainActivity; the menu item is unused.
     */
    public void Home(MenuItem item){

        Intent intent=new Intent(getBaseContext(), MainActivity.class);
        startActivity(intent);
    }
    /**
     * Opens AjouterOffreService; the menu item is unused.
     */
    public void Ajouter(MenuItem item){
        Intent intent =new Intent(getBaseContext(), AjouterOffreService.class);
        startActivity(intent);

    }
    /**
     * Does not call super, so this activity is not finished: back starts a new MainActivity and
     * this screen stays beneath it on the back stack.
     */
    @Override
    public void onBackPressed() {
        Intent intent=new Intent(getBaseContext(), MainActivity.class);
        startActivity(intent);

    }
    /**
     * Same effect as Home: starts MainActivity and ignores the item.
     */
    public void retour2(MenuItem item){
        Intent intent=new Intent(getBaseContext(), MainActivity.class);
        startActivity(intent);

    }

    /**
     * Reads every offer in key order, with no limit, and shows those whose wileya equals wilaya1;
     * the spinner value "Non spécifié" keeps all of them. Unlike loadOffers, an unparsable date
     * does not drop the offer, which is shown with its raw stored text. Closes the drawer once the
     * grid is replaced and leaves the loading dialog alone.
     */
    public void loadOffersByWilaya(final String wilaya1){
        Query query = FirebaseDatabase.getInstance().getReference("Statut").child("Offre_service").orderByKey();
        final GridView grid = findViewById(R.id.myGridViewofs);

        query.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onCancelled(DatabaseError databaseError) {

            }

            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                // These five lists are parallel: the same index in each describes the same offer, so adds
                // and reversals must stay in step.
                ArrayList<String> titles = new ArrayList<>();
                ArrayList<String> photos = new ArrayList<>();
                ArrayList<String> keyIds = new ArrayList<>();
                ArrayList<String> dates = new ArrayList<>();
                ArrayList<String> likeCounts = new ArrayList<>();
                for (DataSnapshot offer : dataSnapshot.getChildren()) {

                    title = String.valueOf(offer.child("titre").getValue());
                    photo = String.valueOf(offer.child("albumphoto").child("photo0").getValue());
                    keyId = String.valueOf(offer.child("keyid").getValue());
                    date = String.valueOf(offer.child("date").getValue());
                    likes=String.valueOf(offer.child("likes").getValue());

                    //date
                    SimpleDateFormat simpledateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
                    // Now is formatted and parsed back through the same pattern, so both sides
                    // drop milliseconds alike and use the device's default time zone.
                    String currentDateString = simpledateFormat.format(new Date(System.currentTimeMillis()));
                    try {

                        Date postedDate = simpledateFormat.parse(date);
                        Date currentDate = simpledateFormat.parse(currentDateString);

                        // Each unit below is whole-unit integer division of the same millisecond
                        // gap. Example: a gap of 10 days, 864,000,000 ms, gives minutDif 14400,
                        // hoursDif 240, dayDif 10, weekDif 1 and monthDif 0, so the chain picks "1
                        // Semaine".
                        long difference = currentDate.getTime() - postedDate.getTime();//for milis seconde
                        long minutDif=difference/60000;
                        long hoursDif=difference/3600000;
                        long dayDif=difference/86400000;
                        long weekDif=difference/604800000;
                        // The divisor is about 30.4 days in milliseconds, a twelfth of the 365-day
                        // year used for yearDif.
                        long monthDif=(long)(difference/2.6279999994240003E9);
                        long yearDif=difference/31536000000L;

                        String min= String.valueOf(minutDif);
                        String h= String.valueOf(hoursDif);
                        String d= String.valueOf(dayDif);
                        String w= String.valueOf(weekDif);
                        String m= String.valueOf(monthDif);

                        // The first unit still below 1 picks the label, so the largest whole unit
                        // wins. A gap of a year or more matches no branch, and date keeps the raw
                        // stored string. A posting time in the future gives a negative gap and
                        // shows the justnow string.
                        if(minutDif< 1) {
                            date = getResources().getString(R.string.justnow);

                        }else if(hoursDif < 1) {
                            date = min+getResources().getString(R.string.min);

                        }else if(dayDif < 1) {
                            date = h+getResources().getString(R.string.h);
                        }else if(weekDif<1) {
                            date = d+ " jrs";
                        }else if(monthDif<1){
                            date =   w+"  Semaine";
                        }
                        else if (yearDif < 1){
                            date = m + "  mois";
                            }



                    } catch (ParseException e) {
                        // On a parse failure date still holds the stored text, and the offer is
                        // added below with it.
                        e.printStackTrace();
                    }
                    wilaya = String.valueOf(offer.child("wileya").getValue());
                    // Exact, case-sensitive equality against the stored wileya field; an offer
                    // with no such field yields "null" and matches only the catch-all.
                    if (wilaya.equals(wilaya1)) {

                        titles.add(title);
                        photos.add(photo);
                        keyIds.add(keyId);
                        dates.add(date);
                        likeCounts.add(likes);

                    } else if (wilaya1.equals("Non sp\u00e9cifi\u00e9")) {

                        titles.add(title);
                        photos.add(photo);
                        keyIds.add(keyId);
                        dates.add(date);
                        likeCounts.add(likes);
                    }
                }
                // Keys come back in ascending order, so reversing puts the newest offer first. All
                // five lists are reversed so their indexes stay aligned.
                Collections.reverse(titles);
                Collections.reverse(photos);
                Collections.reverse(keyIds);
                Collections.reverse(dates);
                Collections.reverse(likeCounts);
                OffreServiceAdapter offreServiceAdapter =
                        new OffreServiceAdapter(OffreService.this,
                                titles, photos,keyIds,dates,likeCounts);

                grid.setAdapter(offreServiceAdapter);
                // Closes the drawer that holds the spinner and the confirm button.
                drawerLayout.closeDrawer(navigationView);


            }
        });
    }
    /**
     * Opens the detail screen for one offer, passing its key under the "keyid" extra.
     */
    public void openOffer(String key){
        Intent intent=new Intent(getBaseContext(),Afficheroffreserv.class);
        intent.putExtra("keyid",key);
        startActivity(intent);
    }
    /**
     * Shows the newest off offers by reading the last off keys and reversing them. Each call
     * reloads from the start with a larger limit and replaces the whole adapter rather than
     * appending. Example: with 25 offers and off 30, the query returns all 25.
     */
    public void loadOffers(long off){
        // off is cast to int before use. Offers are stored under push keys, which sort by posting time.
        Query query = FirebaseDatabase.getInstance().getReference("Statut").child("Offre_service").limitToLast((int) off).orderByKey();
        final GridView grid = findViewById(R.id.myGridViewofs);


        query.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onCancelled(DatabaseError databaseError) {

            }

            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                ArrayList<String> titles = new ArrayList<>();
                ArrayList<String> photos = new ArrayList<>();
                ArrayList<String> keyIds = new ArrayList<>();
                ArrayList<String> dates = new ArrayList<>();
                ArrayList<String> likeCounts = new ArrayList<>();
                for (DataSnapshot offer : dataSnapshot.getChildren()) {

                    title = String.valueOf(offer.child("titre").getValue());
                    photo = String.valueOf(offer.child("albumphoto").child("photo0").getValue());
                    keyId = String.valueOf(offer.child("keyid").getValue());
                    date = String.valueOf(offer.child("date").getValue());
                    likes=String.valueOf(offer.child("likes").getValue());

                    //date
                    SimpleDateFormat simpledateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
                    String currentDateString = simpledateFormat.format(new Date(System.currentTimeMillis()));
                    try {

                        Date postedDate = simpledateFormat.parse(date);
                        Date currentDate = simpledateFormat.parse(currentDateString);

                        long difference = currentDate.getTime() - postedDate.getTime();//for milis seconde
                        long minutDif=difference/60000;
                        long hoursDif=difference/3600000;
                        long dayDif=difference/86400000;
                        long weekDif=difference/604800000;
                        long monthDif=(long)(difference/2.6279999994240003E9);
                        long yearDif=difference/31536000000L;

                        String min= String.valueOf(minutDif);
                        String h= String.valueOf(hoursDif);
                        String d= String.valueOf(dayDif);
                        String w= String.valueOf(weekDif);
                        String m= String.valueOf(monthDif);

                        if(minutDif< 1) {
                            date = getResources().getString(R.string.justnow);

                        }else if(hoursDif < 1) {
                            date = min+getResources().getString(R.string.min);

                        }else if(dayDif < 1) {
                            date = h+getResources().getString(R.string.h);
                        }else if(weekDif<1) {
                            date = d+ " jrs";
                        }else if(monthDif<1){
                            date =   w+"  Semaine";
                        }
                        else if (yearDif < 1){
                            date = m + "  mois";
                            }
                        // These adds sit inside the try, so an offer whose date fails to parse is
                        // left out, and a page can show fewer than off items.
                        titles.add(title);
                            photos.add(photo);
                            keyIds.add(keyId);
                            dates.add(date);
                            likeCounts.add(likes);



                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
                Collections.reverse(titles);
                Collections.reverse(photos);
                Collections.reverse(keyIds);
                Collections.reverse(dates);
                Collections.reverse(likeCounts);
                OffreServiceAdapter offreServiceAdapter =
                        new OffreServiceAdapter(OffreService.this,
                                titles, photos,keyIds,dates,likeCounts);


                grid.setAdapter(offreServiceAdapter);
                // Runs after every load, later pages included, although the dialog is shown only
                // once, in onCreate.
                loadingDialog.dismissLoading();

            }
        });
    }
    /**
     * Binds the scroll listener and shows the loading dialog before starting the count read, so
     * the dialog stays up until the first page arrives. Ordering by date has no effect here
     * because only getChildrenCount is used. The toolbar and drawer are wired after the read
     * starts; its callback runs later.
     */
    @Override
    protected void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.offre_service);

        scrollView = findViewById(R.id.scrl);
        scrollView.setScrollViewListener(this);

        loadingDialog=new LoadingDialog(this);
        loadingDialog.showLoading();

        Query query = FirebaseDatabase.getInstance().getReference("Statut").child("Offre_service").orderByChild("date");

        query.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onCancelled(DatabaseError databaseError) {

            }

            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                count=dataSnapshot.getChildrenCount();

                // With no offers the grid never gets an adapter; only the dialog is closed.
                if(count==0){
                    loadingDialog.dismissLoading();
                }
                else if(count>20){
                    // The pageSize==0 guard keeps a later callback from resetting paging that has
                    // already started.
                    if(pageSize==0){
                        pageSize=20;
                        loadOffers(pageSize);
                    }
                }else{
                    // With 20 or fewer offers pageSize stays at count and is not 0, so the scroll
                    // handler's count>20 test is what stops further paging.
                    pageSize=count;
                    loadOffers(pageSize);
                }

            }
        });


        // toolbar fancy stuff
        toolbar = findViewById(R.id.toolbarsrv);
        setSupportActionBar(toolbar);
        // The toolbar's navigation icon acts like back and opens MainActivity.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // drawer layout instance, toggled open and closed by the menu button
        drawerLayout = findViewById(R.id.listeservice);
        navigationView=findViewById(R.id.drawerRightsrv);

        menuButton=findViewById(R.id.imgRighttmenusrv);
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(drawerLayout.isDrawerOpen(navigationView)){
                    drawerLayout.closeDrawer(navigationView);
                }else{
                    if(!drawerLayout.isDrawerOpen(navigationView))
                        drawerLayout.openDrawer(navigationView);

                }

                // The button and spinner are looked up and the listener set on every menu click.
                // setOnClickListener replaces the previous listener, so only one stays attached,
                // but filtering is possible only after the menu has been opened once.
                confirmButton=findViewById(R.id.btn_cnfrm);
                wilayaSpinner=findViewById(R.id.getwilaya);

                confirmButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // The selected item is used as text. filtered is set before loading, and
                        // nothing in this class clears it, so paging stays off until the activity
                        // is recreated.
                        String wilaya=wilayaSpinner.getSelectedItem().toString();
                        filtered=true;
                        loadOffersByWilaya(wilaya);
                    }
                });
            }
        });

    }
    /**
     * Called by ScrollViewExt on each scroll change. canScrollVertically(1) being false means the
     * view is at its bottom. This can fire several times while the user stays there, and each
     * firing adds 10 and starts a new query.
     */
    @Override
    public void onScrollChanged(ScrollViewExt scrollView, int x, int y, int oldx, int oldy) {
            if (!scrollView.canScrollVertically(1))
            {

                // Paging runs only when more than 20 offers exist and the first batch was
                // requested; pageSize grows by 10 per bottom hit, e.g. 20, 30, 40, with no upper
                // limit tied to count. No paging while a filter is applied.
                if(count>20 && pageSize!=0 && !filtered){
                    pageSize=pageSize+10;
                    loadOffers(pageSize);
                }
            }
            if (!scrollView.canScrollVertically(-1))
            {
       //scrolled to the very top of the scroll view
            }

    }

}
