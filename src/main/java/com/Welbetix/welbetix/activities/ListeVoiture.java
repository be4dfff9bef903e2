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

/**
 * Car listing screen. It fills the grid from the "voitures" node, grows the list as the user
 * scrolls to the bottom, and can rebuild it with the filter drawer's criteria.
 */
public class ListeVoiture extends AppCompatActivity implements ScrollListener {
    long count = 0;
    ScrollViewExt nested;
    LoadingDialog loader;
    long offset=0;
    /** Set once a filter is applied: scrolling then loads no page over the filtered grid. */
    boolean filtered;
    Toolbar toolbar;
    ImageButton redmenup;
    Spinner getwilaya;
    Spinner getmarqueVf;
    Spinner getenergief;
    Spinner getboitef;
    DrawerLayout drawer;
    NavigationView drawerright;
    Button btn_cnfrm;
    EditText getkilof, getminprix,getmaxprix;
    String wielest,
            marqueest,
            kilomest,
            gearbox,
            likess,
            prixst;
    String energiest ,
            keyid,
            titre,
            photo,
            dateuplo;
    public void Ajouter(MenuItem item) {

        Intent cajoutvoiture = new Intent(getBaseContext(), AjouterVoiture.class);
        startActivity(cajoutvoiture);
    }

    public void Home(MenuItem item) {
        Intent c_home = new Intent(getBaseContext(), MainActivity.class);
        startActivity(c_home);
    }

