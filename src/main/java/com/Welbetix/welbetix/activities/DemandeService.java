/*
 * Shows the service requests stored under Statut/Demande_service in the realtime database as a
 * grid, newest key first, with each stored date turned into a relative age label. onCreate counts
 * the entries once and then calls loadPage for the newest twenty, or for all of them when there
 * are twenty or fewer. Each time the scroll view reaches its bottom, onScrollChanged raises
 * pageSize by ten and reloads. Confirming a sex and wilaya in the right drawer sets filtered and
 * calls filterServices, which reads every entry and stops further paging. Both loaders build five
 * parallel lists and hand them to a new DemandeServiceAdapter that replaces the grid's contents.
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
import com.Welbetix.welbetix.adapters.DemandeServiceAdapter;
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

public class DemandeService extends AppCompatActivity implements ScrollListener {
    ScrollViewExt scrollView;
    /**
     * Total number of entries, read once in onCreate; paging on scroll only happens when it is
     * above 20.
     */
    long itemCount;
    /**
     * Number of newest entries loadPage asks for. It stays zero until onCreate requests the first
     * page, which keeps onScrollChanged from paging before then.
     */
    long pageSize = 0;
    /**
     * Set once a filter is applied, so that a scroll to the bottom no longer loads an unfiltered
     * page over it.
     */
    boolean filtered;
    LoadingDialog progressIndicator;

    /**
     * Scratch fields overwritten for each snapshot child inside the read callbacks and then copied
     * into the lists; afterwards they hold the last child's values.
     */
    String title,photoUrl,keyId,date,sex,wilaya,likes;
    ImageButton menuButton;
    Button confirmButton;
RadioGroup genderGroup;Spinner wilayaSpinner;
/**
 * Menu handler that opens Ajouterdemandeserv.
 */
public void Ajouter(MenuItem item){
    Intent intent=new Intent(getBaseContext(),Ajouterdemandeserv.class);
    startActivity(intent);
}

/**
 * "Non spécifié" matches any value; anything else must equal the stored sexe or wileya text
 * exactly. No entry count is passed here, unlike loadPage.
 */
