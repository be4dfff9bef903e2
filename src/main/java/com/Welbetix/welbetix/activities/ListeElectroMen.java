/*
 * Shows the appliance posts stored under Statut/Vente_achat/Electromenage in a grid, newest first,
 * with a drawer of filters. onCreate counts the posts once. loadPage then fetches the last N posts
 * by key and replaces the grid adapter, and onScrollChanged raises N by 10 when the list reaches
 * its bottom. Confirming the drawer's filters calls loadFiltered, which reads every post, keeps
 * those matching the chosen region, condition, brand, delivery and price range, and sets the
 * filtered flag so that scrolling stops paging. Both loaders copy each post's values into shared
 * instance fields, turn its date into a relative age label and fill parallel lists for
 * ProductListAdapter.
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
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.Query;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

public class ListeElectroMen extends AppCompatActivity implements ScrollListener {
    ImageButton menuButton;
    DrawerLayout drawerLayout;
    NavigationView drawerNavView;
    Button confirmButton;
    Toolbar toolbar;
    Spinner wilayaSpinner, etatSpinner, marqueSpinner, livraisonSpinner;
    EditText minPrixField, maxPrixField;
    /**
     * Scratch fields that both loaders overwrite for each post. The confirm handler's locals and
     * loadFiltered's parameters reuse the names wilaya, condition and marque, so loadFiltered must
     * qualify the fields with ListeElectroMen.this to reach them.
     */
    String wilaya, condition, marque, price, title, photo, itemKey, date, likes;
    LoadingDialog loadingDialog;
    /**
     * itemCount is the total number of posts, read once in onCreate. loadCursor is how many of the
     * newest posts loadPage asks for. It stays 0 until that count arrives, and also stays 0 when
     * there are no posts.
     */
    long itemCount = 0, loadCursor = 0;
    /** Set once a filter is applied: from then on scrolling loads no page over the filtered grid. */
    boolean filtered = false;
    ScrollViewExt scrollView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.electomen_liste);
        scrollView = findViewById(R.id.scrl);
        scrollView.setScrollViewListener(this);

        // The dialog stays up until loadPage sets the first page, or until the count shows there
        // are no posts.
        loadingDialog = new LoadingDialog(ListeElectroMen.this);
        loadingDialog.showLoading();

        DatabaseReference databaseRef = FirebaseDatabase.getInstance().getReference("Statut").child("Vente_achat").child("Electromenage");
        // This single read is used only to count the posts; the ordering by date does not change
        // the count.
        databaseRef.orderByChild("date").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onCancelled(DatabaseError error) {

            }
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                itemCount = snapshot.getChildrenCount();
                // With no posts, no page is requested, so the dialog must be dismissed here.
                if (itemCount == 0) {
                    loadingDialog.dismissLoading();
                } else if (itemCount <= 20) {
                    loadCursor = itemCount;
                    loadPage(loadCursor);
                } else if (loadCursor == 0) {
                    loadCursor = 20;
                    loadPage(loadCursor);
                }
            }
        });

        toolbar = findViewById(R.id.toolbar2);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back navigation starts VenteAchat with a new Intent instead of finishing this
                // activity.
                Intent intent = new Intent(getBaseContext(), VenteAchat.class);
                startActivity(intent);
            }
        });
        drawerLayout = findViewById(R.id.listeelect);

        drawerNavView = findViewById(R.id.drawerRightp);

        menuButton = findViewById(R.id.imgRighttmenup);
        // The drawer is toggled by hand because the menu button sits in the layout rather than
        // acting as the toolbar's navigation icon.
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the drawer.
                if (drawerLayout.isDrawerOpen(drawerNavView)) {
                    drawerLayout.closeDrawer(drawerNavView);
                } else if (!drawerLayout.isDrawerOpen(drawerNavView)) {
                    drawerLayout.openDrawer(drawerNavView);
                }
            }
        });
        confirmButton = findViewById(R.id.btn_cnfrm);
        wilayaSpinner = findViewById(R.id.getwilaya);
        etatSpinner = findViewById(R.id.getetat);
        marqueSpinner = findViewById(R.id.getmarquemng);
        minPrixField = findViewById(R.id.getminprix);
        maxPrixField = findViewById(R.id.getmaxprix);
        livraisonSpinner = findViewById(R.id.getlivrf);
        // The filter views are bound here, so confirming works however the drawer was opened (the
        // menu button or a swipe from the edge).
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selected spinner texts are later compared for exact equality with the values
                // stored in the posts, so the labels and the stored values must be spelled the
                // same way.
                String wilaya = wilayaSpinner.getSelectedItem().toString();
                String condition = etatSpinner.getSelectedItem().toString();
                String marque = marqueSpinner.getSelectedItem().toString();
                String deliveryOption = livraisonSpinner.getSelectedItem().toString();
                String minPrice = minPrixField.getText().toString();
                String maxPrice = maxPrixField.getText().toString();
                // Prices are passed as raw text. An empty field means no bound on that side.
                loadFiltered(wilaya, condition, marque, minPrice, maxPrice, deliveryOption);
            }
        });

    }

    /**
     * Ignores the clicked item and opens MainActivity.
     */
    public void Home(MenuItem item) {
        Intent intent = new Intent(getBaseContext(), MainActivity.class);
        startActivity(intent);
    }

    /**
     * Ignores the clicked item and opens AjouterElectoMenage, the screen for adding a post.
     */
    public void Ajouter(MenuItem item) {
        Intent intent1 = new Intent(getBaseContext(), AjouterElectoMenage.class);
        startActivity(intent1);
    }

    /**
     * Takes the signed-in user's uid and photo URL from FirebaseAuth, then reads User/<uid> once.
     * It opens Profileinformation only after the database answers, passing the uid, the photo URL
     * as text and the stored name.
     */
    public void profile(MenuItem item) {
        FirebaseAuth auth = FirebaseAuth.getInstance();
        FirebaseUser user = auth.getCurrentUser();
        String id = user.getUid();
        String photo = String.valueOf(user.getPhotoUrl());
        Query databaseRef = FirebaseDatabase.getInstance().getReference("User").child(id);
        databaseRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onCancelled(DatabaseError error) {

            }

            @Override
            public void onDataChange(DataSnapshot snapshot) {
                // A missing nom child becomes the text "null" through String.valueOf.
                String userName = String.valueOf(snapshot.child("nom").getValue());
                Intent intent = new Intent(getBaseContext(), Profileinformation.class);
                intent.putExtra("userid", id);
                intent.putExtra("userphoto", photo);
                intent.putExtra("name", userName);
                startActivity(intent);


            }
        });


    }

    /**
     * Re-reads all posts and shows only those matching every criterion. An empty price field
     * leaves that side unbounded, while "Tous" or "Non spécifié" on either the chosen value or the
     * post's value counts as a match.
     */
    public void loadFiltered(String wilaya, String condition, String marque, String minPrice, String maxPrice,
                             String deliveryOption) {
        final GridView grid;
        // No limit or ordering is set, so every post is read on each confirm and the results are
        // not restricted to the pages already loaded.
        Query databaseReferenceUtil = FirebaseDatabase.getInstance().getReference("Statut")
                .child("Vente_achat")
                .child("Electromenage");

        grid = findViewById(R.id.myGridViewelec);
        // The flag is set before the query answers, so paging on scroll stops even if this read
        // never completes.
        filtered = true;
        databaseReferenceUtil.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onCancelled(DatabaseError databaseError) {
            }

            @Override
            public void onDataChange(DataSnapshot snapshot) {
                ArrayList<String> titles = new ArrayList<String>();
                ArrayList<String> photos = new ArrayList<String>();
                ArrayList<String> keys = new ArrayList<String>();
                ArrayList<String> dateLabels = new ArrayList<String>();
                ArrayList<String> likeCounts = new ArrayList<>();

                for (DataSnapshot posts : snapshot.getChildren()) {
                    // The delivery filter is checked first and skips the post before any other
                    // field is read. "Tous" accepts every post; any other choice must equal the
                    // post's livraison value exactly.
                    if (!deliveryOption.equals("Tous") && !deliveryOption.equals(String.valueOf(posts.child("livraison").getValue()))) continue;
                    title = String.valueOf(posts.child("titre").getValue());
                    photo = String.valueOf(posts.child("albumphoto").child("photo0").getValue());
                    itemKey = posts.getKey();
                    date = String.valueOf(posts.child("date").getValue());
                    likes = String.valueOf(posts.child("likes").getValue());
                    // The current time is formatted and parsed again with the same pattern, so
                    // both instants are cut to whole seconds before they are subtracted.
                    SimpleDateFormat dates = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
                    String currentDateandTime = dates.format(new Date(System.currentTimeMillis()));
                    try {
                        Date postDate = dates.parse(date);
                        Date now = dates.parse(currentDateandTime);

                        //calculer date et afficher
                        long diff = now.getTime() - postDate.getTime();
                        long diffMinute = diff / (60 * 1000);
                        long diffHour = diff / (60 * 60 * 1000);
                        long diffDay = diff / (24 * 60 * 60 * 1000);
                        long diffWeek = diff / (7 * 24 * 60 * 60 * 1000);
                        long diffMonth = (long) (diff / 2.6279999994240003E9);
                        long diffYear = diff / (365L * 24 * 60 * 60 * 1000);
                        String minute = String.valueOf(diffMinute);
                        String hour = String.valueOf(diffHour);
                        String day = String.valueOf(diffDay);
                        String week = String.valueOf(diffWeek);
                        String mois = String.valueOf(diffMonth);

                        // The first branch whose unit is still below 1 picks the label. For
                        // example, a post from 90 minutes ago gives diffMinute 90, diffHour 1 and
                        // diffDay 0, so the label is "1" plus the hour string.
                        if (diffMinute < 1) {
                            date = getResources().getString(R.string.justnow);

                        } else if (diffHour < 1) {

                            date = minute + getResources().getString(R.string.min);

                        } else if (diffDay < 1) {

                            date = hour + getResources().getString(R.string.h);

                        } else if (diffWeek < 1) {

                            date = day + " jrs";

                        } else if (diffMonth < 1) {

                            date = week + "  Semaine";

                        } else if (diffYear < 1) {

                            // Posts a year old or older match no branch and keep the raw stored
                            // date text as their label.
                            date = mois + "  mois";
                        }
                    } catch (ParseException e) {

                        e.printStackTrace();
                    }

                    ListeElectroMen.this.wilaya = String.valueOf(posts.child("wileya").getValue());
                    // The region matches when either side is "Non spécifié" or when both are
                    // equal. The condition and brand checks below follow the same rule with
                    // "Tous".
                    if ((wilaya.equals("Non spécifié") || ListeElectroMen.this.wilaya.equals("Non spécifié")) || ListeElectroMen.this.wilaya.equals(wilaya)) {
                        ListeElectroMen.this.condition = String.valueOf(posts.child("etat").getValue());
                        if ((condition.equals("Tous") || ListeElectroMen.this.condition.equals("Tous")) || ListeElectroMen.this.condition.equals(condition)) {
                            ListeElectroMen.this.marque = String.valueOf(posts.child("marque").getValue());
                            if ((marque.equals("Tous") || ListeElectroMen.this.marque.equals("Tous")) || ListeElectroMen.this.marque.equals(marque)) {
                                price = String.valueOf(posts.child("prix").getValue());
                                // The prix value must be integer text, because it is parsed before
                                // any price bound is applied.
                                int priceInt = Integer.valueOf(price);
                                // When both bounds are given, both are inclusive: min 1000 and max
                                // 2000 keep posts priced 1000 through 2000.
                                if (!minPrice.isEmpty() && !maxPrice.isEmpty()) {
                                    int min = Integer.valueOf(minPrice);
                                    int max = Integer.valueOf(maxPrice);
                                    if (min <= priceInt && max >= priceInt) {
                                        titles.add(title);
                                        photos.add(photo);
                                        keys.add(itemKey);
                                        dateLabels.add(date);
                                        likeCounts.add(likes);
                                    }
                                } else if ((!minPrice.isEmpty() && maxPrice.isEmpty() && Integer.valueOf(minPrice) <= priceInt)
                                        || (minPrice.isEmpty() && !maxPrice.isEmpty() && Integer.valueOf(maxPrice) >= priceInt)
                                        || (maxPrice.isEmpty() && minPrice.isEmpty())) {
                                    // This branch handles one bound or none. For example, min 1000
                                    // with an empty max keeps a post priced 1500 and drops one
                                    // priced 900, and with both fields empty every post that got
                                    // this far is kept.
                                    titles.add(title);
                                    photos.add(photo);
                                    keys.add(itemKey);
                                    dateLabels.add(date);
                                    likeCounts.add(likes);
                                }
                            }
                        }

                    }
                }
                // All five lists are reversed together so that index i still describes the same
                // post, and the last-read post comes first.
                Collections.reverse(likeCounts);
                Collections.reverse(titles);
                Collections.reverse(photos);
                Collections.reverse(keys);
                Collections.reverse(dateLabels);
                ProductListAdapter productListAdapter = new ProductListAdapter(ListeElectroMen.this, titles, photos, keys, dateLabels, likeCounts);
                grid.setAdapter(productListAdapter);
                // The drawer closes only once the filtered grid is set.
                drawerLayout.closeDrawer(drawerNavView);


            }
        });

    }

    /**
     * Opens AfficherElectoMen for one post, passing the given value as the extra "keyid".
     */
    public void openDetail(String url) {
        Intent intent = new Intent(getBaseContext(), AfficherElectoMen.class);
        intent.putExtra("keyid", url);
        startActivity(intent);
    }

    /**
     * Rebuilds the whole grid from the newest cursor posts on every call instead of appending to
     * it. Growing from 20 to 30 fetches all 30 again and replaces the adapter.
     */
    public void loadPage(long cursor) {

        Query databaseReferenceUtil = FirebaseDatabase.getInstance().getReference("Statut")
                .child("Vente_achat")
                .child("Electromenage");

        final GridView grid = findViewById(R.id.myGridViewelec);
        // The cursor is narrowed to int for this call. Key order is posting order.
        databaseReferenceUtil.limitToLast((int) cursor).orderByKey().addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onCancelled(DatabaseError databaseError) {
            }

            @Override
            public void onDataChange(DataSnapshot snapshot) {

                ArrayList<String> titles = new ArrayList<>();
                ArrayList<String> photos = new ArrayList<String>();
                ArrayList<String> keys = new ArrayList<String>();
                ArrayList<String> dateLabels = new ArrayList<String>();
                ArrayList<String> likeCounts = new ArrayList<>();

                for (DataSnapshot posts : snapshot.getChildren()) {

                    title = String.valueOf(posts.child("titre").getValue());
                    photo = String.valueOf(posts.child("albumphoto").child("photo0").getValue());
                    itemKey = posts.getKey();
                    date = String.valueOf(posts.child("date").getValue());
                    likes = String.valueOf(posts.child("likes").getValue());

                    SimpleDateFormat dates = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
                    String currentDateandTime = dates.format(new Date(System.currentTimeMillis()));
                    try {

                        Date postDate = dates.parse(date);
                        Date now = dates.parse(currentDateandTime);
                        //calculer date et afficher

                        long diff = now.getTime() - postDate.getTime();
                        long diffMinute = diff / (60 * 1000);
                        long diffHour = diff / (60 * 60 * 1000);
                        long diffDay = diff / (24 * 60 * 60 * 1000);
                        long diffWeek = diff / (7 * 24 * 60 * 60 * 1000);
                        long diffMonth = (long) (diff / 2.6279999994240003E9);
                        long diffYear = diff / (365L * 24 * 60 * 60 * 1000);


                        String minute = String.valueOf(diffMinute);
                        String hour = String.valueOf(diffHour);
                        String day = String.valueOf(diffDay);
                        String week = String.valueOf(diffWeek);
                        String mois = String.valueOf(diffMonth);


                        if (diffMinute < 1) {
                            // A post dated in the future gives a negative difference, which also
                            // falls into this branch.
                            date = getResources().getString(R.string.justnow);

                        } else if (diffHour < 1) {

                            date = minute + getResources().getString(R.string.min);

                        } else if (diffDay < 1) {

                            date = hour + getResources().getString(R.string.h);

                        } else if (diffWeek < 1) {

                            date = day + " jrs";

                        } else if (diffMonth < 1) {

                            date = week + "  Semaine";

                        } else if (diffYear < 1) {

                            date = mois + "  mois";
                        }
                    } catch (ParseException e) {

                        e.printStackTrace();
                        // Posts with an unreadable date are not listed
                        continue;
                    }

                    // Only posts whose date parsed reach this point, so the five lists stay the
                    // same length.
                    titles.add(title);
                    photos.add(photo);
                    keys.add(itemKey);
                    dateLabels.add(date);
                    likeCounts.add(likes);

                }
                // limitToLast keeps the highest keys in ascending order, so reversing puts the
                // newest post at the top of the grid.
                Collections.reverse(titles);
                Collections.reverse(photos);
                Collections.reverse(keys);
                Collections.reverse(dateLabels);
                Collections.reverse(likeCounts);


                ProductListAdapter productListAdapter = new ProductListAdapter(ListeElectroMen.this, titles, photos, keys, dateLabels, likeCounts);
                grid.setAdapter(productListAdapter);

                // Dismisses the dialog opened in onCreate once the first page is shown. This also
                // runs after every later page.
                loadingDialog.dismissLoading();
            }
        });
    }

    @Override
    public void onScrollChanged(ScrollViewExt scrollView, int x, int y, int oldx, int oldy) {
        // At the bottom of the list, load 10 more posts, unless a filter is applied
        if (!scrollView.canScrollVertically(+1) && itemCount > 20 && loadCursor != 0 && !filtered) {
            loadCursor += 10;
            loadPage(loadCursor);
        }
        if (!scrollView.canScrollVertically(-1)) {

        }
    }


}
