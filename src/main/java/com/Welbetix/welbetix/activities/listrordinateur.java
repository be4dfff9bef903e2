/*
 * Lists computer sale listings stored under Statut/Vente_achat/ordinateurs in a grid, last key
 * first, with paging on scroll and a filter drawer. onCreate counts the node's children once and
 * picks a first page size for loadPage; onScrollChanged raises that size by 10 at the bottom of
 * the scroll view, and loadPage rebuilds the grid from that many last children. The drawer's
 * confirm button reads the spinners and price fields and calls loadFilteredList, which reads the
 * whole node, filters on the device and sets filtered so paging stops. count, oldlimit and
 * filtered are the state these steps share, and both loaders turn each post date into a relative
 * age label before building a ProductListAdapter.
 */
package com.Welbetix.welbetix.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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

/**
 * Implements ScrollListener so the ScrollViewExt registered in onCreate reports its scroll changes
 * to onScrollChanged.
 */
public class listrordinateur extends AppCompatActivity implements ScrollListener {
    ScrollViewExt scrollView;
    Toolbar toolbar;
    LoadingDialog loader;
    DrawerLayout drawerLayout;
    NavigationView navigationView;
    ImageButton openMenu;
    /**
     * Scratch fields rewritten for each child inside the read callbacks; after a load they hold
     * only the last child's values, and nothing outside those callbacks reads them.
     */
    String title, photo, keyid, date, likes, wilaya, etat, marque, processeur, ram, ecran, price, livraison;
    Button btnconfirm;
    /**
     * Child count of the node from the read in onCreate; it stays 0 until that read returns, which
     * keeps paging off until then.
     */
    long count = 0;
    Spinner wilayaTxt;
    Spinner etatTxt;
    Spinner RamTxt;
    Spinner marqueTxtpc;
    Spinner processeurTxtpc;
    Spinner ecranTxtpc;
    Spinner livraisonTxt;
    EditText priceMinTxt;
    EditText priceMaxTxt;
    /**
     * Current page size handed to loadPage; 0 means no page size has been chosen yet.
     */
    long oldlimit = 0;
    // Set once a filter is applied: from then on scrolling loads no page over the filtered grid.
    boolean filtered = false;