public void filterServices(String chosenSex,String chosenWilaya){
        // Reads the whole node with no limit, so every entry is fetched and tested against the
        // filter.
        Query getdata = FirebaseDatabase.getInstance().getReference("Statut").child("Demande_service");

        GridView grid = findViewById(R.id.myGridViewdemsrv);
        getdata.orderByKey().addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                ArrayList<String> titles=new ArrayList<>();
                ArrayList<String> photos=new ArrayList<>();
                ArrayList<String> likeCounts = new ArrayList<>();
                ArrayList<String> keyList = new ArrayList<>();
                ArrayList<String> dateList = new ArrayList<>();
                // Each field goes through String.valueOf, so a missing child becomes the text
                // "null" rather than a null reference.
                for(DataSnapshot data : dataSnapshot.getChildren()){

                    title = String.valueOf(data.child("titre").getValue());
                    photoUrl = String.valueOf(data.child("albumphoto").child("photo0").getValue());
                    keyId=String.valueOf(data.child("keyid").getValue());
                    date=String.valueOf(data.child("date").getValue());
                    likes=String.valueOf(data.child("likes").getValue());
                    // The current time is formatted and parsed back with the same pattern, so both
                    // times have whole-second precision before they are subtracted.
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
                    Date currentDate = new Date(System.currentTimeMillis());
                    String now = simpleDateFormat.format(currentDate);
                    SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
                    try {

                        Date postedDate = sdf.parse(date);

                        Date parsedNow = sdf.parse(now);


        long diff = parsedNow.getTime() - postedDate.getTime();


        // Each unit is a truncated division of the same millisecond gap. For a gap of three days
        // (259,200,000 ms) this gives 4320 minutes, 72 hours, 3 days and 0 weeks, so the chain
        // below picks "3 jrs".
        long diffMinutes = diff / (60 * 1000) ;

        long diffHours = diff / (60 * 60 * 1000) ;

        long diffDays = diff / (24 * 60 * 60 * 1000) ;

        long diffWeek=diff/(7 * 24 * 60 * 60 * 1000) ;

        long diffMonth= (long) (diff/ 2.6279999994240003E9);

        // 365L keeps this product in long arithmetic, because a year of milliseconds does not fit
        // in an int; the smaller divisors above all fit.
        long diffYear= diff / (365L * 24 * 60 * 60 * 1000);

        String minutes =  String.valueOf( diffMinutes);

        String hours = String.valueOf(diffHours);

        String days =String.valueOf(diffDays) ;

        String weeks = String.valueOf(diffWeek);

        // Once the age reaches a year, no branch matches and date keeps the stored text.
        String months = String.valueOf(diffMonth);
        // replace the stored date with a relative age label
        if (diffMinutes<1){date=getResources().getString(R.string.justnow);}
        else if (diffHours<1)
        {date= minutes+getResources().getString(R.string.min);}
        else if (diffDays<1)
        {date= hours+getResources().getString(R.string.h); }
        else if(diffWeek<1){date=(days+" jrs");}
        else if(diffMonth<1){date=weeks+"  Semaine";}
        else if(diffYear<1){date=months+"  mois";}

        }

catch (ParseException parseException) {
        // Unlike loadPage, an unparsable date does not drop the entry here: its raw stored text
        // becomes the label, and the entry still goes through the sex and wilaya tests.
        parseException.printStackTrace();
        }
                    // Wilaya is only read once the sex test passes, and an entry is kept only when
                    // both tests pass.
                    sex=String.valueOf(data.child("sexe").getValue());
                    if(chosenSex.equals("Non spécifié")||chosenSex.equals(sex)){
                        wilaya=String.valueOf(data.child("wileya").getValue());
                        if(chosenWilaya.equals("Non spécifié")||chosenWilaya.equals(wilaya)) {
                            likeCounts.add(likes);
                            titles.add(title);
                            photos.add(photoUrl);
                            keyList.add(keyId);
                            dateList.add(date);
                        }
                    }}
                // All five lists are reversed together so their indexes stay aligned; the last
                // child in key order appears first in the grid.
                Collections.reverse(titles);
                Collections.reverse(photos);
                Collections.reverse(keyList);
                Collections.reverse(dateList);
                Collections.reverse(likeCounts);
                DemandeServiceAdapter demandeServiceAdapter = new DemandeServiceAdapter(DemandeService.this,titles,photos,keyList,dateList,likeCounts);
                grid.setAdapter(demandeServiceAdapter);
                // Uses drawerLayout and navigationView, which onCreate assigns, to close the
                // drawer once the filtered results are shown.
                drawerLayout.closeDrawer(navigationView);
            }
        });


}
/**
 * Opens Afficherdemandeserv for one request, passing the same key under both the keyid and liste
 * extras.
 */
public void openDetail(String keys){

        Intent intent = new Intent(getBaseContext(), Afficherdemandeserv.class);
        intent.putExtra("keyid",keys);
        intent.putExtra("liste",keys);
        startActivity(intent);

        }
/**
 * Fetches the newest size entries by key and replaces the whole grid with them instead of
 * appending. Growing size from 20 to 30 therefore re-reads and redraws 30 entries.
 */
