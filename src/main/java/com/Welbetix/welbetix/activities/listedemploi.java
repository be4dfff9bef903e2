/*
 * Shows the job offers stored under Statut/Offre_emploi in Firebase as a grid, with a right-side
 * drawer for filtering by gender, wilaya, domain and level. onCreate counts the offers once.
 * loadOffersPage then fetches the last pageOffset entries, and onScrollChanged raises that limit
 * by 10 each time the bottom is reached; every load rebuilds the whole adapter instead of
 * appending. Confirming the drawer filter calls loadFilteredOffers, which reads every offer, keeps
 * the matches and sets filterApplied so paging stops. Both loaders turn each stored date into a
 * relative age label and hand parallel lists, reversed together, to EmploiListAdapter.
 */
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
import com.Welbetix.welbetix.adapters.EmploiListAdapter;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

/**
 * The activity is its own ScrollListener, so the custom scroll view reports scroll changes
 * straight to onScrollChanged.
 */
public class listedemploi extends AppCompatActivity implements ScrollListener {
    Toolbar toolbar;
    ImageButton menuButton;
    DrawerLayout drawerLayout;
    NavigationView navigationView;
    Button confirmButton;
    Spinner levelSpinner,domainSpinner,wilayaSpinner;
    RadioGroup genderGroup;
    /**
     * Scratch values overwritten for each offer inside both loaders' loops; they hold only the
     * last offer read and carry no meaning between calls.
     */
    String title,photoUrl,offerKey,date,gender,wilaya,domain,level,detail,likeCount;
    /**
     * Shown by onCreate and by the confirm button, and dismissed once a load's data arrives or
     * when no load is needed.
     */
    LoadingDialog loadingHelper;
    ScrollViewExt scrollView;
    /**
     * Number of offers counted once in onCreate; onScrollChanged pages only when this exceeds 20.
     */
    long childCount=0;
    /**
     * Current limitToLast size: 0 until the count arrives, then min(count, 20), then 10 more per
     * bottom scroll, for example 20, 30, 40.
     */
    long pageOffset=0;
    /**
     * Set once a filter is applied; scrolling then no longer loads unfiltered pages over the
     * filtered grid.
     */
    boolean filterApplied=false;

    /**
     * Opens the offer-creation screen; the MenuItem parameter gives it the signature of a menu
     * click handler.
     */
    public void Ajouter(MenuItem item){
        startActivity(new Intent(getBaseContext(),Ajouteroffreemploi.class));
    }

    /**
     * Goes back to MainActivity by starting it, not by finishing this screen.
     */
    public void Home(MenuItem item){
        startActivity(new Intent(getBaseContext(),MainActivity.class));
    }