    /**
     * Opens the form for a new computer listing; the MenuItem argument is not used.
     */
    public void Ajouter(MenuItem item) {
        Intent i = new Intent(getBaseContext(), AjouterOrdinateur.class);
        startActivity(i);
    }
    public void Home(MenuItem item) {
        Intent i = new Intent(getBaseContext(), MainActivity.class);
        startActivity(i);
    }
    /**
     * Rebuilds the grid with only the listings that pass every filter; the arguments are the
     * spinner texts and the raw price field texts from the confirm button.
     */
    public void loadFilteredList(String _wilaya, String _etat, String _marque, String _processeur, String _ram, String _ecran, String _livraison, String minPrice, String maxPrice) {
        DatabaseReference myref = FirebaseDatabase.getInstance().getReference("Statut").child("Vente_achat").child("ordinateurs");
        GridView gv = findViewById(R.id.myGridViewpc);
        // Set before the read returns, so paging is already off while this load is pending.
        filtered = true;
        // The whole node is read once, in key (posting) order, and filtered on the device.
        myref.orderByKey().addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                final ArrayList<String> Title = new ArrayList<>();
                final ArrayList<String> Image = new ArrayList<>();
                final ArrayList<String> KeyID = new ArrayList<>();
                final ArrayList<String> Date = new ArrayList<>();
                final ArrayList<String> Likes = new ArrayList<>();
                for (DataSnapshot ds :
                        snapshot.getChildren()) {
                    // String.valueOf turns a missing child into the text null, so an absent title,
                    // photo or likes value reaches the adapter as null.
                    title = String.valueOf(ds.child("titre").getValue());
                    photo = String.valueOf(ds.child("albumphoto").child("photo0").getValue());
                    keyid = ds.getKey();
                    date = String.valueOf(ds.child("date").getValue());
                    likes = String.valueOf(ds.child("likes").getValue());

                    // The current time is formatted and parsed with the same pattern so both
                    // instants lose their milliseconds and use the same time zone; a stored date
                    // not in MM/dd/yyyy HH:mm:ss makes parse throw.
                    SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
                    String currentDateandTime = dateFormat.format(new Date(System.currentTimeMillis()));
                    try {
                        Date postDate = dateFormat.parse(date);
                        // difference is in milliseconds; a post dated in the future gives a
                        // negative value, so minutes is below 1 and it is labelled just now.
                        long difference = dateFormat.parse(currentDateandTime).getTime() - postDate.getTime();
                        long secondsInMilli = 1000;
                        long minutesInMilli = secondsInMilli * 60;
                        long hoursInMilli = minutesInMilli * 60;
                        long daysInMilli = hoursInMilli * 24;
                        long weeksInMilli = daysInMilli * 7;
                        // average month length in milliseconds
                        double monthsInMilli = 2.6279999994240003E9;
                        long yearsInMilli = daysInMilli * 365;
                        // Each unit is an integer division that truncates, e.g. a post 3 h 50 min
                        // old gives minutes 230, hours 3 and days 0.
                        long minutes = difference / minutesInMilli;
                        long hours = difference / hoursInMilli;
                        long days = difference / daysInMilli;
                        long weeks = difference / weeksInMilli;
                        long months = (long) (difference / monthsInMilli);
                        long years = difference / yearsInMilli;

                        String minutesText = String.valueOf(minutes);
                        String hoursText = String.valueOf(hours);
                        String daysText = String.valueOf(days);
                        String weeksText = String.valueOf(weeks);
                        String monthsText = String.valueOf(months);

                        // The first unit still below 1 picks the label: 90 minutes old gives hours
                        // 1 and days 0, so the hours text plus R.string.h is shown. A 40 day old
                        // post gives weeks 5 and months 1 (3.456e9 / 2.628e9, truncated), so it
                        // reads 1  mois. At a year or more no branch matches and the stored date
                        // text is kept.
                        if (minutes < 1) {
                            date = getResources().getString(R.string.justnow);
                        } else {
                            if (hours < 1) {
                                date = String.valueOf(minutesText + getResources().getString(R.string.min));
                            } else if (days < 1) {
                                date = String.valueOf(hoursText + getResources().getString(R.string.h));
                            } else if (weeks < 1) {
                                date = String.valueOf(daysText + " " + "jrs");
                            } else if (months < 1) {
                                date = String.valueOf(weeksText + "  " + "Semaine");
                            } else if (years < 1) {
                                date = String.valueOf(monthsText + "  " + "mois");
                            }
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    // Each filter passes when the chosen value is the catch-all entry, when the
                    // listing itself stores that catch-all, or when both match exactly; each field
                    // is read only once the checks before it pass. Wilaya uses Non spécifié as the
                    // catch-all, the other spinners use Tous.
                    wilaya = String.valueOf(ds.child("wileya").getValue());
                    if (_wilaya.equals("Non sp\u00e9cifi\u00e9") || wilaya.equals("Non sp\u00e9cifi\u00e9") || wilaya.equals(_wilaya)) {
                        etat = String.valueOf(ds.child("etat").getValue());
                        if (_etat.equals("Tous") || etat.equals("Tous") || etat.equals(_etat)) {
                            marque = String.valueOf(ds.child("marque").getValue());
                            if (_marque.equals("Tous") || marque.equals("Tous") || marque.equals(_marque)) {
                                processeur = String.valueOf(ds.child("processeur").getValue());
                                if (_processeur.equals("Tous") || processeur.equals("Tous") || processeur.equals(_processeur)) {
                                    ram = String.valueOf(ds.child("ram").getValue());
                                    if (_ram.equals("Tous") || ram.equals("Tous") || ram.equals(_ram)) {
                                        ecran = String.valueOf(ds.child("ecran").getValue());
                                        if (_ecran.equals("Tous") || ecran.equals("Tous") || ecran.equals(_ecran)) {
                                            livraison = String.valueOf(ds.child("livraison").getValue());
                                            // Delivery differs from the other filters: a listing
                                            // that stores Tous does not match a specific choice,
                                            // so only a chosen Tous or an exact match passes.
                                            if (_livraison.equals("Tous") || livraison.equals(_livraison)) {
                                                price = String.valueOf(ds.child("prix").getValue());
                                                // The stored prix must be an integer string; any
                                                // other text, including a missing prix read as null,
                                                // makes Integer.valueOf throw NumberFormatException,
                                                // which this callback does not catch. The same holds
                                                // for non-numeric text in the price fields below.
                                                int priceValue = Integer.valueOf(price);
                                                // Bounds are inclusive and each applies only when
                                                // its field is non-empty: with min 100 and max 500,
                                                // prices 100 and 500 are kept and 501 is dropped.
                                                if (!minPrice.isEmpty() && !maxPrice.isEmpty()) {

                                                    int min = Integer.valueOf(minPrice);
                                                    int max = Integer.valueOf(maxPrice);

                                                    // Empty branch: the price is outside the range, so
                                                    // the listing is skipped.
                                                    if ((min > priceValue) || (max < priceValue)) {

                                                    } else {
                                                        Title.add(title);
                                                        Image.add(photo);
                                                        KeyID.add(keyid);
                                                        Date.add(date);
                                                        Likes.add(likes);

                                                    }
                                                } else if (!minPrice.isEmpty() && maxPrice.isEmpty()) {

                                                    int min = Integer.valueOf(minPrice);

                                                    if (min > priceValue) {

                                                    } else {
                                                        Title.add(title);
                                                        Image.add(photo);
                                                        KeyID.add(keyid);
                                                        Date.add(date);
                                                        Likes.add(likes);

                                                    }

                                                } else if (minPrice.isEmpty() && !maxPrice.isEmpty()) {
                                                    int max = Integer.valueOf(maxPrice);

                                                    if (max < priceValue) {

                                                    } else {
                                                        Title.add(title);
                                                        Image.add(photo);
                                                        KeyID.add(keyid);
                                                        Date.add(date);
                                                        Likes.add(likes);

                                                    }

                                                } else if (maxPrice.isEmpty() && minPrice.isEmpty()) {
                                                    Title.add(title);
                                                    Image.add(photo);
                                                    KeyID.add(keyid);
                                                    Date.add(date);
                                                    Likes.add(likes);

                                                }
                                            }
                                        }

                                    }
                                }
                            }
                        }
                    }
                }
                // All five lists are reversed together so index i still refers to the same
                // listing, putting the last key read first.
                Collections.reverse(Likes);
                Collections.reverse(Title);
                Collections.reverse(Image);
                Collections.reverse(KeyID);
                Collections.reverse(Date);
                // A new adapter replaces the whole grid contents, so a filter result never mixes
                // with the paged list.
                ProductListAdapter adapter = new ProductListAdapter(listrordinateur.this, Title, Image, KeyID, Date,Likes);
                gv.setAdapter(adapter);
                // Closing the drawer reveals the result; this method neither shows nor dismisses
                // the loading dialog.
                drawerLayout.closeDrawer(navigationView);

            }

            // A cancelled read leaves the grid and the drawer as they were.
            @Override
            public void onCancelled(DatabaseError error) {

            }
        });
    }

    /**
     * Opens the detail screen for one listing, passing its database key as the keyid extra.
     */
    public void openDetails(String _keyid) {
        Intent i = new Intent(getBaseContext(), AfficherOrdinateur.class);
        i.putExtra("keyid", _keyid);
        startActivity(i);
    }

    /**
     * Shows the last cat listings by key; onCreate calls it with the first page size and
     * onScrollChanged with a grown one, and each call rebuilds the grid from scratch.
     */
    public void loadPage(long cat) {

        DatabaseReference myref = FirebaseDatabase.getInstance().getReference("Statut").child("Vente_achat").child("ordinateurs");
        GridView gv = findViewById(R.id.myGridViewpc);

        // limitToLast keeps the last cat children in key order, which is posting order. A limit
        // above the child count returns them all.
        myref.limitToLast((int) cat).orderByKey().addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                final ArrayList<String> Title = new ArrayList<>();
                final ArrayList<String> Image = new ArrayList<>();
                final ArrayList<String> KeyID = new ArrayList<>();
                final ArrayList<String> Date = new ArrayList<>();
                final ArrayList<String> Likes = new ArrayList<>();
                for (DataSnapshot ds :
                        snapshot.getChildren()) {
                    title = String.valueOf(ds.child("titre").getValue());
                    photo = String.valueOf(ds.child("albumphoto").child("photo0").getValue());
                    keyid = ds.getKey();
                    date = String.valueOf(ds.child("date").getValue());
                    likes = String.valueOf(ds.child("likes").getValue());
                    // Same date handling and labels as in loadFilteredList.
                    SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
                    String currentDateandTime = dateFormat.format(new Date(System.currentTimeMillis()));
                    // entries whose date can't be parsed are not listed
                    try {
                        Date postDate = dateFormat.parse(date);
                        long difference = dateFormat.parse(currentDateandTime).getTime() - postDate.getTime();
                        long secondsInMilli = 1000;
                        long minutesInMilli = secondsInMilli * 60;
                        long hoursInMilli = minutesInMilli * 60;
                        long daysInMilli = hoursInMilli * 24;
                        long weeksInMilli = daysInMilli * 7;
                        // average month length in milliseconds
                        double monthsInMilli = 2.6279999994240003E9;
                        long yearsInMilli = daysInMilli * 365;
                        long minutes = difference / minutesInMilli;
                        long hours = difference / hoursInMilli;
                        long days = difference / daysInMilli;
                        long weeks = difference / weeksInMilli;
                        long months = (long) (difference / monthsInMilli);
                        long years = difference / yearsInMilli;

                        String minutesText = String.valueOf(minutes);
                        String hoursText = String.valueOf(hours);
                        String daysText = String.valueOf(days);
                        String weeksText = String.valueOf(weeks);
                        String monthsText = String.valueOf(months);
                        // Example: a post 2 days 5 hours old gives days 2 and weeks 0, so the
                        // label is 2 jrs.
                        if (minutes < 1) {
                            date = getResources().getString(R.string.justnow);
                        } else {
                            if (hours < 1) {
                                date = String.valueOf(minutesText + getResources().getString(R.string.min));
                            } else if (days < 1) {
                                date = String.valueOf(hoursText + getResources().getString(R.string.h));
                            } else if (weeks < 1) {
                                date = String.valueOf(daysText + " " + "jrs");
                            } else if (months < 1) {
                                date = String.valueOf(weeksText + "  " + "Semaine");
                            } else if (years < 1) {
                                date = String.valueOf(monthsText + "  " + "mois");
                            }
                        }
                        // Added only after a successful parse, so the five lists always keep the
                        // same length.
                        Title.add(title);
                        Image.add(photo);
                        KeyID.add(keyid);
                        Date.add(date);
                        Likes.add(likes);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                }
                // Reversed together as in loadFilteredList, so the last key read is shown first.
                Collections.reverse(Title);
                Collections.reverse(Image);
                Collections.reverse(KeyID);
                Collections.reverse(Date);
                Collections.reverse(Likes);
                ProductListAdapter adapter = new ProductListAdapter(listrordinateur.this, Title, Image, KeyID, Date,Likes );
                gv.setAdapter(adapter);
                // Closes the dialog opened in onCreate once a page is on screen.
                loader.dismissLoading();

            }

            // On a cancelled read the grid is left as is and the loading dialog is not dismissed.
            @Override
            public void onCancelled(DatabaseError error) {

            }
        });
    }

    @Override
    public void onScrollChanged(ScrollViewExt scrollViewExt, int i, int i1, int i2, int i3) {
        // canScrollVertically(1) is false once the view can no longer scroll down, that is at the
        // bottom.
        if (!scrollViewExt.canScrollVertically(1)) {
            // Paging works only after onCreate has set oldlimit for a node of more than 20
            // entries, and stops once a filter is applied. Each hit at the bottom asks for 10 more,
            // e.g. 20, 30, 40, and reloads the whole grid instead of appending.
            if (count > 20 && oldlimit != 0 && !filtered) {
                long newlimit = oldlimit + 10;
                loadPage(newlimit);
                // oldlimit grows at once, before the page arrives, so each further bottom event
                // asks for a larger page.
                oldlimit = newlimit;
            }
        }
        scrollViewExt.canScrollVertically(-1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_listrordinateur);

        // Registering the listener here lets scrolling drive paging from the start; it only loads
        // once count and oldlimit are set.
        scrollView = findViewById(R.id.scrl);
        scrollView.setScrollViewListener(this);

        loader = new LoadingDialog(listrordinateur.this);
        // Shown until the first page loads; with no listings it is closed in the count callback
        // below.
        loader.showLoading();

        DatabaseReference myref = FirebaseDatabase.getInstance().getReference("Statut").child("Vente_achat").child("ordinateurs");
        // This single read only counts children to choose the first page size.
        myref.orderByChild("date").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                // Sets count before any page is requested, which onScrollChanged needs to allow
                // paging.
                count = snapshot.getChildrenCount();
                // With no listings the grid stays empty and no page is loaded.
                if (count == 0) {
                    loader.dismissLoading();
                } else if (count <= 20) {
                    // Twenty or fewer: one page holds every listing, and since count is not above
                    // 20 paging never starts.
                    oldlimit = count;
                    loadPage(count);
                } else if (count > 20) {
                    // More than 20 entries: paging starts with the newest 20.
                    if (oldlimit == 0) {
                        oldlimit = 20;
                        loadPage(20);
                    }

                }
            }

            @Override
            public void onCancelled(DatabaseError error) {

            }
        });

        toolbar = findViewById(R.id.toolbar2);
        setSupportActionBar(toolbar);

        // The navigation icon goes to VenteAchat by starting that activity rather than finishing
        // this one.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i2 = new Intent(getBaseContext(), VenteAchat.class);
                startActivity(i2);
            }
        });

        drawerLayout = findViewById(R.id.listeordinateur);
        navigationView = findViewById(R.id.drawerRightp);
        openMenu = findViewById(R.id.imgRighttmenup);
        btnconfirm = findViewById(R.id.btn_cnfrm);
        wilayaTxt = findViewById(R.id.getwilaya);
        etatTxt = findViewById(R.id.getetat);
        marqueTxtpc = findViewById(R.id.getmarquepc);
        processeurTxtpc = findViewById(R.id.getProcesseurpc);
        RamTxt = findViewById(R.id.getrampc);
        ecranTxtpc = findViewById(R.id.getecranpc);
        livraisonTxt = findViewById(R.id.getlivrf);
        priceMinTxt = findViewById(R.id.getminprix);
        priceMaxTxt = findViewById(R.id.getmaxprix);

        openMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Toggles the right-hand drawer that holds the filter spinners and the confirm
                // button.
                if (drawerLayout.isDrawerOpen(navigationView)) {
                    drawerLayout.closeDrawer(navigationView);

                } else if (!drawerLayout.isDrawerOpen(navigationView)) {
                    drawerLayout.openDrawer(navigationView);
                }

            }
        });

        // The confirm button is bound here, so it works however the drawer was opened (the menu
        // button or a swipe from the edge).
        btnconfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Spinner texts are passed exactly as displayed, so the catch-all entries must
                // read Non spécifié and Tous for loadFilteredList to treat them as any value.
                String txtwilaya = String.valueOf(wilayaTxt.getSelectedItem().toString());
                String txtetat = String.valueOf(etatTxt.getSelectedItem().toString());
                String txtmarquepc = String.valueOf(marqueTxtpc.getSelectedItem().toString());
                String txtprocesseurpc = String.valueOf(processeurTxtpc.getSelectedItem().toString());
                String txtlivraison = String.valueOf(livraisonTxt.getSelectedItem().toString());
                // Price texts are passed as typed; an empty field means no bound on that side.
                String txtpriceMin = priceMinTxt.getText().toString();
                String txtpriceMax = priceMaxTxt.getText().toString();
                String txtram = String.valueOf(RamTxt.getSelectedItem().toString());
                String txtecran = String.valueOf(ecranTxtpc.getSelectedItem().toString());


                // Each press reads the whole node again and replaces the grid; paging stays off
                // afterwards.
                loadFilteredList(txtwilaya, txtetat, txtmarquepc, txtprocesseurpc, txtram, txtecran, txtlivraison, txtpriceMin, txtpriceMax);


            }
        });

    }
    /**
     * Opens Profileinformation with the signed-in user's id, photo URL text and the nom value read
     * from User/<uid>.
     */
    public void profile(MenuItem item) {

        // This needs a signed-in user, since getCurrentUser returns null otherwise. A missing
        // photo URL is passed on as "null".
        FirebaseUser theUser = FirebaseAuth.getInstance().getCurrentUser();

        String userid = theUser.getUid();
        Uri userphoto = theUser.getPhotoUrl();

        // A null photo URL becomes the text null here.
        String _photo = String.valueOf(userphoto);

        DatabaseReference myref = FirebaseDatabase.getInstance().getReference("User").child(userid);
        // A single read, so a later change under this user's node does not open the profile again.
        myref.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {

                // A missing nom is passed on as the text null.
                String userName = String.valueOf(snapshot.child("nom").getValue());

                Intent i = new Intent(getBaseContext(), Profileinformation.class);
                i.putExtra("userid", userid);
                i.putExtra("userphoto", _photo);
                i.putExtra("name", userName);
                startActivity(i);
            }

            // A cancelled read opens nothing.
            @Override
            public void onCancelled(DatabaseError error) {

            }
        });


    }
}
