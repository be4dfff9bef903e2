/*
 * Lists the records under the signed-in user's mes_statut/Comments node, newest first, in a grid
 * with each author's name and photo, and opens the matching item screen for a category and key.
 * onCreate counts the records and either loads them all or, above 20, the last 10 with paging
 * turned on. loadComments reads the last N records, marks each as seen, turns its date into
 * relative text and looks up each author's profile before building the adapter. onScrollChanged
 * requests 10 more each time the bottom is reached.
 */
package com.Welbetix.welbetix;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.Welbetix.welbetix.activities.AfficherConcour;
import com.Welbetix.welbetix.activities.AfficherElectoMen;
import com.Welbetix.welbetix.activities.AfficherMaisson;
import com.Welbetix.welbetix.activities.AfficherOrdinateur;
import com.Welbetix.welbetix.activities.AfficherVoiture;
import com.Welbetix.welbetix.activities.Afficherdemandeserv;
import com.Welbetix.welbetix.activities.Afficheroffre;
import com.Welbetix.welbetix.activities.Afficheroffreserv;
import com.Welbetix.welbetix.activities.Afficherportable;
import com.Welbetix.welbetix.activities.afficherarticleavendre;
import com.Welbetix.welbetix.adapters.CommentAdapter;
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

public class lescommentaires extends AppCompatActivity implements com.Welbetix.welbetix.ScrollListener {

    /**
     * Shown in onCreate and dismissed once the first list is on screen, or at once when there are
     * no records.
     */
    LoadingDialog loader ;
   /**
    * Scratch fields reused for each record and each profile answer; only the lists built in
    * loadComments keep per-record values.
    */
   String userName,userId,date,type,keyId,userPhoto,seen;
    ScrollViewExt scrollView;
   /**
    * commentCount is the total read in onCreate; pageOffset is 0 while paging is off and otherwise
    * the number of records last requested.
    */
   long commentCount = 0,pageOffset = 0;

    /**
     * Counts profile lookups answered in the current load; reset at the start of each loadComments
     * answer.
     */
    int loadedCount = 0;
    /**
     * Picks the screen by exact, case-sensitive match on the category text. Every intent carries
     * the item key as "keyid"; the two account categories also pass the category as
     * "account_type", and any unmatched category opens afficherarticleavendre with it as
     * "categorie". For example, "voitures" opens AfficherVoiture with only "keyid".
     */
    public void  openCategoryActivity(String itemKey, String category) {


            Intent intent ;
        if (category.equals("Demande_service")) {
             intent = new Intent(getBaseContext(), Afficherdemandeserv.class);
        } else if (category.equals("Offre_emploi")) {
             intent = new Intent(getBaseContext(), Afficheroffre.class);
        } else if (category.equals("ordinateurs")) {
            intent = new Intent(getBaseContext(), AfficherOrdinateur.class);
        } else if (category.equals("Electromenage")) {
            intent = new Intent(getBaseContext(), AfficherElectoMen.class);
        } else if (category.equals("portables")) {
            intent = new Intent(getBaseContext(), Afficherportable.class);
        } else if (category.equals("voitures")) {
            intent = new Intent(getBaseContext(), AfficherVoiture.class);
        } else if (category.equals("Immobilier")) {
            intent = new Intent(getBaseContext(), AfficherMaisson.class);
        } else if (category.equals("Offre_service")) {
            intent = new Intent(getBaseContext(), Afficheroffreserv.class);
        } else if (category.equals("Concour")) {
            intent = new Intent(getBaseContext(), AfficherConcour.class);
        } else  if (category.equals("Comptes Netflix")|| category.equals("Charge Pubg , FreeFire")){
                 intent = new Intent(getBaseContext(), Afficher_compte_N_P.class);
                intent.putExtra("account_type",(category));

        }
        else {
          intent = new Intent(getBaseContext(), afficherarticleavendre.class);
            intent.putExtra("categorie",(category));
        }
        intent.putExtra("keyid",(itemKey));
       startActivity(intent);
    }