public void loadPage(final long size){

    Query getdata = FirebaseDatabase.getInstance().getReference("Statut").child("Demande_service");

    GridView grid = findViewById(R.id.myGridViewdemsrv);
    // Entries are stored under push keys, which sort by posting time.
    getdata.limitToLast((int)size).orderByKey().addListenerForSingleValueEvent(new ValueEventListener() {
        @Override
        public void onCancelled(DatabaseError databaseError) {

        }
        @Override
        public void onDataChange(DataSnapshot dataSnapshot) {
            ArrayList<String> titles=new ArrayList<>();
            ArrayList<String> photos=new ArrayList<>();
            ArrayList<String> likeCounts = new ArrayList<>();
            ArrayList<String> keyList = new ArrayList<>();
            ArrayList<String> dateList = new ArrayList<>();
            // Unlike filterServices, there is no sex or wilaya test here, so every fetched entry
            // with a parsable date is shown.
            for(DataSnapshot data : dataSnapshot.getChildren()){
                title = String.valueOf(data.child("titre").getValue());
                photoUrl = String.valueOf(data.child("albumphoto").child("photo0").getValue());
                keyId=String.valueOf(data.child("keyid").getValue());
                date=String.valueOf(data.child("date").getValue());
                likes=String.valueOf(data.child("likes").getValue());



                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
                Date currentDate = new Date(System.currentTimeMillis());
                String now = simpleDateFormat.format(currentDate);
                SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
                try {

                    Date postedDate = sdf.parse(date);

                    Date parsedNow = sdf.parse(now);


                    // Same age computation as in filterServices: truncated divisions of one
                    // millisecond gap, with the stored text kept for ages of a year or more.
                    long diff = parsedNow.getTime() - postedDate.getTime();


                    long diffMinutes = diff / (60 * 1000) ;

                    long diffHours = diff / (60 * 60 * 1000) ;

                    long diffDays = diff / (24 * 60 * 60 * 1000) ;

                    long diffWeek=diff/(7 * 24 * 60 * 60 * 1000) ;

                    long diffMonth= (long) (diff/ 2.6279999994240003E9);

                    long diffYear= diff / (365L * 24 * 60 * 60 * 1000);

                    String minutes =  String.valueOf( diffMinutes);

                    String hours = String.valueOf(diffHours);

                    String days =String.valueOf(diffDays) ;

                    String weeks = String.valueOf(diffWeek);

                    String months = String.valueOf(diffMonth);

                    if (diffMinutes<1){date=getResources().getString(R.string.justnow);}
                    else if (diffHours<1)
                    {date= minutes+getResources().getString(R.string.min);}
                    else if (diffDays<1)
                    {date= hours+getResources().getString(R.string.h); }
                    else if(diffWeek<1){date=(days+" jrs");}
                    else if(diffMonth<1){date=weeks+"  Semaine";}
                    else if(diffYear<1){date=months+"  mois";}

                    // entries whose date cannot be parsed are left out
                    titles.add(title);
                    photos.add(photoUrl);
                    keyList.add(keyId);
                    dateList.add(date);
                    likeCounts.add(likes);
                }
                catch (ParseException parseException) {
                    parseException.printStackTrace();
                }}
            // Reversing all five lists together keeps them aligned for the adapter, and the newest
            // key comes first.
            Collections.reverse(titles);
            Collections.reverse(photos);
            Collections.reverse(keyList);
            Collections.reverse(dateList);
            Collections.reverse(likeCounts);
            DemandeServiceAdapter demandeServiceAdapter = new DemandeServiceAdapter(DemandeService.this,titles,photos,keyList,dateList,likeCounts);
            grid.setAdapter(demandeServiceAdapter);
            // Dismisses the dialog that onCreate showed before the first read.
            progressIndicator.dismissLoading();
        }});
}
    @Override
    public void onScrollChanged(ScrollViewExt scrollView, int x, int y, int oldX, int oldY) {
        // at the bottom, load ten more entries unless a filter is applied
        if (!scrollView.canScrollVertically(1) & itemCount>20 & pageSize!=0 & !filtered) {
            // With 25 entries the first page is 20. Reaching the bottom sets pageSize to 30, and
            // limitToLast then returns all 25; further trips to the bottom keep adding ten and
            // reload the same 25.
            pageSize=pageSize+10;
        loadPage(pageSize);
        }
        if (!scrollView.canScrollVertically(-1)) {

        }
    }
DrawerLayout drawerLayout;
    NavigationView navigationView;