    /**
     * Rebuilds the grid from every car entry, keeping only those that pass all filters. Each call
     * builds a new adapter, so earlier results are replaced, not merged.
     */
    public void filterVoitures(String filwilaya, String filmarqueVf, String filenergiest, String filgearboxest, String filkilost, String filminprixst, String filmaxprixst) {
        filtered = true;
        DatabaseReference getVoiturefil = FirebaseDatabase.getInstance().getReference("Statut").child("Vente_achat").child("voitures");


        final GridView myGridViewvoit = findViewById(R.id.myGridViewvoit);

        getVoiturefil.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
        ArrayList<String> titrearray = new ArrayList<>();
        ArrayList<String> photoarray = new ArrayList<>();
        ArrayList<String> KeyIDarray = new ArrayList<>();
        ArrayList<String> dateuploarray = new ArrayList<>();
        ArrayList<String> likesarray = new ArrayList<>();

    //Loop in all folder in "voitures" to get informations
                for (DataSnapshot albpost : snapshot.getChildren()) {
                    // These are shared activity fields, overwritten on every pass. They only
                    // describe the current entry inside this loop iteration.
                    titre = String.valueOf(albpost.child("titre").getValue());
                    photo = String.valueOf(albpost.child("albumphoto").child("photo0").getValue());
                    keyid = albpost.getKey();
                    dateuplo = String.valueOf(albpost.child("date").getValue());
                    likess = String.valueOf(albpost.child("likes").getValue());

                    //Date
                    SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
                    // The current time is formatted and parsed back, so it goes through the same
                    // pattern and time zone as the stored date. Both sides are compared at
                    // whole-second precision.
                    String dateStop = dateFormat.format(new Date(System.currentTimeMillis()));
                    //HH converts hour in 24 hours format
                    //parse convert String to date
                    Date d1 = null;
                    Date d2 = null;
                    try {
                        // If the stored date does not fit "MM/dd/yyyy HH:mm:ss", the entry is not
                        // dropped here. It still goes through the filters below, showing the raw
                        // stored text as its date.
                        d1 = dateFormat.parse(dateuplo);
                        d2 = dateFormat.parse(dateStop);

                        // Get msec from each, and subtract.
                        long diff = d2.getTime() - d1.getTime();

                        // Worked example: an entry 10 days old gives diff = 864,000,000 ms, so
                        // diffDays = 10, diffWeeks = 1, diffMonths = 0, and the label reads "1
                        // Semaine".
                        long diffMinutes = diff / (60 * 1000);
                        long diffHours = diff / (60 * 60 * 1000);
                        long diffDays = diff / (24 * 60 * 60 * 1000);
                        // 7*24*60*60*1000 = 604,800,000 still fits in an int. The year divisor
                        // needs 365L because 31,536,000,000 would overflow an int.
                        long diffWeeks = diff / (7 * 24 * 60 * 60 * 1000);
                        long diffMonths = (long) (diff / 2.6279999994240003E9);
                        long diffYears = diff / (365L * 24 * 60 * 60 * 1000);
                        String stringdiffMinutes = String.valueOf(diffMinutes);
                        String stringdiffHours = String.valueOf(diffHours);
                        String stringdiffDays = String.valueOf(diffDays);
                        String stringdiffWeeks = String.valueOf(diffWeeks);
                        String stringdiffMonths = String.valueOf(diffMonths);

                        // A date in the future gives a negative diff, which lands in the "just
                        // now" branch. Entries a year old or more match no branch and keep their
                        // stored date string.
                        if (diffMinutes < 1) {
                            dateuplo = getResources().getString(R.string.justnow);
                        } else if (diffHours < 1) {
                            String min = getResources().getString(R.string.min);
                            dateuplo = stringdiffMinutes + min;
                        } else if (diffDays < 1) {
                            String h = getResources().getString(R.string.h);
                            dateuplo = stringdiffHours + h;
                        } else if (diffWeeks < 1) {
                            String j = " jrs";
                            dateuplo = stringdiffDays + j;
                        } else if (diffMonths < 1) {
                            String S = "  Semaine";
                            dateuplo = stringdiffWeeks + S;
                        } else if (diffYears < 1) {
                            String mon = "  mois";
                            dateuplo = stringdiffMonths + mon;
                        }


                    } catch (
                            ParseException e) {
                        e.printStackTrace();
                    }//date


                    wielest =String.valueOf(albpost.child("wileya").getValue());
                    // Each criterion passes when the filter is the wildcard ("Non spécifié" or
                    // "Tous"), when the stored value is that same wildcard, or on an exact match.
                    // The nested ifs mean every criterion must pass.
                    if (filwilaya.equals("Non spécifié") || wielest.equals("Non spécifié") || wielest.equals(filwilaya)) {

                    marqueest =String.valueOf(albpost.child("marque").getValue());
                    if (filmarqueVf.equals("Tous") || marqueest.equals("Tous") || marqueest.equals(filmarqueVf)) {

                    energiest =String.valueOf(albpost.child("energie").getValue());
                    if (filenergiest.equals("Tous") || energiest.equals("Tous") || energiest.equals(filenergiest)) {

                    gearbox =String.valueOf(albpost.child("boite").getValue());
                    if (filgearboxest.equals("Tous") || gearbox.equals("Tous") || gearbox.equals(filgearboxest)) {

                    kilomest =String.valueOf(albpost.child("kilometre").getValue());

                    // An empty mileage filter accepts every entry; otherwise the bound is
                    // inclusive. The stored kilometre must hold integer text, or Integer.valueOf
                    // throws NumberFormatException out of onDataChange and no list is shown.
                    if (filkilost.isEmpty() || Integer.valueOf(kilomest) <= Integer.valueOf(filkilost)) {

                    prixst =String.valueOf(albpost.child("prix").getValue());
                    // Price is parsed even when both price fields are empty, so the same
                    // integer-text rule applies to every entry that reaches this point.
                    int prixintvf = Integer.valueOf(prixst);
                    // Both bounds are inclusive. For example, with min 100 and max 500, prices 100
                    // and 500 are kept and 501 is not.
                    if (!filminprixst.isEmpty() && !filmaxprixst.isEmpty()) {

                    int min = Integer.valueOf(filminprixst);
                    int max = Integer.valueOf(filmaxprixst);
                    if (min <= prixintvf && max >= prixintvf) {

                    titrearray.add(titre);
                    photoarray.add(photo);
                    KeyIDarray.add(keyid);
                    dateuploarray.add(dateuplo);
                    likesarray.add(likess);

                }
            } else if (!filminprixst.isEmpty() && filmaxprixst.isEmpty()) {

                int min = Integer.valueOf(filminprixst);
                if (min <= prixintvf) {

                    titrearray.add(titre);
                    photoarray.add(photo);
                    KeyIDarray.add(keyid);
                    dateuploarray.add(dateuplo);
                    likesarray.add(likess);
                }

            } else if (filminprixst.isEmpty() && !filmaxprixst.isEmpty()) {

                int max = Integer.valueOf(filmaxprixst);
                if (max >= prixintvf) {

                    titrearray.add(titre);
                    photoarray.add(photo);
                    KeyIDarray.add(keyid);
                    dateuploarray.add(dateuplo);
                    likesarray.add(likess);
                }
            } else if (filminprixst.isEmpty() || filmaxprixst.isEmpty()) {

                titrearray.add(titre);
                photoarray.add(photo);
                KeyIDarray.add(keyid);
                dateuploarray.add(dateuplo);
                likesarray.add(likess);
            }
        }
    }
}
}
}
} //Loop
                //reverse
                Collections.reverse(likesarray);
                Collections.reverse(titrearray);
                Collections.reverse(photoarray);
                Collections.reverse(KeyIDarray);
                Collections.reverse(dateuploarray);

                // All five lists are reversed together, so index i in each one still describes the
                // same car when handed to the adapter.
                final com.Welbetix.welbetix.adapters.ProductListAdapter adapter_ProductList = new com.Welbetix.welbetix.adapters.ProductListAdapter(ListeVoiture.this
                        , titrearray
                        , photoarray
                        , KeyIDarray
                        , dateuploarray
                        , likesarray);

                myGridViewvoit.setAdapter(adapter_ProductList);
                // Closes the filter drawer once the filtered results are on screen.
                drawer.closeDrawer(drawerright);

            }//Override
            public void onCancelled(@NonNull DatabaseError error) {
            }
        });
    }

    public void openVoiture(String pos) {

        Intent getVoituredetail = new Intent(getBaseContext(), AfficherVoiture.class);
        getVoituredetail.putExtra("keyid", pos);
        startActivity(getVoituredetail);

    }

    /**
     * Reloads the grid from scratch with the given offset, replacing the current adapter. This is
     * the only place the loading dialog is dismissed after a non-empty first count.
     */
    public void loadVoitures(long offset) {
        DatabaseReference getVoituredb = FirebaseDatabase.getInstance().getReference("Statut").child("Vente_achat").child("voitures");


        // initialize GridView in activity layout for population.
        final GridView myGridViewvoit = findViewById(R.id.myGridViewvoit);
        Query k = getVoituredb.limitToLast((int) offset).orderByKey();
        k.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {

                ArrayList<String> titrearray = new ArrayList<>();
                ArrayList<String> photoarray = new ArrayList<>();
                ArrayList<String> KeyIDarray = new ArrayList<>();
                ArrayList<String> dateuploarray = new ArrayList<>();
                ArrayList<String> likesarray = new ArrayList<>();

                //Loop in all folder in "voitures" to get informations
                for (DataSnapshot albpost : snapshot.getChildren()) {
                    titre = String.valueOf(albpost.child("titre").getValue());
                    photo = String.valueOf(albpost.child("albumphoto").child("photo0").getValue());
                    keyid = albpost.getKey();
                    dateuplo = String.valueOf(albpost.child("date").getValue());
                    likess = String.valueOf(albpost.child("likes").getValue());


                    //Date
                    SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
                    String dateStop = dateFormat.format(new Date(System.currentTimeMillis()));
                    //HH converts hour in 24 hours format
                    //parse convert String to date
                    Date d1 = null;
                    Date d2 = null;
                    try {
                        // Only entries whose date parses reach the add calls below, unlike the
                        // filter path.
                        d1 = dateFormat.parse(dateuplo);
                        d2 = dateFormat.parse(dateStop);

                        // Get msec from each, and subtract.
                        long diff = d2.getTime() - d1.getTime();

                        long diffMinutes = diff / (60 * 1000);
                        long diffHours = diff / (60 * 60 * 1000);
                        long diffDays = diff / (24 * 60 * 60 * 1000);
                        long diffWeeks = diff / (7 * 24 * 60 * 60 * 1000);
                        long diffMonths = (long) (diff / 2.6279999994240003E9);
                        long diffYears = diff / (365L * 24 * 60 * 60 * 1000);
                        String stringdiffMinutes = String.valueOf(diffMinutes);
                        String stringdiffHours = String.valueOf(diffHours);
                        String stringdiffDays = String.valueOf(diffDays);
                        String stringdiffWeeks = String.valueOf(diffWeeks);
                        String stringdiffMonths = String.valueOf(diffMonths);

                        if (diffMinutes < 1) {
                            dateuplo = getResources().getString(R.string.justnow);
                        } else if (diffHours < 1) {
                            String min = getResources().getString(R.string.min);
                            dateuplo = stringdiffMinutes + min;
                        } else if (diffDays < 1) {
                            String h = getResources().getString(R.string.h);
                            dateuplo = stringdiffHours + h;
                        } else if (diffWeeks < 1) {
                            String j = " jrs";
                            dateuplo = stringdiffDays + j;
                        } else if (diffMonths < 1) {
                            String S = "  Semaine";
                            dateuplo = stringdiffWeeks + S;
                        } else if (diffYears < 1) {
                            String mon = "  mois";
                            dateuplo = stringdiffMonths + mon;
                        }

                        // entries whose date cannot be parsed are skipped
                        titrearray.add(titre);
                        photoarray.add(photo);
                        KeyIDarray.add(keyid);
                        dateuploarray.add(dateuplo);
                        likesarray.add(likess);

                    } catch (
                            ParseException e) {
                        e.printStackTrace();
                    }//date
                }

                //reverse
                Collections.reverse(titrearray);
                Collections.reverse(photoarray);
                Collections.reverse(KeyIDarray);
                Collections.reverse(dateuploarray);
                Collections.reverse(likesarray);

                final com.Welbetix.welbetix.adapters.ProductListAdapter adapter_ProductList = new com.Welbetix.welbetix.adapters.ProductListAdapter(ListeVoiture.this
                , titrearray
                , photoarray
                , KeyIDarray
                , dateuploarray
                        , likesarray);

                myGridViewvoit.setAdapter(adapter_ProductList);

                loader.dismissLoading();
            }
            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
            }

        });


    }

    @Override
    public void onScrollChanged(ScrollViewExt scrollView, int x, int y, int oldX, int oldY) {
        // Acts only when the scroll view can no longer scroll down, meaning the bottom was
        // reached.
        if(!scrollView.canScrollVertically(1)){
            // offset stays 0 until the first load has started. Lists of 20 or fewer entries, and
            // filtered lists, never grow on scroll.
            if(count>20&&offset!=0&&!filtered){
                // Example: with 35 entries, the offset goes 20, 30, 40 on successive bottom hits,
                // and each hit reloads the whole grid.
                offset=offset+10;
                loadVoitures(offset);
            }
        }if(!scrollView.canScrollVertically(-1)){
            // reached top
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_liste_voiture);
        loader=new LoadingDialog(this);
        loader.showLoading();
        nested=(ScrollViewExt) findViewById(R.id.scrl);
        nested.setScrollViewListener(this);

        DatabaseReference getVoituredb = FirebaseDatabase.getInstance().getReference("Statut").child("Vente_achat").child("voitures");
        Query k = getVoituredb.orderByChild("date");


        k.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onCancelled(DatabaseError error) {
            }

            @Override
            public void onDataChange(DataSnapshot snapshot) {
                // Sets the first offset from the total entry count. 0 only hides the loader, 1 to
                // 20 loads exactly that many, and above 20 starts at 20. It does that only while
                // offset is still 0, so a later change in count does not reset the scroll
                // position.
                count=snapshot.getChildrenCount();
                if (count==0) {
                    loader.dismissLoading();
                }else if(count>0&&count<=20){
                    offset=count;
                    loadVoitures(offset);
                }else if(offset==0){
                    offset=20;
                    loadVoitures(offset);
                }
            }
        });

        toolbar = (Toolbar) findViewById(R.id.toolbar2);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent triageview = new Intent(getBaseContext(), VenteAchat.class);
                startActivity(triageview);
            }
        });
        //////////filtervoit
        drawer = (DrawerLayout) findViewById(R.id.listevoiture);
        drawerright = (NavigationView) findViewById(R.id.drawerRightp);
        redmenup = (ImageButton) findViewById(R.id.imgRighttmenup);
        redmenup.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Toggles the right-hand drawer open or closed.
                if (drawer.isDrawerOpen(drawerright)) {

                    drawer.closeDrawer(drawerright);
                } else if (!(drawer.isDrawerOpen(drawerright))) {
                    drawer.openDrawer(drawerright);
                }
            }//oncli imagbuttonfilter
        });

        // The filter views are looked up once here, so the confirm button works however the
        // drawer was opened, by the menu button or by a swipe.
        btn_cnfrm = (Button) findViewById(R.id.btn_cnfrm);
        getwilaya = (Spinner) findViewById(R.id.getwilaya);
        getmarqueVf = (Spinner) findViewById(R.id.getmarqueVf);
        getenergief = (Spinner) findViewById(R.id.getenergief);
        getboitef = (Spinner) findViewById(R.id.getboitef);
        getkilof = (EditText) findViewById(R.id.getkilof);
        getminprix = (EditText) findViewById(R.id.getminprix);
        getmaxprix = (EditText) findViewById(R.id.getmaxprix);

        btn_cnfrm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each spinner needs a selected item, since getSelectedItem() is converted
                // with toString() directly.
                String filwilaya = (getwilaya.getSelectedItem().toString());
                String filmarqueVf = (getmarqueVf.getSelectedItem().toString());
                String filenergiest = (getenergief.getSelectedItem().toString());
                String filgearboxest = (getboitef.getSelectedItem().toString());
                String filkilost = (getkilof.getText().toString());
                String filminprixst = (getminprix.getText().toString());
                String filmaxprixst = (getmaxprix.getText().toString());
                ListeVoiture.this.filterVoitures(filwilaya, filmarqueVf, filenergiest, filgearboxest, filkilost, filminprixst, filmaxprixst);
            }//oncli confrimbutn
        });
    }

    /**
     * Requires a signed-in user, because getCurrentUser() returns null when nobody is signed in.
     */
    public void profile(MenuItem item) {
        //UserAccount
        FirebaseAuth userauth= FirebaseAuth.getInstance();
        FirebaseUser userdata = userauth.getCurrentUser();
        String id = userdata.getUid();

        String urladdress = String.valueOf(userdata.getPhotoUrl());

        // The profile screen is started from inside the callback, so it opens only after the
        // user's "nom" has been read.
        FirebaseDatabase.getInstance().getReference("User").child(id).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {

                String name=String.valueOf(snapshot.child("nom").getValue());
                String userid=id;
                String photo=urladdress;

                Intent i = new Intent(getBaseContext(), Profileinformation.class);
                i.putExtra("userid",userid);
                i.putExtra("userphoto",photo);
                i.putExtra("name",name);
                startActivity(i);

            }
            @Override
            public void onCancelled(@NonNull DatabaseError error) {
            }
        });
    }

    public void retour2(MenuItem item) {
        Intent c_home = new Intent(getBaseContext(), MainActivity.class);
        startActivity(c_home);

    }

}
