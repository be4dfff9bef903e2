/*
 * Shows the phone listings stored under Statut/Vente_achat/portables in a grid, with paging on
 * scroll and a filter drawer. onCreate counts the children once, then loadPage fetches the last N
 * children by key order, turns each stored date into a relative age, reverses the parallel lists
 * so the last keys show first, and hands them to ProductListAdapter. Each bottom-of-scroll event
 * refetches ten more children than before, until loadFilteredListings sets filtered and replaces
 * the grid with a filtered result taken from the whole node. The per-item String fields are
 * scratch state that every loop reuses, and the menu and toolbar methods only start other
 * activities.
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
import com.Welbetix.welbetix.ScrollListener;
import com.Welbetix.welbetix.ScrollViewExt;
import com.Welbetix.welbetix.VenteAchat;
import com.Welbetix.welbetix.adapters.ProductListAdapter;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

public class Portablelistes extends AppCompatActivity implements ScrollListener {

 /**
  * Scratch values for the item being read. Every loop in loadPage and loadFilteredListings
  * overwrites them, so between callbacks they hold only whatever the last item left.
  */
 String productKey ;
    String wilaya;
    String likes;
 String condition;
 String brand;
 String ram;
 String delivery;
 String camera;
 String price;
 String title;
 String photoUrl ;
    String date;
    ScrollViewExt scrollView;
    /**
     * Number of children in the listing node, set once by the counting read in onCreate.
     * onScrollChanged pages only while it is above 20.
     */
    long itemCount=0;
    /**
     * Total number of children last requested with limitToLast. It stays zero until onCreate's
     * count arrives, which keeps onScrollChanged from paging before the count is known.
     */
    long loadedCount=0;
    /** Set once a filter is applied: scrolling then loads no page over the filtered grid. */
    boolean filtered;
    /**
     * Shown in onCreate and dismissed by loadPage or when the node is empty. loadFilteredListings
     * neither shows nor dismisses it.
     */
    LoadingDialog loader;
    Toolbar toolbar;

    ImageButton menuButton;
    DrawerLayout drawerLayout;
    NavigationView navigationView;
    Spinner wilayaSpinner,etatSpinner,marqueSpinner,memorySpinner,cameraSpinner,deliverySpinner;
    Button confirmButton;
    EditText minPrice,maxPrice;
    /**
     * Starts the Ajouterportable screen. The MenuItem argument is not read.
     */
    public void Ajouter(MenuItem item)
    {
        Intent intent = new Intent( this.getBaseContext(), Ajouterportable.class);
        startActivity(intent);
    }
    /**
     * Starts MainActivity. The MenuItem argument is not read.
     */
    public void Home(MenuItem item)
    {
        Intent intent = new Intent( this.getBaseContext(), MainActivity.class);
        startActivity(intent);
    }
    /**
     * Wilaya matches when the choice or the stored value is "Non spécifié", or when the two are
     * equal. Etat, marque, camera and memoire follow the same rule with "Tous". Price bounds are
     * inclusive, and an empty bound is skipped. Example: with min "10000" and max empty, a prix of
     * 8000 is dropped and 12000 is kept.
     */
    public void loadFilteredListings(String wilayaChoice,String etatChoice,String marqueChoice,String memoireChoice,String cameraChoice,String livraisonChoice,String minPrix,String maxPrix)
    {
        // The filter reads the whole listing node, so its result is not limited by loadedCount, and
        // no later bottom-of-scroll event loads a page over it.
        filtered = true;
        DatabaseReference myRef = FirebaseDatabase.getInstance().getReference("Statut").child("Vente_achat").child("portables");
        GridView myGridView = findViewById(com.Welbetix.welbetix.R.id.myGridViewp);

        myRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
            }

            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // Five parallel lists: index i in each list describes the same listing, so every
                // add and every reverse must touch all five.
                ArrayList<String> mTitleList = new ArrayList<String>();
                ArrayList<String> mPhotoUrlList = new ArrayList<String>();
                ArrayList<String> mproductKeyList = new ArrayList<String>();
                ArrayList<String> mdateList = new ArrayList<String>();
                ArrayList<String> mlikesList = new ArrayList<String>();

                // Unlike loadPage, an item whose date fails to parse is still listed, with its raw
                // stored date text.
                for (DataSnapshot items : snapshot.getChildren())
                {
                    title = String.valueOf(items.child("titre").getValue());
                    photoUrl = String.valueOf(items.child("albumphoto").child("photo0").getValue());
                    productKey = items.getKey();
                    date =String.valueOf(items.child("date").getValue());
                    likes =String.valueOf(items.child("likes").getValue());

                    // The current time is formatted and parsed back with the same pattern, so both
                    // dates are cut to whole seconds in the same zone before the subtraction.
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
                    String currentdate = simpleDateFormat.format(new Date(System.currentTimeMillis()));

                    try {
                        Date postedDate = simpleDateFormat.parse(date);
                        Date now = simpleDateFormat.parse(currentdate);

                        //get the difference time in milisecond

                        long difference = now.getTime() - postedDate.getTime();

                        // Each elapsed count is a floored division of the same difference.
                        // Example: 90 minutes is 5,400,000 ms, which gives elapsedMinutes 90,
                        // elapsedHours 1 and elapsedDays 0.
                        long secondsInMilli = 1000;
                        long minutesInMilli = secondsInMilli * 60;
                        long hoursInMilli = minutesInMilli * 60;
                        long daysInMilli = hoursInMilli * 24;

                        long elapsedMinutes = difference / minutesInMilli;
                        long elapsedHours = difference / hoursInMilli;
                        long elapsedDays = difference / daysInMilli;
                        //Week
                        long weekInMilli =daysInMilli *7;
                        long elapsedWeeks = difference /weekInMilli;
                        //Month
                        double MonthInMilli = 2.6279999994240003E9;
                        // The division is done in double and cast to long, which truncates toward
                        // zero like the integer divisions above.
                        long elapsedMonths =(long) (difference /MonthInMilli);
                        //Year
                        long YearInMilli =daysInMilli *365;
                        long elapsedYears = difference /YearInMilli;

                        String minutes=String.valueOf(elapsedMinutes);
                        String hours=String.valueOf(elapsedHours);
                        String days=String.valueOf(elapsedDays) ;
                        String weeks=String.valueOf(elapsedWeeks) ;
                        String months=String.valueOf(elapsedMonths) ;
                        // The first unit whose count is below 1 picks the label of the unit before
                        // it. With 0 days and 1 hour the text is "1" plus R.string.h. A stored
                        // date in the future gives a negative difference and lands in the first
                        // branch. At one year or more no branch runs, so date keeps the stored
                        // text.
                        if(elapsedMinutes < 1) {
                            date= getResources().getString(com.Welbetix.welbetix.R.string.justnow);
                        }
                        else  if(elapsedHours<1) {
                            date =minutes+getResources().getString(com.Welbetix.welbetix.R.string.min);
                        }
                        else  if(elapsedDays<1) {
                            date =hours+getResources().getString(com.Welbetix.welbetix.R.string.h);
                        }
                        else  if(elapsedWeeks<1) {
                            date =days+" jrs";
                        }

                        else  if(elapsedMonths<1) {
                            date =weeks+"  Semaine";
                        }
                        else  if(elapsedYears<1) {
                            date =months+"  mois";
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    // The checks are nested, so each field is read only after the checks before it
                    // have passed.
                    wilaya = String.valueOf(items.child("wileya").getValue());
                    if(wilayaChoice.equals("Non sp\u00e9cifi\u00e9") || wilaya.equals("Non sp\u00e9cifi\u00e9") || wilaya.equals(wilayaChoice)){
                    condition = String.valueOf(items.child("etat").getValue());
                    if(etatChoice.equals("Tous") || condition.equals("Tous") || condition.equals(etatChoice)) {
                        brand = String.valueOf(items.child("marque").getValue());
                        if (marqueChoice.equals("Tous") || brand.equals("Tous") || brand.equals(marqueChoice)) {
                            camera = String.valueOf(items.child("camera").getValue());
                            if (cameraChoice.equals("Tous") || camera.equals("Tous") || camera.equals(cameraChoice)) {
                                ram = String.valueOf(items.child("memoire").getValue());
                                if (memoireChoice.equals("Tous") || ram.equals("Tous") || ram.equals(memoireChoice)) {
                                    delivery = String.valueOf(items.child("livraison").getValue());
                                    // For livraison, only the chosen value acts as a wildcard. A
                                    // stored "Tous" does not match every choice here.
                                    if (livraisonChoice.equals("Tous") || delivery.equals(livraisonChoice)) {
                                        price =String.valueOf(items.child("prix").getValue());
                                        // prix must be decimal integer text, and so must any
                                        // non-empty bound. A missing child becomes the text
                                        // "null", and Integer.valueOf then throws
                                        // NumberFormatException.
                                        int priceValue= Integer.valueOf(price);
                                        // The four branches cover every combination of empty and
                                        // filled bounds. Example: min "100" with max "500" keeps
                                        // prices from 100 to 500, ends included.
                                        if(!minPrix.isEmpty() && !maxPrix.isEmpty() ) {
                                            int min=Integer.valueOf(minPrix);
                                            int max=Integer.valueOf(maxPrix);
                                            if(min <=priceValue && max >= priceValue) {
                                                mTitleList.add(title);
                                                mPhotoUrlList.add(photoUrl);
                                                mproductKeyList.add(productKey);
                                                mdateList.add(date);
                                                mlikesList.add(likes);
                                            }
                                        }
                                        else if(!minPrix.isEmpty() && maxPrix.isEmpty()){
                                                int min=Integer.valueOf(minPrix);
                                            if(min <=priceValue) {
                                                mTitleList.add(title);
                                                mPhotoUrlList.add(photoUrl);
                                                mproductKeyList.add(productKey);
                                                mdateList.add(date);
                                                mlikesList.add(likes);
                                            }
                                        }else if(minPrix.isEmpty() && !maxPrix.isEmpty()){
                                                int max=Integer.valueOf(maxPrix);
                                            if(max >=priceValue) {
                                                mTitleList.add(title);
                                                mPhotoUrlList.add(photoUrl);
                                                mproductKeyList.add(productKey);
                                                mdateList.add(date);
                                                mlikesList.add(likes);
                                            }
                                        }
                                        else if(maxPrix.isEmpty() && minPrix.isEmpty()){
                                                mTitleList.add(title);
                                                mPhotoUrlList.add(photoUrl);
                                                mproductKeyList.add(productKey);
                                                mdateList.add(date);
                                                mlikesList.add(likes);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

                // All five lists are reversed together so that indices stay aligned. The last
                // child in key order then shows first.
                Collections.reverse(mlikesList);
                Collections.reverse(mTitleList);
                Collections.reverse(mPhotoUrlList);
                Collections.reverse(mproductKeyList);
                Collections.reverse(mdateList);

                // Builds a new adapter and replaces the whole grid, including any pages loaded
                // earlier.
                ProductListAdapter adapter = new ProductListAdapter(Portablelistes.this, mTitleList, mPhotoUrlList, mproductKeyList, mdateList,mlikesList);
                myGridView.setAdapter(adapter);
                // The filter result is shown with the filter drawer closed.
                drawerLayout.closeDrawer(navigationView);

            }
        });
    }
    /**
     * Starts Afficherportable with the listing key in the extra "keyid".
     */
    public void openDetails(String key) {
        Intent it = new Intent( this.getBaseContext(), Afficherportable.class);
        it.putExtra("keyid",key);
        startActivity(it);
    }
    /**
     * loadCount is the total number of children to show, not a page increment, because each call
     * rebuilds the grid from the last loadCount children rather than appending to it. Example:
     * loadPage(30) after loadPage(20) fetches 30 children and redraws all of them.
     */
    public void loadPage(final long loadCount) {
       DatabaseReference myRef = FirebaseDatabase.getInstance().getReference("Statut").child("Vente_achat").child("portables");
        GridView myGridView = findViewById(com.Welbetix.welbetix.R.id.myGridViewp);

        // limitToLast takes an int, hence the cast. With the default ordering, it returns the
        // children with the highest keys.
        myRef.limitToLast((int)loadCount).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }

            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                ArrayList<String> mTitleList = new ArrayList<String>();
                ArrayList<String> mPhotoUrlList = new ArrayList<String>();
                ArrayList<String> mproductKeyList = new ArrayList<String>();
                ArrayList<String> mdateList = new ArrayList<String>();
                ArrayList<String> mlikesList = new ArrayList<String>();
                for (DataSnapshot items : snapshot.getChildren())
                {
                    title = String.valueOf(items.child("titre").getValue());
                    photoUrl = String.valueOf(items.child("albumphoto").child("photo0").getValue());
                    productKey = items.getKey();
                    date =String.valueOf(items.child("date").getValue());
                    likes =String.valueOf(items.child("likes").getValue());
                    // The date handling repeats the logic in loadFilteredListings. The difference
                    // is that here an unparseable date drops the item from the list.
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
                    String currentdate = simpleDateFormat.format(new Date(System.currentTimeMillis()));
                    try {
                        Date postedDate = simpleDateFormat.parse(date);
                        Date now = simpleDateFormat.parse(currentdate);

                        //get the difference time in milisecond
                        long difference = now.getTime() - postedDate.getTime();

                        long secondsInMilli = 1000;
                        long minutesInMilli = secondsInMilli * 60;
                        long hoursInMilli = minutesInMilli * 60;
                        long daysInMilli = hoursInMilli * 24;

                        long elapsedMinutes = difference / minutesInMilli;
                        long elapsedHours = difference / hoursInMilli;
                        long elapsedDays = difference / daysInMilli;
                        //Week
                        long weekInMilli =daysInMilli *7;
                        long elapsedWeeks = difference /weekInMilli;
                        //Month
                        double MonthInMilli = 2.6279999994240003E9;
                        long elapsedMonths =(long) (difference /MonthInMilli);
                        //Year
                        long YearInMilli =daysInMilli *365;
                        long elapsedYears = difference /YearInMilli;
                        String minutes=String.valueOf(elapsedMinutes);
                        String hours=String.valueOf(elapsedHours);
                        String days=String.valueOf(elapsedDays) ;
                        String weeks=String.valueOf(elapsedWeeks) ;
                        String months=String.valueOf(elapsedMonths) ;
                        if(elapsedMinutes < 1) {
                            date= getResources().getString(com.Welbetix.welbetix.R.string.justnow);
                        }
                        else  if(elapsedHours<1) {
                            date =minutes+getResources().getString(com.Welbetix.welbetix.R.string.min);
                        }
                        else  if(elapsedDays<1) {
                            date =hours+getResources().getString(com.Welbetix.welbetix.R.string.h);
                        }
                        else  if(elapsedWeeks<1) {
                            date =days+" jrs";
                        }

                        else  if(elapsedMonths<1) {
                            date =weeks+"  Semaine";
                        }
                        else  if(elapsedYears<1) {
                            date =months+"  mois";
                        }

                        // only items whose date could be parsed are listed
                        mTitleList.add(title);
                        mPhotoUrlList.add(photoUrl);
                        mproductKeyList.add(productKey);
                        mdateList.add(date);
                        mlikesList.add(likes);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
                // Reversed in step, so the highest key comes first and each index still refers to
                // one listing.
                Collections.reverse(mTitleList);
                Collections.reverse(mPhotoUrlList);
                Collections.reverse(mproductKeyList);
                Collections.reverse(mdateList);
                Collections.reverse(mlikesList);

                ProductListAdapter adapter = new ProductListAdapter(Portablelistes.this, mTitleList, mPhotoUrlList, mproductKeyList, mdateList,mlikesList);
                myGridView.setAdapter(adapter);
                // Closes the dialog that onCreate opened.
                loader.dismissLoading();
            }
        });
    }
    @Override
    public void onScrollChanged( ScrollViewExt scrollView ,  int l, int t,  int oldl,  int oldt) {
        // Paging runs only when the view cannot scroll further down, there are more than 20
        // listings and no filter is applied. At 20 or fewer, onCreate already loaded the exact
        // count. It also needs onCreate to have set a non-zero loadedCount.
        if(scrollView.canScrollVertically(1)){

        } else if(itemCount>20 && !filtered) {
            // the bottom of the scroll view has been reached
            if(loadedCount!=0) {
                // The increment happens before the call. With 35 items, successive bottom events
                // request 30 and then 40, and limitToLast(40) returns all 35. Further bottom
                // events keep adding 10.
                loadPage(loadedCount+=10);
            }

        }
        if(scrollView.canScrollVertically(-1)){
        }

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.Welbetix.welbetix.R.layout.portablelistes);
        loader =  new  LoadingDialog ( this);
        // The dialog stays up until the first page arrives, or until the count comes back as zero.
        loader.showLoading();

        scrollView=findViewById(com.Welbetix.welbetix.R.id.scrl);
        scrollView.setScrollViewListener(this);
        DatabaseReference myRef = FirebaseDatabase.getInstance().getReference("Statut");
        DatabaseReference itemRef =myRef.child("Vente_achat").child("portables");

        // Reads the whole node once, only to learn how many children it has. This decides the size
        // of the first page.
        itemRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }

            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                itemCount =snapshot.getChildrenCount();
                if(itemCount==0)
                {
                    loader.dismissLoading();
                }else if(itemCount <=20) {
                    // With 20 or fewer items, exactly that many are requested. Example: 12 items
                    // gives limitToLast(12), and scrolling then never pages.
                    loadedCount=itemCount;
                    loadPage(loadedCount);
                }else if(itemCount !=0 ) {
                    // Sets the first page to 20 only if no page size has been set yet.
                    if(loadedCount ==0) {
                        loadedCount = 20;
                        loadPage(loadedCount);
                    }
                }
            }

        });
        toolbar = findViewById(com.Welbetix.welbetix.R.id.toolbar2);
        setSupportActionBar(toolbar);
        // The toolbar's navigation button starts VenteAchat rather than finishing this activity.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(getBaseContext(), VenteAchat.class);
                startActivity(intent);
            }
        });
        drawerLayout = findViewById(com.Welbetix.welbetix.R.id.listeportable);
        navigationView =findViewById(com.Welbetix.welbetix.R.id.drawerRightp);
        menuButton = findViewById(com.Welbetix.welbetix.R.id.imgRighttmenup);

        // Opens the right-hand drawer when it is closed and closes it when it is open.
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (drawerLayout.isDrawerOpen(navigationView)) {
                    drawerLayout.closeDrawer(navigationView);
                } else if (!drawerLayout.isDrawerOpen(navigationView)) {
                    drawerLayout.openDrawer(navigationView);
                }
            }
        });

        // The filter views are looked up once here, so the confirm button works however the
        // drawer was opened, by the menu button or by a swipe.
        confirmButton=findViewById(com.Welbetix.welbetix.R.id.btn_cnfrm);
        wilayaSpinner=findViewById(com.Welbetix.welbetix.R.id.getwilaya);
        etatSpinner=findViewById(com.Welbetix.welbetix.R.id.getetat);
        marqueSpinner=findViewById(com.Welbetix.welbetix.R.id.getmarque);
        memorySpinner=findViewById(com.Welbetix.welbetix.R.id.getmemoire);
        cameraSpinner=findViewById(com.Welbetix.welbetix.R.id.getcamera);
        deliverySpinner=findViewById(com.Welbetix.welbetix.R.id.getlivrf);
        minPrice=findViewById(com.Welbetix.welbetix.R.id.getminprix);
        maxPrice=findViewById(com.Welbetix.welbetix.R.id.getmaxprix);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each spinner must have a selected item. getSelectedItem returns null on an empty
                // spinner, and toString would then throw.
                String listwilaya = wilayaSpinner.getSelectedItem().toString();
                String listetat = etatSpinner.getSelectedItem().toString();
                String listmarque = marqueSpinner.getSelectedItem().toString();
                String listmemoire = memorySpinner.getSelectedItem().toString();
                String listcamera = cameraSpinner.getSelectedItem().toString();
                String listlivr = deliverySpinner.getSelectedItem().toString();
                // The price fields are passed as raw text. loadFilteredListings treats an empty
                // string as "no bound".
                String pmn=minPrice.getText().toString();
                String pmx=maxPrice.getText().toString();
                loadFilteredListings(listwilaya,listetat,listmarque,listmemoire,listcamera,listlivr,pmn,pmx);


            }
        });


    }
    /**
     * Requires a signed-in user: FirebaseAuth.getCurrentUser returns null when nobody is signed
     * in, and getUid would then throw. The MenuItem argument is not read.
     */
    public void profile(MenuItem item) {

            FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
            final String userid = user.getUid();
            // String.valueOf turns a missing photo URL into the text "null", and that text is
            // passed on as is.
            final String userphoto = String.valueOf(user.getPhotoUrl());
            DatabaseReference myRef = FirebaseDatabase.getInstance().getReference("User").child(userid);
            myRef.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onCancelled(@NonNull DatabaseError databaseError) {

                }

                @Override
                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                   // Reads the name from User/<uid>/nom. A missing value becomes the text "null".
                   String username=String.valueOf(dataSnapshot.child("nom").getValue());
                    // Profileinformation receives the extras userid, userphoto and name. The
                    // activity starts only after this read completes.
                    Intent intent = new Intent(getBaseContext(), Profileinformation.class);
                    intent.putExtra("userid", userid);
                    intent.putExtra("userphoto", userphoto);
                    intent.putExtra("name",username);
                    startActivity(intent);
                }
            });
    }
    /**
     * Starts MainActivity, the same as Home.
     */
    public void retour2(MenuItem item) {
        Intent intent = new Intent(getBaseContext(), MainActivity.class);
        startActivity(intent);
    }

}