Toolbar toolbar;

    @Override

    public void onBackPressed() {
        // Starts MainActivity without calling super, so the back key does not finish this activity
        // itself.
        Intent intent = new Intent(getBaseContext(), MainActivity.class);
        startActivity(intent);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.demande_service);
        // Shown before the first read and dismissed only when the list is empty or loadPage
        // finishes.
        progressIndicator=new LoadingDialog(this);
        progressIndicator.showLoading();
        scrollView=findViewById(R.id.scrl);
        scrollView.setScrollViewListener(this);
        Query getdata = FirebaseDatabase.getInstance().getReference("Statut").child("Demande_service");
        // Only the child count is used from this read, so the ordering by date has no effect on
        // the result.
        getdata.orderByChild("date").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onCancelled(DatabaseError databaseError) {

            }

            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Decides how many entries the first loadPage call asks for.
                itemCount = dataSnapshot.getChildrenCount();
                // loadPage never runs on an empty list, so the dialog has to be dismissed here.
                if(itemCount==0){progressIndicator.dismissLoading(); }
                else if (itemCount<=20) {
                            // With 20 or fewer entries one page covers everything, and
                            // onScrollChanged never pages because itemCount is not above 20.
                            pageSize = itemCount;
                            loadPage(pageSize);
                    }
                else {
                    // Sets the first page size only once, so a later callback does not reset
                    // pageSize after scrolling has raised it.
                    if (pageSize==0) {
                        pageSize = 20;
                        loadPage(pageSize);
                    }
                }
            }
        });
        toolbar=findViewById(R.id.toolbardmndsrv);

        setSupportActionBar(toolbar);

        // Toolbar navigation leads to MainActivity, the same as the back key.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                                                 @Override
                                                 public void onClick(View view) {
                                                     Intent intent = new Intent(getBaseContext(), MainActivity.class);
                                                     startActivity(intent);

                                                 }

                                             }
        );
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
drawerLayout=findViewById(R.id.listedemande);
navigationView=findViewById(R.id.drawerRightdmndsrv);
menuButton=findViewById(R.id.imgRighttmenudmndsrv);
        // Toggles the right drawer. Each tap also looks up the filter controls again and re-sets
        // the confirm listener, which replaces the previous one.
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(drawerLayout.isDrawerOpen(navigationView)) {
                    drawerLayout.closeDrawer(navigationView);
                }
                else if (!drawerLayout.isDrawerOpen(navigationView)){drawerLayout.openDrawer(navigationView);}
                confirmButton=findViewById(R.id.btn_cnfrm);
                genderGroup=findViewById(R.id.getsexemenu);
                wilayaSpinner=findViewById(R.id.getwilaya);
                confirmButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The checked radio button's text and the spinner's selected item become
                        // the filter values, compared verbatim to each entry's stored sexe and
                        // wileya.
                        int seletedsex= genderGroup.getCheckedRadioButtonId();
                        RadioButton radioButton = findViewById(seletedsex);
                        String filterswsex = radioButton.getText().toString();
                        String filterswilaya=wilayaSpinner.getSelectedItem().toString();
                        filtered=true;
                        filterServices(filterswsex,filterswilaya);
                    }
                });
            }
        });
    }
    /**
     * Reads the signed-in user's nom from User/<uid>, then opens Profileinformation with the uid,
     * the photo URL as text and that name. The screen opens only after the read completes.
     */
    public void profile(MenuItem item){
        FirebaseUser user= FirebaseAuth.getInstance().getCurrentUser();
        String  userid=user.getUid();String userphoto=String.valueOf(user.getPhotoUrl());

                FirebaseDatabase.getInstance().getReference("User").child(userid).addListenerForSingleValueEvent(new ValueEventListener() {

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }

                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        String name=String.valueOf(dataSnapshot.child("nom").getValue());

                        Intent intent = new Intent(getBaseContext(), Profileinformation.class);
                        intent.putExtra("userid",userid);
                        intent.putExtra("userphoto",userphoto);
                        intent.putExtra("name",name);
                        startActivity(intent);
                    }
                });

    }
    /**
     * Both this handler and Home return to MainActivity.
     */
    public void retour2(MenuItem item){
        Intent intent = new Intent(getBaseContext(), MainActivity.class);
        startActivity(intent);
    }
    public void Home(MenuItem item){
        Intent intent = new Intent(getBaseContext(), MainActivity.class);
        startActivity(intent);
    }
}
