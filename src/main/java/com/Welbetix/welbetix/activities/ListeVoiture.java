/*
 * Shows car sale listings from the Firebase Realtime Database path Statut/Vente_achat/voitures in
 * a grid, last key first, and lets the user narrow them through a right-hand filter drawer.
 * onCreate counts all entries once, then loadVoitures fetches the last offset entries by key. Each
 * time the user reaches the bottom of the scroll view, offset grows by 10 and the whole grid is
 * reloaded. filterVoitures reads every entry, applies the drawer's criteria and replaces the grid;
 * after that, scrolling loads no more pages. Both loaders turn each entry's stored date into a
 * relative age label and hand five index-aligned lists to ProductListAdapter.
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

public class ListeVoiture extends AppCompatActivity implements ScrollListener {
    /**
     * Number of entries under voitures, set once by the count query in onCreate. onScrollChanged
     * loads more pages only while it is above 20.
     */
    long count = 0;
    ScrollViewExt nested;
    LoadingDialog loader;
    /**
     * How many entries, counted from the end in key order, the grid currently asks for. 0 means no
     * load has started yet. onCreate sets it to the total or to 20, and each scroll to the bottom
     * adds 10.
     */
    long offset=0;
    /** Set once a filter is applied: scrolling then loads no page over the filtered grid. */
    boolean filtered;
    Toolbar toolbar;
    ImageButton menuButton;
    Spinner getwilaya;
    Spinner getmarqueVf;
    Spinner getenergief;
    Spinner getboitef;
    DrawerLayout drawer;
    NavigationView drawerright;
    Button btn_cnfrm;
    EditText getkilof, getminprix,getmaxprix;
    /**
     * Per-entry values written by the loaders as they walk a snapshot. Because they are activity
     * fields, after a load they hold the values of the last entry read.
     */
    String wilaya,
            marque,
            kilometre,
            gearbox,
            likes,
            prix;
    String energie ,
            keyid,
            titre,
            photo,
            dateuplo;
    /**
     * Starts AjouterVoiture; the MenuItem argument is not read.
     */
    public void Ajouter(MenuItem item) {

        Intent intent = new Intent(getBaseContext(), AjouterVoiture.class);
        startActivity(intent);
    }

    /**
     * Starts MainActivity; the MenuItem argument is not read.
     */
    public void Home(MenuItem item) {
        Intent intent = new Intent(getBaseContext(), MainActivity.class);
        startActivity(intent);
    }

    /**
     * Keeps only the entries that pass all six criteria, shows them in a new adapter and closes
     * the filter drawer. A spinner value of Non spécifié (region) or Tous (the others) matches
     * anything, whether it comes from the filter or from the entry. Empty text fields set no
     * bound. Setting filtered first stops later scroll events from replacing the result with a
     * paged load.
     */
    public void filterVoitures(String filwilaya, String filmarqueVf, String filenergiest, String filgearboxest, String filkilost, String filminprixst, String filmaxprixst) {
        filtered = true;
        DatabaseReference getVoiturefil = FirebaseDatabase.getInstance().getReference("Statut").child("Vente_achat").child("voitures");


        final GridView myGridViewvoit = findViewById(R.id.myGridViewvoit);

        // A single-value read fetches the whole subtree once, so later database changes do not
        // refresh the filtered grid.
        getVoiturefil.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
        ArrayList<String> titrearray = new ArrayList<>();
        ArrayList<String> photoarray = new ArrayList<>();
        ArrayList<String> KeyIDarray = new ArrayList<>();
        ArrayList<String> dateuploarray = new ArrayList<>();
        ArrayList<String> likesarray = new ArrayList<>();

    //Loop in all folder in "voitures" to get informations
                for (DataSnapshot carSnapshot : snapshot.getChildren()) {
                    titre = String.valueOf(carSnapshot.child("titre").getValue());
                    photo = String.valueOf(carSnapshot.child("albumphoto").child("photo0").getValue());
                    keyid = carSnapshot.getKey();
                    dateuplo = String.valueOf(carSnapshot.child("date").getValue());
                    likes = String.valueOf(carSnapshot.child("likes").getValue());

                    //Date
                    SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
                    // Now is formatted and then parsed back with the same pattern, so both dates
                    // have whole-second precision and are read in the same default time zone.
                    String dateStop = dateFormat.format(new Date(System.currentTimeMillis()));
                    //HH converts hour in 24 hours format
                    //parse convert String to date
                    Date postedDate = null;
                    Date now = null;
                    try {
                        postedDate = dateFormat.parse(dateuplo);
                        now = dateFormat.parse(dateStop);

                        // Get msec from each, and subtract.
                        long diff = now.getTime() - postedDate.getTime();

                        // diff is negative for a date in the future, which makes diffMinutes below
                        // 1 and selects the just-now label.
                        long diffMinutes = diff / (60 * 1000);
                        long diffHours = diff / (60 * 60 * 1000);
                        long diffDays = diff / (24 * 60 * 60 * 1000);
                        long diffWeeks = diff / (7 * 24 * 60 * 60 * 1000);
                        // The month divisor is about 30.4 days in milliseconds (2.628e9 /
                        // 86,400,000). The int products above stay within int range, the largest
                        // being 604,800,000 for a week; the year divisor uses 365L so it is
                        // computed in long.
                        long diffMonths = (long) (diff / 2.6279999994240003E9);
                        long diffYears = diff / (365L * 24 * 60 * 60 * 1000);
                        String stringdiffMinutes = String.valueOf(diffMinutes);
                        String stringdiffHours = String.valueOf(diffHours);
                        String stringdiffDays = String.valueOf(diffDays);
                        String stringdiffWeeks = String.valueOf(diffWeeks);
                        String stringdiffMonths = String.valueOf(diffMonths);

                        // The first matching unit wins. Example: a post 10 days old gives
                        // diffMinutes 14,400, diffHours 240, diffDays 10, diffWeeks 1 and
                        // diffMonths 0, so the label is 1 followed by Semaine. A post a year old
                        // or more matches no branch and keeps its stored date text.
                        if (diffMinutes < 1) {
                            dateuplo = getResources().getString(R.string.justnow);
                        } else if (diffHours < 1) {
                            String min = getResources().getString(R.string.min);
                            dateuplo = stringdiffMinutes + min;
                        } else if (diffDays < 1) {
                            String h = getResources().getString(R.string.h);
                            dateuplo = stringdiffHours + h;
                        } else if (diffWeeks < 1) {
                            String jours = " jrs";
                            dateuplo = stringdiffDays + jours;
                        } else if (diffMonths < 1) {
                            String semaine = "  Semaine";
                            dateuplo = stringdiffWeeks + semaine;
                        } else if (diffYears < 1) {
                            String mois = "  mois";
                            dateuplo = stringdiffMonths + mois;
                        }


                    } catch (
                            ParseException e) {
                        e.printStackTrace();
                    }//date


                    wilaya =String.valueOf(carSnapshot.child("wileya").getValue());
                    // An entry is added only inside the innermost price branch, so failing any
                    // outer test drops it. String.valueOf turns a missing field into the text
                    // null, which fails the equality test unless the filter holds the match-all
                    // value.
                    if (filwilaya.equals("Non spécifié") || wilaya.equals("Non spécifié") || wilaya.equals(filwilaya)) {

                    marque =String.valueOf(carSnapshot.child("marque").getValue());
                    if (filmarqueVf.equals("Tous") || marque.equals("Tous") || marque.equals(filmarqueVf)) {

                    energie =String.valueOf(carSnapshot.child("energie").getValue());
                    if (filenergiest.equals("Tous") || energie.equals("Tous") || energie.equals(filenergiest)) {

                    gearbox =String.valueOf(carSnapshot.child("boite").getValue());
                    if (filgearboxest.equals("Tous") || gearbox.equals("Tous") || gearbox.equals(filgearboxest)) {

                    kilometre =String.valueOf(carSnapshot.child("kilometre").getValue());

                    // An empty mileage filter accepts every entry; otherwise the bound is
                    // inclusive. The stored kilometre must hold integer text, or Integer.valueOf
                    // throws NumberFormatException out of onDataChange and no list is shown.
                    if (filkilost.isEmpty() || Integer.valueOf(kilometre) <= Integer.valueOf(filkilost)) {

                    prix =String.valueOf(carSnapshot.child("prix").getValue());
                    // The price must also hold integer text, and so must any price bound typed
                    // into the filter; otherwise NumberFormatException ends onDataChange before
                    // the grid is set. The four branches cover both bounds, only a minimum, only a
                    // maximum, and neither. Bounds are inclusive, so min 5000 and max 5000 keeps
                    // only a price of exactly 5000, and a minimum above the maximum keeps nothing.
                    int prixintvf = Integer.valueOf(prix);
                    if (!filminprixst.isEmpty() && !filmaxprixst.isEmpty()) {

                    int min = Integer.valueOf(filminprixst);
                    int max = Integer.valueOf(filmaxprixst);
                    if (min <= prixintvf && max >= prixintvf) {

                    titrearray.add(titre);
                    photoarray.add(photo);
                    KeyIDarray.add(keyid);
                    dateuploarray.add(dateuplo);
                    likesarray.add(likes);

                }
            } else if (!filminprixst.isEmpty() && filmaxprixst.isEmpty()) {

                int min = Integer.valueOf(filminprixst);
                if (min <= prixintvf) {

                    titrearray.add(titre);
                    photoarray.add(photo);
                    KeyIDarray.add(keyid);
                    dateuploarray.add(dateuplo);
                    likesarray.add(likes);
                }

            } else if (filminprixst.isEmpty() && !filmaxprixst.isEmpty()) {

                int max = Integer.valueOf(filmaxprixst);
                if (max >= prixintvf) {

                    titrearray.add(titre);
                    photoarray.add(photo);
                    KeyIDarray.add(keyid);
                    dateuploarray.add(dateuplo);
                    likesarray.add(likes);
                }
            } else if (filminprixst.isEmpty() || filmaxprixst.isEmpty()) {

                // Reached only when both price fields are empty, so every entry that passed the
                // earlier tests is kept.
                titrearray.add(titre);
                photoarray.add(photo);
                KeyIDarray.add(keyid);
                dateuploarray.add(dateuplo);
                likesarray.add(likes);
            }
        }
    }
}
}
}
} //Loop
                //reverse
                Collections.reverse(likesarray);
                // All five lists are reversed together so that index i still describes one entry;
                // the grid then shows the snapshot's last child first.
                Collections.reverse(titrearray);
                Collections.reverse(photoarray);
                Collections.reverse(KeyIDarray);
                Collections.reverse(dateuploarray);

                // A new adapter replaces whatever the grid showed before, including a paged load.
                final com.Welbetix.welbetix.adapters.ProductListAdapter adapter_ProductList = new com.Welbetix.welbetix.adapters.ProductListAdapter(ListeVoiture.this
                        , titrearray
                        , photoarray
                        , KeyIDarray
                        , dateuploarray
                        , likesarray);

                myGridViewvoit.setAdapter(adapter_ProductList);
                // The drawer closes only once the data has arrived, so it stays open during the
                // read.
                drawer.closeDrawer(drawerright);

            }//Override
            // A cancelled read leaves both the grid and the drawer unchanged.
            public void onCancelled(@NonNull DatabaseError error) {
            }
        });
    }

    /**
     * Opens AfficherVoiture for one listing, passing pos under the extra keyid; callers give the
     * entry's database key.
     */
    public void openVoiture(String pos) {

        Intent intent = new Intent(getBaseContext(), AfficherVoiture.class);
        intent.putExtra("keyid", pos);
        startActivity(intent);

    }

    /**
     * Shows the last offset entries in key order, highest key first, and replaces the grid's
     * previous adapter, so each page repeats all earlier rows. Example: with 35 entries, offset 20
     * shows the last 20 keys; after one scroll it shows 30, and after two it asks for 40 and gets
     * all 35. It ends by dismissing the loading dialog shown in onCreate.
     */
    public void loadVoitures(long offset) {
        DatabaseReference getVoituredb = FirebaseDatabase.getInstance().getReference("Statut").child("Vente_achat").child("voitures");


        // initialize GridView in activity layout for population.
        final GridView myGridViewvoit = findViewById(R.id.myGridViewvoit);
        // limitToLast is applied over the key ordering, so the query returns the offset entries
        // with the largest keys.
        Query query = getVoituredb.limitToLast((int) offset).orderByKey();
        query.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {

                ArrayList<String> titrearray = new ArrayList<>();
                ArrayList<String> photoarray = new ArrayList<>();
                ArrayList<String> KeyIDarray = new ArrayList<>();
                ArrayList<String> dateuploarray = new ArrayList<>();
                ArrayList<String> likesarray = new ArrayList<>();

                //Loop in all folder in "voitures" to get informations
                for (DataSnapshot carSnapshot : snapshot.getChildren()) {
                    // The age label below is built exactly as in filterVoitures.
                    titre = String.valueOf(carSnapshot.child("titre").getValue());
                    photo = String.valueOf(carSnapshot.child("albumphoto").child("photo0").getValue());
                    keyid = carSnapshot.getKey();
                    dateuplo = String.valueOf(carSnapshot.child("date").getValue());
                    likes = String.valueOf(carSnapshot.child("likes").getValue());


                    //Date
                    SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
                    String dateStop = dateFormat.format(new Date(System.currentTimeMillis()));
                    //HH converts hour in 24 hours format
                    //parse convert String to date
                    Date postedDate = null;
                    Date now = null;
                    try {
                        postedDate = dateFormat.parse(dateuplo);
                        now = dateFormat.parse(dateStop);

                        // Get msec from each, and subtract.
                        long diff = now.getTime() - postedDate.getTime();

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
                            String jours = " jrs";
                            dateuplo = stringdiffDays + jours;
                        } else if (diffMonths < 1) {
                            String semaine = "  Semaine";
                            dateuplo = stringdiffWeeks + semaine;
                        } else if (diffYears < 1) {
                            String mois = "  mois";
                            dateuplo = stringdiffMonths + mois;
                        }

                        // entries whose date cannot be parsed are skipped
                        titrearray.add(titre);
                        photoarray.add(photo);
                        KeyIDarray.add(keyid);
                        dateuploarray.add(dateuplo);
                        likesarray.add(likes);

                    } catch (
                            ParseException e) {
                        e.printStackTrace();
                    }//date
                }

                //reverse
                Collections.reverse(titrearray);
                // Reversed as a group so the five lists stay index-aligned.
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

                // The dialog is dismissed only on success; onCancelled leaves it showing.
                loader.dismissLoading();
            }
            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
            }

        });


    }

    @Override
    public void onScrollChanged(ScrollViewExt scrollView, int x, int y, int oldX, int oldY) {
        // canScrollVertically(1) is false once the view cannot move further down, that is, at the
        // bottom.
        if(!scrollView.canScrollVertically(1)){
            // offset stays 0 until the first load has started. Lists of 20 or fewer entries, and
            // filtered lists, never grow on scroll.
            if(count>20&&offset!=0&&!filtered){
                // Each time the bottom is reached, the request grows by 10 and the grid reloads
                // from scratch instead of appending.
                offset=offset+10;
                loadVoitures(offset);
            }
        }if(!scrollView.canScrollVertically(-1)){
            // reached top
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Shows the loading dialog, counts all entries, then starts the first page. The rest of
        // the setup below runs while the count query is pending, because its callback arrives
        // later on the main thread.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_liste_voiture);
        loader=new LoadingDialog(this);
        loader.showLoading();
        nested=findViewById(R.id.scrl);
        nested.setScrollViewListener(this);

        DatabaseReference getVoituredb = FirebaseDatabase.getInstance().getReference("Statut").child("Vente_achat").child("voitures");
        // This query is used only for counting, so the date ordering does not affect
        // getChildrenCount; the whole subtree is downloaded to get the count.
        Query query = getVoituredb.orderByChild("date");


        query.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onCancelled(DatabaseError error) {
            }

            @Override
            public void onDataChange(DataSnapshot snapshot) {
                // Example: 7 entries give offset 7 and one load of all of them, with no paging; 50
                // entries give offset 20, and further pages come by scrolling.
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

        toolbar = findViewById(R.id.toolbar2);
        setSupportActionBar(toolbar);
        // The navigation icon starts VenteAchat instead of finishing this activity.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getBaseContext(), VenteAchat.class);
                startActivity(intent);
            }
        });
        //////////filtervoit
        drawer = findViewById(R.id.listevoiture);
        drawerright = findViewById(R.id.drawerRightp);
        menuButton = findViewById(R.id.imgRighttmenup);
        menuButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Toggles the right drawer: closes it if it is open, opens it otherwise.
                if (drawer.isDrawerOpen(drawerright)) {

                    drawer.closeDrawer(drawerright);
                } else if (!(drawer.isDrawerOpen(drawerright))) {
                    drawer.openDrawer(drawerright);
                }
            }//oncli imagbuttonfilter
        });

        // The filter views are looked up once here, so the confirm button works however the
        // drawer was opened, by the menu button or by a swipe.
        btn_cnfrm = findViewById(R.id.btn_cnfrm);
        getwilaya = findViewById(R.id.getwilaya);
        getmarqueVf = findViewById(R.id.getmarqueVf);
        getenergief = findViewById(R.id.getenergief);
        getboitef = findViewById(R.id.getboitef);
        getkilof = findViewById(R.id.getkilof);
        getminprix = findViewById(R.id.getminprix);
        getmaxprix = findViewById(R.id.getmaxprix);

        btn_cnfrm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The selected spinner entries are compared with stored values as they are, so the
                // spinner labels must match the database strings exactly.
                String filwilaya = (getwilaya.getSelectedItem().toString());
                String filmarqueVf = (getmarqueVf.getSelectedItem().toString());
                String filenergiest = (getenergief.getSelectedItem().toString());
                String filgearboxest = (getboitef.getSelectedItem().toString());
                // Text fields are passed without trimming. An empty field means no bound; any
                // other text is parsed as an integer in filterVoitures.
                String filkilost = (getkilof.getText().toString());
                String filminprixst = (getminprix.getText().toString());
                String filmaxprixst = (getmaxprix.getText().toString());
                filterVoitures(filwilaya, filmarqueVf, filenergiest, filgearboxest, filkilost, filminprixst, filmaxprixst);
            }//oncli confrimbutn
        });
    }

    /**
     * Reads the signed-in user's name once from User/<uid>, then opens Profileinformation with the
     * uid, the photo URL as text and the name. getCurrentUser must return a signed-in user here.
     */
    public void profile(MenuItem item) {
        //UserAccount
        FirebaseAuth userauth= FirebaseAuth.getInstance();
        FirebaseUser userdata = userauth.getCurrentUser();
        String id = userdata.getUid();

        // String.valueOf turns a missing photo URL into the text null.
        String urladdress = String.valueOf(userdata.getPhotoUrl());

        FirebaseDatabase.getInstance().getReference("User").child(id).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {

                // A missing nom field also becomes the text null, and the intent is sent anyway.
                String name=String.valueOf(snapshot.child("nom").getValue());

                Intent intent = new Intent(getBaseContext(), Profileinformation.class);
                intent.putExtra("userid",id);
                intent.putExtra("userphoto",urladdress);
                intent.putExtra("name",name);
                startActivity(intent);

            }
            @Override
            public void onCancelled(@NonNull DatabaseError error) {
            }
        });
    }

    /**
     * Same target as Home: starts MainActivity, ignoring the MenuItem.
     */
    public void retour2(MenuItem item) {
        Intent intent = new Intent(getBaseContext(), MainActivity.class);
        startActivity(intent);

    }

}