    /**
     * The parameter, which shadows the field, is how many records to fetch from the end of the key
     * order, so each page reloads and rebuilds the whole list: with 20 the grid is redrawn with 20
     * entries.
     */
    public void loadComments(long pageOffset){
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();

        DatabaseReference userRef = FirebaseDatabase.getInstance().getReference("User").child(uid).child("mes_statut").child("Comments");


        userRef.limitToLast((int) pageOffset).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // Resetting here makes the count in the profile callbacks start from zero for this
                // answer.
                loadedCount = 0;
                MyGridView grid = findViewById(R.id.myGridViewdcmnt);

                ArrayList<String> userIds = new ArrayList<>();
                ArrayList<String> types = new ArrayList<>();
                ArrayList<String> keyIds = new ArrayList<>();
                ArrayList<String> userNames = new ArrayList<>();
                ArrayList<String> userPhotos = new ArrayList<>();
                ArrayList<String> dates = new ArrayList<>();

                for (DataSnapshot record : dataSnapshot.getChildren()){

                    userId = String.valueOf(record.child("userid").getValue());
                    date = String.valueOf(record.child("date").getValue());
                    type = String.valueOf(record.child("type").getValue());
                    keyId = String.valueOf(record.child("keyidd").getValue());
                    seen = String.valueOf(record.child("see").getValue());


                    // Sets the record's "see" flag to 1 as it is read; seen, read just above,
                    // holds the value from before this write.
                    userRef.child(record.getKey()).child("see").setValue(1);


                    // The current time is formatted and parsed with the same pattern, so both
                    // dates lose their milliseconds before they are compared.
                    SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
                    String currentDateandTime = dateFormat.format(new Date(System.currentTimeMillis()));
                    try {
                        // A date that does not fit the pattern, including the text "null" from a
                        // missing child, throws ParseException and the record keeps its raw date
                        // text.
                        Date commentDate = dateFormat.parse(date);
                        Date now = dateFormat.parse(currentDateandTime);
                        long diff = now.getTime() - commentDate.getTime();
                        long diffMinutes = diff / (60 * 1000);
                        long diffHours = diff / (60 * 60 * 1000);
                        long diffDays = diff / (24 * 60 * 60 * 1000);
                        long diffWeek = diff / (7 * 24 * 60 * 60 * 1000);
                        long diffMonth = (long) (diff / 2.6279999994240003E9);
                        // The L makes the product a long; as int arithmetic, 365 days in
                        // milliseconds (31,536,000,000) would overflow.
                        long diffYear = diff / (365L * 24 * 60 * 60 * 1000);

                        String diffMinutesText = String.valueOf(diffMinutes);
                        String diffHoursText = String.valueOf(diffHours);
                        String diffDaysText = String.valueOf(diffDays);
                        String diffWeekText = String.valueOf(diffWeek);
                        String diffMonthText = String.valueOf(diffMonth);

                        // The first matching bound wins: for 90 minutes, diffMinutes is 90 and
                        // diffHours 1, so the text is "1" followed by R.string.h. At a year or
                        // more no branch matches and the raw date text stays.
                        if (diffMinutes < 1) {
                            date = getResources().getString(R.string.justnow);
                        } else if (diffHours < 1) {
                            date = diffMinutesText + getResources().getString(R.string.min);

                        } else if (diffDays < 1) {

                            date = diffHoursText + getResources().getString(R.string.h);

                        } else if (diffWeek < 1) {

                            date = diffDaysText + " jrs";

                        } else if (diffMonth < 1) {


                            date = diffWeekText + "  Semaine";
                        } else if (diffYear < 1) {

                            date = diffMonthText + "  mois";

                        }


                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    // All lists grow in step, so index i refers to the same record in each.
                    userIds.add(userId);
                    types.add(type);
                    keyIds.add(keyId);
                    dates.add(date);
                    // Placeholders, filled at this record's index when its profile lookup answers.
                    userNames.add("");
                    userPhotos.add("");
                }


                // One profile lookup per record. All are started at once and may finish in any
                // order; each answer goes to its record's index.
                for (int i = 0; i < userIds.size(); i++) {
                    final int index = i;

                    FirebaseDatabase.getInstance().getReference("User").child(userIds.get(i)).addListenerForSingleValueEvent(new ValueEventListener() {



                        @Override
                        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                            // A missing name or photo is stored as the text "null".
                            userName = String.valueOf(dataSnapshot.child("nom").getValue());
                            userPhoto = String.valueOf(dataSnapshot.child("photo").getValue());

                            userNames.set(index, userName);
                            userPhotos.set(index, userPhoto);


                            loadedCount = loadedCount + 1;
                            // Only the answer that completes the count builds the grid, so the
                            // adapter never receives a placeholder.
                            if (loadedCount == userIds.size()){
                                // Reversing the five lists handed to the adapter together keeps
                                // them aligned and puts the last record read first; userIds is not
                                // passed on and stays in read order.
                                Collections.reverse(userNames);
                                Collections.reverse(userPhotos);
                                Collections.reverse(dates);
                                Collections.reverse(types);
                                Collections.reverse(keyIds);
                                CommentAdapter adapter = new CommentAdapter(com.Welbetix.welbetix.lescommentaires.this,dates,userNames,userPhotos,types,keyIds);

                                grid.setAdapter(adapter);


                                loader.dismissLoading();
                            }



                        }

                        @Override
                        public void onCancelled(@NonNull DatabaseError databaseError) {

                        }
                    });

                }


            }
            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });


    }
    /**
     * Loads the next page when the view cannot scroll further down, there are more than 20 records
     * in all, and paging was enabled in onCreate. pageOffset grows by 10 each time: 10 from
     * onCreate, then 20, 30 and so on.
     */
    @Override
    public void onScrollChanged(ScrollViewExt scrollView, int x, int y, int oldx, int oldy) {

            // load the next page once the bottom has been reached
            if (!scrollView.canScrollVertically(1) && commentCount > 20 && pageOffset != 0) {
                pageOffset = pageOffset + 10;
                loadComments(pageOffset);
            }
            if (!scrollView.canScrollVertically(-1)){

            }

    }

    /**
     * Starts MainActivity instead of running the default back handling, so Back does not finish
     * this activity.
     */
    @Override
    public void onBackPressed() {

        Intent intent = new Intent(getBaseContext(), MainActivity.class);
            startActivity(intent);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {




            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_lescommentaires);
            loader = new LoadingDialog(this);
            loader.showLoading();
            scrollView = findViewById(R.id.scrl);
            // Scroll changes of the view are reported to onScrollChanged through this activity.
            scrollView.setScrollViewListener(this);
            FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
            String uid = user.getUid();
            DatabaseReference userRef = FirebaseDatabase.getInstance().getReference("User");


            // The loop reads each user's name and photo without keeping them. The record count is
            // read only after this response.
            userRef.addListenerForSingleValueEvent(new ValueEventListener() {

                @Override
                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                    for (DataSnapshot userData : dataSnapshot.getChildren())
                    {

                        userData.child("nom").getValue();
                        userData.child("photo").getValue();
                    }
                    // A second single read, of the user's own comment node, used to count its
                    // records.
                    DatabaseReference userRef = FirebaseDatabase.getInstance().getReference("User").child(uid).child("mes_statut").child("Comments");

                    userRef.addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                            // Kept for onScrollChanged, which pages only while this is above 20.
                            commentCount = dataSnapshot.getChildrenCount();

                            if(commentCount == 0){
                                loader.dismissLoading();
                            }else {
                                // Up to 20 records load at once and paging stays off; with 35,
                                // only the last 10 load and pageOffset becomes 10, which lets the
                                // scroll listener fetch 20, then 30, and so on.
                                long limit = commentCount;
                                if (commentCount > 20){
                                    // With paging already on, this answer loads nothing and
                                    // further pages come from the scroll listener.
                                    if (pageOffset != 0){
                                        return;
                                    }
                                    limit = 10;
                                    pageOffset = 10;
                                }
                                loadComments(limit);
                            }




                        }
                        @Override
                        public void onCancelled(@NonNull DatabaseError databaseError) {

                        }
                    });


                }
                @Override
                public void onCancelled(@NonNull DatabaseError databaseError) {

                }
            });





        }

        /**
         * Starts MainActivity without finishing this one, as onBackPressed does.
         */
        public void retour2(MenuItem item){


            Intent intent = new Intent(getBaseContext(), MainActivity.class);
            startActivity(intent);

        }
    }