    /**
     * Reads every offer once, ordered by key, and keeps those that match all four criteria. A
     * criterion passes when either side holds the wildcard value or both sides are equal. The
     * checks nest, so an offer that fails gender never has its wilaya, domain or level read. The
     * matches replace whatever page the grid was showing.
     */
    public void loadFilteredOffers(final String sex, final String wilayaName, final String domaine, final String niveau) {
        // Set before the read is issued, so scrolls made while the fetch is in flight already skip
        // paging.
        filterApplied = true;
        final GridView gridView = findViewById(R.id.myGridView);
        FirebaseDatabase.getInstance()
                .getReference("Statut").child("Offre_emploi")
                .orderByKey()
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onCancelled(DatabaseError error) {

                    }

                    @Override
                    public void onDataChange(DataSnapshot snapshot) {
                        ArrayList<String> titles = new ArrayList<String>();
                        ArrayList<String> photoUrls = new ArrayList<String>();
                        ArrayList<String> details = new ArrayList<String>();
                        ArrayList<String> keys  = new ArrayList<String>();
                        ArrayList<String> dates  = new ArrayList<String>();
                        ArrayList<String> likes  = new ArrayList<String>();
                        for (DataSnapshot shot :
                                snapshot.getChildren()) {
                            title = String.valueOf(shot.child("titre").getValue());
                            photoUrl = String.valueOf(shot.child("albumphoto").child("photo0").getValue());
                            offerKey = String.valueOf(shot.child("keyid").getValue());
                            date = String.valueOf(shot.child("date").getValue());
                            likeCount = String.valueOf(shot.child("likes").getValue());

                            // Turn the stored date into a relative age label
                            SimpleDateFormat simpleDateFormat =
                                    new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
                            // The current time is formatted and parsed back with the same pattern,
                            // so both dates share seconds precision and the default time zone
                            // before they are subtracted.
                            String datetime = simpleDateFormat.format(new Date(System.currentTimeMillis()));
                            try {
                                Date posted = simpleDateFormat.parse(date);
                                Date now = simpleDateFormat.parse(datetime);
                                long difference = now.getTime() - posted.getTime();
                                // Each unit is an integer division of the same millisecond gap.
                                // The year divisor is cast to long because 1000*60*60*24*365
                                // overflows int. For example, a 90-minute gap (5,400,000 ms) gives
                                // 90 minutes, 1 hour and 0 days.
                                long daysdifference = (difference / (1000 * 60 * 60 * 24));
                                long minutesdifference = (difference / (1000 * 60));
                                long hoursdifference = (difference / (1000 * 60 * 60));
                                long weeksdifference = (difference / (1000 * 60 * 60 * 24 * 7));
                                double monthValue =  (double)difference / 2.6279999994240003E09;
                                long monthDifference = (long)(monthValue);
                                long yeardifference = (difference / ((long)1000 * 60 * 60 * 24 * 365));

                                String min = String.valueOf(minutesdifference);
                                String hr = String.valueOf(hoursdifference);
                                String day = String.valueOf(daysdifference);
                                String week = String.valueOf(weeksdifference);
                                String month = String.valueOf(monthDifference);
                                // The first unit whose count is below 1 chooses a label in the
                                // next smaller unit. A 90-minute gap fails the minute and hour
                                // tests, passes daysdifference<1 and shows "1" plus R.string.h. A
                                // 3-day gap shows "3 jrs". A posted time in the future gives a
                                // negative gap and the just-now label. When even yeardifference is
                                // at least 1, no branch runs and the raw stored date stays.
                                if(minutesdifference<1)
                                {
                                    date = getResources().getString(R.string.justnow);
                                }

                                else if(hoursdifference<1)
                                {
                                    date = min + getResources().getString(R.string.min);
                                }
                                else if(daysdifference<1)
                                {
                                    date = hr + getResources().getString(R.string.h);
                                }
                                else if(weeksdifference<1)
                                {
                                    date = day + " jrs";
                                }
                                else if(monthDifference<1)
                                {
                                    date =week + "  Semaine";
                                }
                                else if(yeardifference<1)
                                {
                                    date = month + "  mois";
                                }

                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            gender = String.valueOf(shot.child("sexe").getValue());
                            // Gender criterion: an offer marked unspecified, an unspecified
                            // choice, or an exact match passes.
                            if(gender.equals("Non sp\u00e9cifi\u00e9") || sex.equals("Non sp\u00e9cifi\u00e9") || gender.equals(sex)){
                                wilaya = String.valueOf(shot.child("wileya").getValue());
                                if(wilaya.equals("Non sp\u00e9cifi\u00e9") || wilayaName.equals("Non sp\u00e9cifi\u00e9") || wilayaName.equals(wilaya)){
                                    domain = String.valueOf(shot.child("domaine").getValue());
                                    if(domain.equals("Non sp\u00e9cifi\u00e9") || domaine.equals("Non sp\u00e9cifi\u00e9") || domain.equals(domaine)){
                                        level = String.valueOf(shot.child("niveau").getValue());
                                        // Level criterion: any-level offers and an any-level
                                        // choice always pass. Otherwise a chosen level also
                                        // accepts offers that ask for a lower one along Master2,
                                        // Licence, niveau terminal (Bac), niveau Secondaire (Bem).
                                        // For example, choosing Licence accepts Licence, Bac and
                                        // Bem offers but not Master2 offers. Doctorat accepts only
                                        // Doctorat and any-level offers.
                                        if(level.equals("tous les niveaux") || niveau.equals("tous les niveaux") || niveau.equals(level) || niveau.equals("Doctorat") && level.equals("Doctorat") ||
                                            niveau.equals("Master2")  && level.equals("Licence") || niveau.equals("Master2") && level.equals("niveau terminal (Bac)") || niveau.equals("Master2") && level.equals("niveau Secondaire (Bem)") ||
                                                    niveau.equals("Master2") && level.equals("tous les niveaux")
                                            || niveau.equals("Licence")  && level.equals("niveau terminal (Bac)") || niveau.equals("Licence") && level.equals("niveau Secondaire (Bem)") || niveau.equals("Licence") && level.equals("tous les niveaux")
                                            || niveau.equals("niveau terminal (Bac)") && level.equals("niveau Secondaire (Bem)") || niveau.equals("niveau terminal (Bac)") && level.equals("tous les niveaux")
                                            || niveau.equals("niveau Secondaire (Bem)") && level.equals("tous les niveaux")){
                                            titles.add(title);
                                            likes.add(likeCount);
                                            photoUrls.add(photoUrl);
                                            details.add(detail);
                                            keys.add(offerKey);
                                            dates.add(date);}
                                    }
                                }
                            }

                        }
                        // The lists are reversed together so index i still points at the same
                        // offer in each, and the highest keys come first.
                        Collections.reverse(titles);
                        Collections.reverse(photoUrls);
                        Collections.reverse(keys);
                        Collections.reverse(dates);
                        Collections.reverse(likes);
                        // The adapter takes the parallel lists by position, and setting a new
                        // adapter replaces the grid contents entirely.
                        EmploiListAdapter adapter = new EmploiListAdapter(listedemploi.this, titles, photoUrls, keys, dates, likes);
                        gridView.setAdapter(adapter);

                        // The filter drawer closes only after the results are in place.
                        drawerLayout.closeDrawer(navigationView);
                        loadingHelper.dismissLoading();
                    }
                });
    }

    /**
     * Opens the detail screen for one offer key, passing the key under "keyid" and an extra
     * "liste" whose value is also "liste".
     */
    public void openOffer(String key){
        Intent intent = new Intent(getBaseContext(),Afficheroffre.class);
        intent.putExtra("keyid",key);
        intent.putExtra("liste","liste");
        startActivity(intent);
    }

    /**
     * Fetches the last limit offers in key order and rebuilds the grid from them, so each scroll
     * page reloads all the earlier offers too. limit comes from pageOffset and is narrowed to int
     * for limitToLast.
     */
    public void loadOffersPage(long limit){
        FirebaseDatabase.getInstance()
                .getReference("Statut").child("Offre_emploi")
                .limitToLast((int) limit)
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    // Looked up when the listener object is built, that is when loadOffersPage
                    // runs, not when the data arrives.
                    final GridView gridView = findViewById(R.id.myGridView);
                    @Override
                    public void onCancelled(DatabaseError error) {

                    }

                    @Override
                    public void onDataChange(DataSnapshot snapshot) {
                        ArrayList<String> titles = new ArrayList<String>();
                        ArrayList<String> photoUrls = new ArrayList<String>();
                        ArrayList<String> keys  = new ArrayList<String>();
                        ArrayList<String> dates  = new ArrayList<String>();
                        ArrayList<String> likes  = new ArrayList<String>();
                        for (DataSnapshot shot :
                                snapshot.getChildren()) {
                            title = String.valueOf(shot.child("titre").getValue());
                            photoUrl = String.valueOf(shot.child("albumphoto").child("photo0").getValue());
                            offerKey = String.valueOf(shot.child("keyid").getValue());
                            date = String.valueOf(shot.child("date").getValue());
                            likeCount = String.valueOf(shot.child("likes").getValue());

                            // Turn the stored date into a relative age label; offers with an unreadable date are skipped
                            SimpleDateFormat simpleDateFormat =
                                    new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
                            String datetime = simpleDateFormat.format(new Date(System.currentTimeMillis()));
                            try {
                                Date posted = simpleDateFormat.parse(date);
                                Date now = simpleDateFormat.parse(datetime);
                                long difference = now.getTime() - posted.getTime();
                                long daysdifference = (difference / (1000 * 60 * 60 * 24));
                                long minutesdifference = (difference / (1000 * 60));
                                long hoursdifference = (difference / (1000 * 60 * 60));
                                long weeksdifference = (difference / (1000 * 60 * 60 * 24 * 7));
                                double monthValue =  (double)difference / 2.6279999994240003E09;
                                long monthDifference = (long)(monthValue);
                                long yeardifference = (difference / ((long)1000 * 60 * 60 * 24 * 365));

                                String min = String.valueOf(minutesdifference);
                                String hr = String.valueOf(hoursdifference);
                                String day = String.valueOf(daysdifference);
                                String week = String.valueOf(weeksdifference);
                                String month = String.valueOf(monthDifference);
                                if(minutesdifference<1)
                                {
                                    date = getResources().getString(R.string.justnow);
                                }

                                else if(hoursdifference<1)
                                {
                                    date = min + getResources().getString(R.string.min);
                                }
                                else if(daysdifference<1)
                                {
                                    date = hr + getResources().getString(R.string.h);
                                }
                                else if(weeksdifference<1)
                                {
                                    date = day + " jrs";
                                }
                                else if(monthDifference<1)
                                {
                                    date =week + "  Semaine";
                                }
                                else if(yeardifference<1)
                                {
                                    date = month + "  mois";
                                }
                                titles.add(title);
                                photoUrls.add(photoUrl);
                                keys.add(offerKey);
                                dates.add(date);
                                likes.add(likeCount);

                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        }
                        // The lists are reversed in lockstep, as in the filtered loader, so the
                        // highest keys show first.
                        Collections.reverse(titles);
                        Collections.reverse(photoUrls);
                        Collections.reverse(keys);
                        Collections.reverse(dates);
                        Collections.reverse(likes);
                        EmploiListAdapter adapter = new EmploiListAdapter(listedemploi.this, titles, photoUrls, keys, dates, likes);
                        gridView.setAdapter(adapter);
                        // Unlike the filtered loader, this leaves the drawer as it is.
                        loadingHelper.dismissLoading();
                    }
                });
    }

    /**
     * Called by ScrollViewExt on each scroll change. Paging runs only at the bottom edge, with
     * more than 20 offers and no filter active. With 35 offers, pageOffset goes 20, then 30, then
     * 40, and once the limit passes the count, limitToLast simply returns all 35.
     */
    @Override
    public void onScrollChanged(ScrollViewExt scrollView, int x, int y, int oldx, int oldy) {
        //fin de la page
        if (!scrollView.canScrollVertically(1) && childCount>20 && !filterApplied) {
            // Skips paging before onCreate's count has set the first page, while pageOffset is
            // still 0.
            if(pageOffset!=0) {
                pageOffset = pageOffset + 10;
                loadOffersPage(pageOffset);
            }
        }
        if (!scrollView.canScrollVertically(-1)) {


        }

    }

    /**
     * Starts MainActivity instead of running the default back behaviour, so back does not finish
     * this activity.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(getBaseContext(),MainActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.listedemploilayout);
        // The dialog is shown before the count query so it covers the first load; either
        // loadOffersPage or the empty case dismisses it.
        loadingHelper = new LoadingDialog(this);
        loadingHelper.showLoading();
        scrollView = findViewById(R.id.scrl);
        scrollView.setScrollViewListener(this);
        // Counts all offers once to choose the first page size and to decide whether scroll paging
        // applies.
        FirebaseDatabase.getInstance()
                .getReference("Statut").child("Offre_emploi")
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onCancelled(DatabaseError error) {
                    }
                    @Override
                    public void onDataChange(DataSnapshot snapshot) {
                        childCount = snapshot.getChildrenCount();

                        // There are three cases. No offers only hides the dialog. Up to 20 offers
                        // loads them all; for example, 12 gives a limit of 12. More than 20 loads
                        // the last 20 and leaves the rest to scrolling.
                        if(childCount == 0){
                            loadingHelper.dismissLoading();
                        }
                        else if (childCount<=20) {
                            pageOffset = childCount;
                            loadOffersPage(pageOffset);
                        } else{
                            // Sets the first page only while pageOffset is still unset.
                            if(pageOffset == 0){
                                pageOffset = 20;
                                loadOffersPage(pageOffset);
                            }
                        }

                    }
                });
        toolbar = findViewById(R.id.toolbar2);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getBaseContext(),MainActivity.class);
                startActivity(intent);
            }
        });
        // Shows the up arrow, whose click the toolbar listener above handles by starting
        // MainActivity.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        drawerLayout = findViewById(R.id.listedemploilayout);
        navigationView = findViewById(R.id.drawerRight);
        menuButton = findViewById(R.id.imgRighttmenu);
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View button) {
                // Toggles the right drawer: it closes it when open and opens it otherwise.
                if(drawerLayout.isDrawerOpen(navigationView))
                    drawerLayout.closeDrawer(navigationView);
                else
                    if(!drawerLayout.isDrawerOpen(navigationView))
                        drawerLayout.openDrawer(navigationView);
            }
        });
        // The filter views are looked up and the confirm listener is attached once here, so
        // confirm works however the drawer was opened (menu button or swipe).
        confirmButton = findViewById(R.id.btn_cnfrm);
        genderGroup = findViewById(R.id.getsexemenu);
        domainSpinner = findViewById(R.id.getdomaine);
        levelSpinner = findViewById(R.id.getniveau);
        wilayaSpinner = findViewById(R.id.getwilaya);
        // Reads the four current choices. If all of them are still the wildcard values, nothing
        // reloads and the grid keeps what it shows; otherwise the filtered query replaces it.
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadingHelper.showLoading();
                int selectedId = genderGroup.getCheckedRadioButtonId();
                // The checked radio button's text becomes the gender value that is compared with
                // each offer's sexe field.
                RadioButton radioButton = findViewById(selectedId);
                String sexName = radioButton.getText().toString();
                String wilayaName = wilayaSpinner.getSelectedItem().toString();
                String domainName = domainSpinner.getSelectedItem().toString();
                String levelName = levelSpinner.getSelectedItem().toString();
                if(wilayaName.equals("Non sp\u00e9cifi\u00e9") && levelName.equals("tous les niveaux")
                        && domainName.equals("Non sp\u00e9cifi\u00e9") && sexName.equals("Non sp\u00e9cifi\u00e9")){
                    loadingHelper.dismissLoading();
                }else{
                    loadFilteredOffers(sexName, wilayaName, domainName, levelName);
                }
            }
        });
    }

    /**
     * Assumes a signed-in user. Reads that user's nom under User/<uid> once, then opens
     * Profileinformation with the uid, photo URL and name. The photo URL goes through
     * String.valueOf, so a missing photo arrives as the text "null".
     */
    public void profile(MenuItem item){
        FirebaseUser firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
        final String id  = firebaseUser.getUid();
        final String url  = String.valueOf(firebaseUser.getPhotoUrl());
        FirebaseDatabase.getInstance()
                .getReference("User").child(id)
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onCancelled(DatabaseError error) {
                    }
                    @Override
                    public void onDataChange(DataSnapshot snapshot) {
                        String name = String.valueOf(snapshot.child("nom").getValue());
                        Intent intent = new Intent(getBaseContext(), Profileinformation.class);
                        intent.putExtra("userid",id);
                        intent.putExtra("userphoto",url);
                        intent.putExtra("name",name);
                        startActivity(intent);
                    }
                });
    }

    /**
     * Same navigation as Home and back: it starts MainActivity.
     */
    public void retour2(MenuItem item){
        Intent intent = new Intent(getBaseContext(),MainActivity.class);
        startActivity(intent);
    }

}
