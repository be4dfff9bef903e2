/*
 * Shows a user's profile with a settings or chat button and up to five sections of that user's
 * posts from Firebase Realtime Database. Each section first runs a one-time query to see whether
 * the user has posts there, and only then adds a header and a live listener on
 * User/<userId>/mes_statut/<section>. Each key under that node leads to a one-time read under
 * Statut/<section>, which fills parallel lists with a relative age, and the section's GridView
 * gets a new adapter after each read. onDestroy detaches the live listeners, and two public
 * methods route a tapped post to its detail screen.
 */
package com.Welbetix.welbetix;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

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
import com.Welbetix.welbetix.adapters.ConcourListAdapter;
import com.Welbetix.welbetix.adapters.DemandeServiceAdapter;
import com.Welbetix.welbetix.adapters.EmploiListAdapter;
import com.Welbetix.welbetix.adapters.OffreServiceAdapter;
import com.Welbetix.welbetix.adapters.ProductListAdapter;
import com.bumptech.glide.Glide;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Expects the extras "userid", "userphoto" and "name" in the launching Intent. "userid" is read
 * again in onDestroy, so that Intent has to keep it for the activity's whole life.
 */
public class Profileinformation extends AppCompatActivity {
    Toolbar toolbar;
    TextView usernameview;
    /**
     * Scratch fields shared by every post-read callback below. Each callback overwrites them and
     * then copies them into its lists before returning, so they only ever hold the post read last
     * and carry nothing from one row to the next.
     */
    String title,photoUrl , postKey ,postTime, likeCount;
    /**
     * Divider views for four of the sections, looked up only once that section is known to have
     * posts. The contest section has no divider.
     */
    View jobDivider, serviceOfferDivider, serviceRequestDivider, saleDivider;
    /** The live reads of the sections' post lists, removed in onDestroy (null for a section not shown). */
    ValueEventListener jobListener, serviceOfferListener, serviceRequestListener, saleListener, concourListener;
    /**
     * Reads the extras, wires the toolbar and the one action icon, shows photo and name, then
     * starts the five section queries. Every query is asynchronous, so onCreate returns before any
     * section exists, and the sections appear in whatever order their reads finish.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.profileinformation);

        Intent intent = getIntent();
        // This id decides which icon is shown, and it is also the value every query filters on and
        // part of every listener path below.
        final String userId = intent.getStringExtra("userid");
        final String userPhoto = intent.getStringExtra("userphoto");
        final String userName = intent.getStringExtra("name");

        // Requires a signed-in user. getCurrentUser() returns null when nobody is signed in, and
        // this chain would then throw before the screen is built.
        String currentUserId = FirebaseAuth.getInstance().getCurrentUser().getUid();

        toolbar = findViewById(R.id.toolbar2);
        // The toolbar's navigation icon goes back through onBackPressed, the same way retour2
        // does.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Declared here and set in exactly one branch of the if below, so a single listener is
        // attached to a single icon afterwards.
        ImageView iconButton;
        View.OnClickListener iconListener;

        // Viewing one's own profile shows the settings icon (R.id.stng), and any other profile
        // shows the message icon (R.id.msg). A null userId never equals the current uid, so it
        // takes the message branch. Only the chosen ImageView is made visible here; the other
        // keeps whatever visibility the layout gives it.
        if (currentUserId.equals(userId)) {
            iconButton = findViewById(R.id.stng);
            iconButton.setVisibility(View.VISIBLE);
            iconListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // settings is started without any extras; it relies on the signed-in user and
                    // not on the profile being shown.
                    Intent nextActivity = new Intent(getBaseContext(), settings.class);
                    startActivity(nextActivity);
                }
            };
        } else {
            iconButton = findViewById(R.id.msg);
            iconButton.setVisibility(View.VISIBLE);
            iconListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent nextActivity = new Intent(getBaseContext(), Chatmain.class);
                    // Chatmain receives the other user's id, photo URL and name under the
                    // "their..." keys, all taken straight from this activity's own extras.
                    nextActivity.putExtra("theirid", userId);
                    nextActivity.putExtra("theirpic", userPhoto);
                    nextActivity.putExtra("theirname", userName);
                    startActivity(nextActivity);
                }
            };
        }
        // The one listener built above goes on whichever icon was chosen.
        iconButton.setOnClickListener(iconListener);

        CircleImageView imageView = findViewById(R.id.getim);



        // Glide loads userPhoto into the round image asynchronously, and because it is given this
        // activity the load follows the activity's lifecycle.
        Glide.with(this).load(userPhoto).into(imageView);

        usernameview = findViewById(R.id.usernamee);
        usernameview.setText(userName);

        // Job-offer section. This one-time query asks Statut/Offre_emploi for children whose
        // userid equals userId. Only its count is used, to decide whether the section is built at
        // all; the rows themselves come from the live listener further down.
        FirebaseDatabase.getInstance().getReference("Statut").child("Offre_emploi").orderByChild("userid").equalTo(userId)
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    // A cancelled or denied read is ignored, so the section simply never appears.
                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }

                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        // With no match the snapshot has no children, so the count is 0 and
                        // nothing below runs: no header, no divider and no live listener.
                        long postCount = dataSnapshot.getChildrenCount();

                        LinearLayout headerLayout;
                        // The layout container that the header TextView is appended to.
                        headerLayout = findViewById(R.id.linerartext);

                        if (postCount > 0) {
                            // The header is built in code. Because this callback runs once per
                            // onCreate, one header is added to the container.
                            TextView header = new TextView(Profileinformation.this);

                            // These RelativeLayout params are replaced a few lines below by
                            // LinearLayout params, which are the ones the LinearLayout parent
                            // actually reads.
                            RelativeLayout.LayoutParams relativeParams =
                                    new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            header.setLayoutParams(relativeParams);
                            header.setText(getResources().getString(R.string.offredemploi));
                            header.setTextColor(Color.BLACK);
                            // setTextSize without a unit is taken as scaled pixels (sp), so the
                            // header follows the user's font-size setting.
                            header.setTextSize(20);
                            header.setTypeface(header.getTypeface(), Typeface.BOLD);

                            LinearLayout.LayoutParams linearParams =
                                    new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            // Margins are raw pixels: 30 px above and below the header and none at
                            // the sides.
                            linearParams.setMargins(0, 30, 0, 30);
                            header.setLayoutParams(linearParams);
                            headerLayout.addView(header);

                            final GridView jobGridView = (GridView)findViewById(R.id.myGridViewPROFILE);
                            jobDivider = findViewById(R.id.line2);
                            // Forces the divider's height to 22 pixels through its existing layout
                            // params. The new height takes effect at the next layout pass, which
                            // the visibility change below requests.
                            jobDivider.getLayoutParams().height = 22;
                            jobDivider.setVisibility(View.VISIBLE);

                            // Live listener, kept in jobListener so onDestroy can remove it. It
                            // fires once with the current data at
                            // User/<userId>/mes_statut/Offre_emploi and again on every change
                            // there. The child keys of that node are used as post keys under
                            // Statut/Offre_emploi.
                            jobListener = FirebaseDatabase.getInstance().getReference("User").child(userId).child("mes_statut").child("Offre_emploi")
                                    .addValueEventListener(new ValueEventListener() {
                                        @Override
                                        public void onCancelled(DatabaseError databaseError) {

                                        }

                                        // Runs on every change, so the grid is rebuilt from
                                        // scratch each time. New lists are made here, which means
                                        // rows from an earlier change are not carried over.
                                        @Override
                                        public void onDataChange(DataSnapshot snapshot) {

                                            // Looked up inside the callback and captured by each
                                            // inner read, which sets the adapter on it.
                                            GridView jobListView = findViewById(R.id.myGridViewPROFILE);
                                            // Five parallel lists: index i in each holds one
                                            // post's title, first photo, key, age text and like
                                            // count. They must grow together so the adapter sees
                                            // aligned rows.
                                            final ArrayList<String> titles = new ArrayList<>();
                                            final ArrayList<String> photos = new ArrayList<>();
                                            final ArrayList<String> keyids = new ArrayList<>();
                                            final ArrayList<String> postTimes = new ArrayList<>();
                                            final ArrayList<String> likesCount = new ArrayList<>();

                                            // One read is started for each DataSnapshot that
                                            // snapshot.getChildren() yields. The lists fill up as those
                                            // reads finish, in whatever order that is.
                                            for (DataSnapshot userSlot : snapshot.getChildren()) {
                                                // Reads Statut/Offre_emploi/<key> once.
                                                // orderByChild("date") orders that node's children,
                                                // but the fields below are read straight off the
                                                // node by name, so the ordering does not change
                                                // which values are taken.
                                                FirebaseDatabase.getInstance().getReference("Statut").child("Offre_emploi").child(userSlot.getKey()).orderByChild("date")
                                                        .addListenerForSingleValueEvent(new ValueEventListener() {
                                                            @Override
                                                            public void onCancelled(DatabaseError databaseError) {

                                                            }

                                                            // Turns one post's snapshot into one row of the five
                                                            // lists, or into no row if its date cannot be
                                                            // parsed.
                                                            @Override
                                                            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                                                // String.valueOf turns a missing child's null value
                                                                // into the text "null", so a post with no title is
                                                                // stored with "null" as its title.
                                                                title = String.valueOf(dataSnapshot.child("titre").getValue());
                                                                // Only the first album photo, albumphoto/photo0, is
                                                                // taken for the grid.
                                                                photoUrl = String.valueOf(dataSnapshot.child("albumphoto").child("photo0").getValue());
                                                                postKey = String.valueOf(dataSnapshot.child("keyid").getValue());
                                                                // A post with no date stores "null" here. The parse
                                                                // below rejects that text, so the post is left out
                                                                // of every list.
                                                                postTime = String.valueOf(dataSnapshot.child("date").getValue());
                                                                likeCount = String.valueOf(dataSnapshot.child("likes").getValue());

                                                                // The pattern "MM/dd/yyyy HH:mm:ss" has to match how
                                                                // dates are stored. SimpleDateFormat uses the
                                                                // device's default time zone and locale for both the
                                                                // stored date and the current time.
                                                                SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
                                                                // Formatting the current time and parsing it back
                                                                // truncates it to whole seconds. Both values then go
                                                                // through the same pattern and zone before they are
                                                                // compared.
                                                                String currentDateTimeString = dateFormat.format(new Date(System.currentTimeMillis()));
                                                                try {
                                                                    // Throws ParseException when the text does not start
                                                                    // with a date in this pattern, and that skips the
                                                                    // five adds below.
                                                                    Date postDate = dateFormat.parse(postTime);
                                                                    Date now = dateFormat.parse(currentDateTimeString);

                                                                    // Milliseconds from the post's date to now. A date
                                                                    // in the future gives a negative value, and since
                                                                    // every quotient below is then under 1, it lands in
                                                                    // the "just now" branch.
                                                                    long diffInMilliseconds = now.getTime() - postDate.getTime();

                                                                    // Each unit is counted in whole units by integer
                                                                    // division, which truncates toward zero. For a post
                                                                    // 90 minutes old this gives 90 minutes, 1 hour and 0
                                                                    // days.
                                                                    long diffInMinutes = diffInMilliseconds / (60 * 1000);
                                                                    long diffInHours = diffInMilliseconds / (60 * 60 * 1000);
                                                                    long diffInDays = diffInMilliseconds / (24 * 60 * 60 * 1000);
                                                                    // Divides by 604,800,000 ms. That int product stays
                                                                    // below the int limit of 2,147,483,647, so it does
                                                                    // not overflow.
                                                                    long diffInWeeks = diffInMilliseconds / (24 * 60 * 60 * 7 * 1000);
                                                                    // average month length in milliseconds
                                                                    double monthMillis = 2.6279999994240003E9;
                                                                    // Floating-point division by about 30.4 days, cast
                                                                    // back down to whole months. For 45 days:
                                                                    // 3,888,000,000 / 2,628,000,000 ≈ 1.48, so 1 month.
                                                                    long diffInMonths = (long) (diffInMilliseconds / monthMillis);
                                                                    // 365L makes this product a long. 31,536,000,000 ms
                                                                    // is past the int range, and int arithmetic would
                                                                    // overflow before the division.
                                                                    long diffInYears = diffInMilliseconds / (365L * 24 * 60 * 60 * 1000);

                                                                    String minutes = String.valueOf(diffInMinutes);
                                                                    String hours = String.valueOf(diffInHours);
                                                                    String days = String.valueOf(diffInDays);
                                                                    String week = String.valueOf(diffInWeeks);
                                                                    String month = String.valueOf(diffInMonths);
                                                                    // The first bucket that holds wins. Tracing 90
                                                                    // minutes: minutes 90 is not below 1 and hours 1 is
                                                                    // not below 1, but days 0 is, so the text becomes
                                                                    // "1" followed by the R.string.h suffix.
                                                                    if (diffInMinutes < 1) {
                                                                        postTime = getResources().getString(R.string.justnow);
                                                                    }else if (diffInHours < 1) {
                                                                        postTime = minutes +getResources().getString(R.string.min);
                                                                    }else if (diffInDays < 1) {
                                                                        postTime = hours + getResources().getString(R.string.h);
                                                                    } else if (diffInWeeks < 1) {
                                                                        // From 1 to 6 days the suffix is the literal " jrs"
                                                                        // rather than a string resource, so it stays the
                                                                        // same in every locale.
                                                                        postTime = days + " jrs";
                                                                    } else if (diffInMonths < 1) {
                                                                        // From 7 days up to about 30.4 days the age is shown
                                                                        // in whole weeks, 1 to 4.
                                                                        postTime = week + "  Semaine";
                                                                    } else if (diffInYears < 1) {
                                                                        // From one month until 365 days the age is shown in
                                                                        // whole months.
                                                                        postTime = month + "  mois";
                                                                    }
                                                                    // Posts 365 days old or more match no branch and
                                                                    // keep the raw stored date text. The five adds sit
                                                                    // inside the try, so a failed parse adds to none of
                                                                    // the lists and they stay aligned.
                                                                    titles.add(title);
                                                                    photos.add(photoUrl);
                                                                    keyids.add(postKey);
                                                                    postTimes.add(postTime);
                                                                    likesCount.add(likeCount);

                                                                } catch (ParseException e) {
                                                                    // A failed parse only prints the stack trace; the
                                                                    // adapter below is still rebuilt with the rows
                                                                    // gathered so far.
                                                                    e.printStackTrace();
                                                                }

                                                                // A new adapter is set after every single read. With
                                                                // n posts the grid is redrawn n times, and the last
                                                                // redraw shows every row that parsed.
                                                                EmploiListAdapter adapter = new EmploiListAdapter(Profileinformation.this, titles, photos, keyids, postTimes, likesCount);
                                                                jobListView.setAdapter(adapter);

                                                            }
                                                        });
                                            }
                                        }
                                    });

                        }

                    }
                });

//========================================================= offre de service =================================================

        FirebaseDatabase.getInstance().getReference("Statut").child("Offre_service").orderByChild("userid").equalTo(userId)
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    // Service-offer section, built like the job-offer one and gated by the count
                    // of Statut/Offre_service posts whose userid matches. A cancelled read leaves
                    // the section out.
                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }

                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        // Zero matching posts means no header, divider or live listener for this
                        // section.
                        long postCount = dataSnapshot.getChildrenCount();

                        LinearLayout headerLayout;
                        // R.id.offSRVtxt holds this section's header.
                        headerLayout = findViewById(R.id.offSRVtxt);

                        if (postCount>0) {
                            TextView header = new TextView(Profileinformation.this);

                            RelativeLayout.LayoutParams relativeParams =
                                    new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            header.setLayoutParams(relativeParams);
                            header.setText(getResources().getString(R.string.offreservice));
                            header.setTextColor(Color.BLACK);
                            header.setTextSize(20);
                            header.setTypeface(header.getTypeface(), Typeface.BOLD);

                            LinearLayout.LayoutParams linearParams =
                                    new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            linearParams.setMargins(0, 30, 0, 30);
                            header.setLayoutParams(linearParams);
                            headerLayout.addView(header);

                            // Divider R.id.line3 is set to 22 px and shown only once posts are
                            // known to exist.
                            serviceOfferDivider = findViewById(R.id.line3);
                            serviceOfferDivider.getLayoutParams().height = 22;
                            serviceOfferDivider.setVisibility(View.VISIBLE);

                            // Kept in serviceOfferListener for removal in onDestroy. It fires now
                            // and again on each change under
                            // User/<userId>/mes_statut/Offre_service.
                            serviceOfferListener = FirebaseDatabase.getInstance().getReference("User").child(userId).child("mes_statut").child("Offre_service")
                                    .addValueEventListener(new ValueEventListener() {
                                        @Override
                                        public void onCancelled(DatabaseError databaseError) {

                                        }

                                        @Override
                                        public void onDataChange(DataSnapshot snapshot) {
                                            // R.id.myGridViewPROFILE1 is this section's grid, and
                                            // each change starts its five lists from empty.
                                            GridView serviceOfferListView = findViewById(R.id.myGridViewPROFILE1);
                                            final ArrayList<String> titles = new ArrayList<>();
                                            final ArrayList<String> photos = new ArrayList<>();
                                            final ArrayList<String> keyids = new ArrayList<>();
                                            final ArrayList<String> postTimes = new ArrayList<>();
                                            final ArrayList<String> likesCount = new ArrayList<>();

                                            // One one-time read is started per key. Rows arrive in
                                            // the order the reads complete, not in key order.
                                            for (DataSnapshot userSlot : snapshot.getChildren()) {
                                                // The key names a node directly under
                                                // Statut/Offre_service, and its fields are read the
                                                // same way as the job posts'.
                                                FirebaseDatabase.getInstance().getReference("Statut").child("Offre_service").child(userSlot.getKey()).orderByChild("date")
                                                        .addListenerForSingleValueEvent(new ValueEventListener() {
                                                            @Override
                                                            public void onCancelled(DatabaseError databaseError) {

                                                            }

                                                            @Override
                                                            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                                                // Firebase delivers these callbacks on the main
                                                                // thread one at a time, and each one sets the
                                                                // scratch fields and copies them before returning,
                                                                // so rows from different reads or sections do not
                                                                // mix.
                                                                title = String.valueOf(dataSnapshot.child("titre").getValue());
                                                                photoUrl = String.valueOf(dataSnapshot.child("albumphoto").child("photo0").getValue());
                                                                postKey = String.valueOf(dataSnapshot.child("keyid").getValue());
                                                                postTime = String.valueOf(dataSnapshot.child("date").getValue());
                                                                likeCount = String.valueOf(dataSnapshot.child("likes").getValue());

                                                                // Same pattern and default zone as the stored dates,
                                                                // so both sides of the difference are read alike.
                                                                SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
                                                                String currentDateTimeString = dateFormat.format(new Date(System.currentTimeMillis()));
                                                                try {
                                                                    Date postDate = dateFormat.parse(postTime);
                                                                    Date now = dateFormat.parse(currentDateTimeString);

                                                                    // Example, a post 3 days old: 259,200,000 ms gives 3
                                                                    // days and 0 weeks, which is shown as "3 jrs".
                                                                    long diffInMilliseconds = now.getTime() - postDate.getTime();

                                                                    long diffInMinutes = diffInMilliseconds / (60 * 1000);
                                                                    long diffInHours = diffInMilliseconds / (60 * 60 * 1000);
                                                                    long diffInDays = diffInMilliseconds / (24 * 60 * 60 * 1000);
                                                                    // Week boundary: at exactly 7 days this becomes 1,
                                                                    // so the text switches from days to weeks.
                                                                    long diffInWeeks = diffInMilliseconds / (24 * 60 * 60 * 7 * 1000);
                                                                    // average month length in milliseconds
                                                                    double monthMillis = 2.6279999994240003E9;
                                                                    long diffInMonths = (long) (diffInMilliseconds / monthMillis);
                                                                    long diffInYears = diffInMilliseconds / (365L * 24 * 60 * 60 * 1000);

                                                                    String minutes = String.valueOf(diffInMinutes);
                                                                    String hours = String.valueOf(diffInHours);
                                                                    String days = String.valueOf(diffInDays);
                                                                    String week = String.valueOf(diffInWeeks);
                                                                    String month = String.valueOf(diffInMonths);

                                                                    // Exactly one branch at most sets postTime, going
                                                                    // from the smallest unit to the largest.
                                                                    if (diffInMinutes < 1) {
                                                                        postTime = getResources().getString(R.string.justnow);
                                                                    }else if (diffInHours < 1) {
                                                                        postTime = minutes +getResources().getString(R.string.min);
                                                                    }else if (diffInDays < 1) {
                                                                        postTime = hours + getResources().getString(R.string.h);
                                                                    } else if (diffInWeeks < 1) {
                                                                        postTime = days + " jrs";
                                                                    } else if (diffInMonths < 1) {
                                                                        postTime = week + "  Semaine";
                                                                    } else if (diffInYears < 1) {
                                                                        postTime = month + "  mois";
                                                                    }
                                                                    // Rows are appended in the order the reads finish.
                                                                    titles.add(title);
                                                                    photos.add(photoUrl);
                                                                    keyids.add(postKey);
                                                                    postTimes.add(postTime);
                                                                    likesCount.add(likeCount);

                                                                } catch (ParseException e) {
                                                                    // A parse failure leaves all five lists untouched,
                                                                    // so the indexes stay aligned.
                                                                    e.printStackTrace();
                                                                }

                                                                // The adapter is rebuilt after every read, as in the
                                                                // job grid, so the last read to finish leaves the
                                                                // full list on screen.
                                                                OffreServiceAdapter adapter = new OffreServiceAdapter(Profileinformation.this, titles, photos, keyids, postTimes, likesCount);
                                                                serviceOfferListView.setAdapter(adapter);
                                                            }
                                                        });
                                            }
                                        }
                                    });

                        }

                    }
                });

        //========================================================= demande de service =================================================

        FirebaseDatabase.getInstance().getReference("Statut").child("Demande_service").orderByChild("userid").equalTo(userId)
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    // Service-request section, using the same existence check on
                    // Statut/Demande_service. A cancelled read is dropped silently.
                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }

                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        // The count of this user's service requests; 0 skips everything below.
                        long postCount = dataSnapshot.getChildrenCount();

                        LinearLayout headerLayout;
                        // R.id.dmndsrvtxt holds this section's header.
                        headerLayout = findViewById(R.id.dmndsrvtxt);
                        if (postCount>0) {
                            // Unlike the two sections above, this header only ever gets
                            // LinearLayout params, which is all its LinearLayout parent reads.
                            TextView header = new TextView(Profileinformation.this);

                            header.setText(getResources().getString(R.string.demandeservice));
                            header.setTextColor(Color.BLACK);
                            header.setTextSize(20);
                            header.setTypeface(header.getTypeface(), Typeface.BOLD);

                            LinearLayout.LayoutParams linearParams =
                                    new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            linearParams.setMargins(0, 30, 0, 30);
                            header.setLayoutParams(linearParams);
                            headerLayout.addView(header);

                            // Divider R.id.line4 is set to 22 px and made visible.
                            serviceRequestDivider = findViewById(R.id.line4);
                            serviceRequestDivider.getLayoutParams().height = 22;
                            serviceRequestDivider.setVisibility(View.VISIBLE);

                            // Kept in serviceRequestListener. Its keys under
                            // mes_statut/Demande_service point at nodes in Statut/Demande_service.
                            serviceRequestListener = FirebaseDatabase.getInstance().getReference("User").child(userId).child("mes_statut").child("Demande_service")
                                    .addValueEventListener(new ValueEventListener() {
                                        @Override
                                        public void onCancelled(DatabaseError databaseError) {

                                        }

                                        @Override
                                        public void onDataChange(DataSnapshot snapshot) {

                                            // R.id.myGridViewPROFILE2 is the grid for service
                                            // requests.
                                            GridView serviceRequestListView = findViewById(R.id.myGridViewPROFILE2);
                                            final ArrayList<String> titles = new ArrayList<>();
                                            final ArrayList<String> photos = new ArrayList<>();
                                            final ArrayList<String> keyids = new ArrayList<>();
                                            final ArrayList<String> postTimes = new ArrayList<>();
                                            final ArrayList<String> likesCount = new ArrayList<>();

                                            // Each key leads to one one-time read, and rows fill
                                            // in as those reads complete.
                                            for (DataSnapshot userSlot : snapshot.getChildren()) {
                                                FirebaseDatabase.getInstance().getReference("Statut").child("Demande_service").child(userSlot.getKey()).orderByChild("date")
                                                        .addListenerForSingleValueEvent(new ValueEventListener() {
                                                            @Override
                                                            public void onCancelled(DatabaseError databaseError) {

                                                            }

                                                            @Override
                                                            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                                                // Missing children become the text "null", as in the
                                                                // other sections.
                                                                title = String.valueOf(dataSnapshot.child("titre").getValue());
                                                                photoUrl = String.valueOf(dataSnapshot.child("albumphoto").child("photo0").getValue());
                                                                postKey = String.valueOf(dataSnapshot.child("keyid").getValue());
                                                                postTime = String.valueOf(dataSnapshot.child("date").getValue());
                                                                likeCount = String.valueOf(dataSnapshot.child("likes").getValue());

                                                                // A new formatter for each read; it uses the same
                                                                // pattern and default zone as the stored dates.
                                                                SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
                                                                String currentDateTimeString = dateFormat.format(new Date(System.currentTimeMillis()));
                                                                try {
                                                                    Date postDate = dateFormat.parse(postTime);
                                                                    Date now = dateFormat.parse(currentDateTimeString);

                                                                    // Example, 20 days: 1,728,000,000 ms gives 20 days,
                                                                    // 2 weeks and 0 months (1,728,000,000 /
                                                                    // 2,628,000,000 ≈ 0.66), so the text is "2
                                                                    // Semaine".
                                                                    long diffInMilliseconds = now.getTime() - postDate.getTime();

                                                                    long diffInMinutes = diffInMilliseconds / (60 * 1000);
                                                                    long diffInHours = diffInMilliseconds / (60 * 60 * 1000);
                                                                    long diffInDays = diffInMilliseconds / (24 * 60 * 60 * 1000);
                                                                    long diffInWeeks = diffInMilliseconds / (24 * 60 * 60 * 7 * 1000);
                                                                    // average month length in milliseconds
                                                                    double monthMillis = 2.6279999994240003E9;
                                                                    long diffInMonths = (long) (diffInMilliseconds / monthMillis);
                                                                    long diffInYears = diffInMilliseconds / (365L * 24 * 60 * 60 * 1000);

                                                                    String minutes = String.valueOf(diffInMinutes);
                                                                    String hours = String.valueOf(diffInHours);
                                                                    String days = String.valueOf(diffInDays);
                                                                    String week = String.valueOf(diffInWeeks);
                                                                    String month = String.valueOf(diffInMonths);

                                                                    // The week and month suffixes are literal text
                                                                    // starting with two spaces; minutes and hours use
                                                                    // string resources.
                                                                    if (diffInMinutes < 1) {
                                                                        postTime = getResources().getString(R.string.justnow);
                                                                    }else if (diffInHours < 1) {
                                                                        postTime = minutes +getResources().getString(R.string.min);
                                                                    }else if (diffInDays < 1) {
                                                                        postTime = hours + getResources().getString(R.string.h);
                                                                    } else if (diffInWeeks < 1) {
                                                                        postTime = days + " jrs";
                                                                    } else if (diffInMonths < 1) {
                                                                        postTime = week + "  Semaine";
                                                                    } else if (diffInYears < 1) {
                                                                        postTime = month + "  mois";
                                                                    }
                                                                    // Reached only after a successful parse, so all five
                                                                    // lists grow by exactly one together.
                                                                    titles.add(title);
                                                                    photos.add(photoUrl);
                                                                    keyids.add(postKey);
                                                                    postTimes.add(postTime);
                                                                    likesCount.add(likeCount);

                                                                } catch (ParseException e) {
                                                                    // The post is skipped, and the adapter is still
                                                                    // rebuilt below.
                                                                    e.printStackTrace();
                                                                }

                                                                // DemandeServiceAdapter gets the same five lists,
                                                                // rebuilt after each read.
                                                                DemandeServiceAdapter adapter = new DemandeServiceAdapter(Profileinformation.this, titles, photos, keyids, postTimes, likesCount);
                                                                serviceRequestListView.setAdapter(adapter);


                                                            }
                                                        });
                                            }
                                        }
                                    });

                        }

                    }
                });

        //=====================================vente achat======================================
        FirebaseDatabase.getInstance().getReference("User").child(userId).child("mes_statut").child("Vente_achat")
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    // Sale section. Its existence check reads User/<userId>/mes_statut/Vente_achat
                    // directly instead of running a userid query on Statut, so postCount counts
                    // the keys stored there.
                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }

                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        // The number of keys under the user's Vente_achat node; 0 skips the
                        // section.
                        long postCount = dataSnapshot.getChildrenCount();

                        LinearLayout headerLayout;
                        // R.id.vnttxt holds the sale header.
                        headerLayout = findViewById(R.id.vnttxt);

                        if (postCount>0) {
                            // Debug log of that key count.
                            Log.d("nmbr vnt _testing:", "" + String.valueOf(postCount));
                            TextView header = new TextView(Profileinformation.this);

                            RelativeLayout.LayoutParams relativeParams =
                                    new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            header.setLayoutParams(relativeParams);
                            header.setText(getResources().getString(R.string.venteachat));
                            header.setTextColor(Color.BLACK);
                            header.setTextSize(20);
                            header.setTypeface(header.getTypeface(), Typeface.BOLD);

                            LinearLayout.LayoutParams linearParams =
                                    new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            linearParams.setMargins(0, 30, 0, 30);
                            header.setLayoutParams(linearParams);
                            headerLayout.addView(header);

                            // Divider R.id.lin5 is set to 22 px and shown.
                            saleDivider = findViewById(R.id.lin5);
                            saleDivider.getLayoutParams().height = 22;
                            saleDivider.setVisibility(View.VISIBLE);

                            // Same path as the existence check above, now attached as a live
                            // listener and kept in saleListener.
                            saleListener = FirebaseDatabase.getInstance().getReference("User").child(userId).child("mes_statut").child("Vente_achat")
                                    .addValueEventListener(new ValueEventListener() {
                                        @Override
                                        public void onCancelled(DatabaseError databaseError) {

                                        }

                                        @Override
                                        public void onDataChange(DataSnapshot snapshot) {
                                            // R.id.myGridViewPROFILE3 is the sale grid, and it is
                                            // the only section with a seventh list.
                                            GridView saleListView = findViewById(R.id.myGridViewPROFILE3);
                                            final ArrayList<String> titles = new ArrayList<>();
                                            final ArrayList<String> photos = new ArrayList<>();
                                            final ArrayList<String> keyids = new ArrayList<>();
                                            final ArrayList<String> postTimes = new ArrayList<>();
                                            final ArrayList<String> likesCount = new ArrayList<>();
                                            final ArrayList<String> categories = new ArrayList<>();

                                            // Each outer change rebuilds all seven lists from
                                            // empty before any of the reads below begin.
                                            for (DataSnapshot userSlot : snapshot.getChildren()) {
                                                // For each slot, the Statut/Vente_achat child at
                                                // userSlot.getKey() is queried for posts whose userid
                                                // equals this profile's userId, so one slot can add
                                                // several posts.
                                                FirebaseDatabase.getInstance().getReference("Statut").child("Vente_achat").child(userSlot.getKey()).orderByChild("userid").equalTo(userId)
                                                        .addListenerForSingleValueEvent(new ValueEventListener() {
                                                            // A cancelled read adds nothing for that key.
                                                            @Override
                                                            public void onCancelled(DatabaseError databaseError) {

                                                            }

                                                            // Unlike the other sections, one read here can
                                                            // return several posts, so a row is built for every
                                                            // child of the result.
                                                            @Override
                                                            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                                                // Each child is one sale post. A key with no
                                                                // matching posts gives zero children and adds no
                                                                // rows, but the adapter below is still rebuilt.
                                                                for (DataSnapshot saleSnapshot : dataSnapshot.getChildren()) {

                                                                    // Title and first photo come from the post child,
                                                                    // read the same way as in the other sections.
                                                                    title = String.valueOf(saleSnapshot.child("titre").getValue());
                                                                    photoUrl = String.valueOf(saleSnapshot.child("albumphoto").child("photo0").getValue());
                                                                    // The post key comes from saleSnapshot.getKey() instead
                                                                    // of a "keyid" child, unlike the other sections.
                                                                    postKey = saleSnapshot.getKey();
                                                                    // A missing date again becomes "null" and fails the
                                                                    // parse, which drops that post.
                                                                    postTime = String.valueOf(saleSnapshot.child("date").getValue());
                                                                    likeCount = String.valueOf(saleSnapshot.child("likes").getValue());

                                                                    // Same pattern and default zone as the stored dates.
                                                                    SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
                                                                    String currentDateTimeString = dateFormat.format(new Date(System.currentTimeMillis()));
                                                                    try {
                                                                        Date postDate = dateFormat.parse(postTime);
                                                                        Date now = dateFormat.parse(currentDateTimeString);

                                                                        // Example, a post 2 hours old: 7,200,000 ms gives
                                                                        // 120 minutes and 2 hours, so the text is "2"
                                                                        // followed by the R.string.h suffix.
                                                                        long diffInMilliseconds = now.getTime() - postDate.getTime();

                                                                        long diffInMinutes = diffInMilliseconds / (60 * 1000);
                                                                        long diffInHours = diffInMilliseconds / (60 * 60 * 1000);
                                                                        long diffInDays = diffInMilliseconds / (24 * 60 * 60 * 1000);
                                                                        long diffInWeeks = diffInMilliseconds / (24 * 60 * 60 * 7 * 1000);
                                                                        // average month length in milliseconds
                                                                        double monthMillis = 2.6279999994240003E9;
                                                                        long diffInMonths = (long) (diffInMilliseconds / monthMillis);
                                                                        long diffInYears = diffInMilliseconds / (365L * 24 * 60 * 60 * 1000);

                                                                        String minutes = String.valueOf(diffInMinutes);
                                                                        String hours = String.valueOf(diffInHours);
                                                                        String days = String.valueOf(diffInDays);
                                                                        String week = String.valueOf(diffInWeeks);
                                                                        String month = String.valueOf(diffInMonths);

                                                                        // The buckets are checked smallest first; 365 days
                                                                        // or more keeps the stored date text.
                                                                        if (diffInMinutes < 1) {
                                                                            postTime = getResources().getString(R.string.justnow);
                                                                        }else if (diffInHours < 1) {
                                                                            postTime = minutes +getResources().getString(R.string.min);
                                                                        }else if (diffInDays < 1) {
                                                                            postTime = hours + getResources().getString(R.string.h);
                                                                        } else if (diffInWeeks < 1) {
                                                                            postTime = days + " jrs";
                                                                        } else if (diffInMonths < 1) {
                                                                            postTime = week + "  Semaine";
                                                                        } else if (diffInYears < 1) {
                                                                            postTime = month + "  mois";
                                                                        }
                                                                        // The adds sit inside the try, so all seven lists
                                                                        // grow together or not at all.
                                                                        titles.add(title);
                                                                        photos.add(photoUrl);
                                                                        keyids.add(postKey);
                                                                        postTimes.add(postTime);
                                                                        likesCount.add(likeCount);
                                                                        // The seventh list gets userSlot.getKey() for each post,
                                                                        // so every post from one slot carries the same
                                                                        // value. It stays index-aligned with the other six
                                                                        // lists.
                                                                        categories.add(userSlot.getKey());

                                                                    } catch (ParseException e) {
                                                                        // A parse failure leaves all seven lists unchanged
                                                                        // for this post, and the loop moves on to the next
                                                                        // child.
                                                                        e.printStackTrace();
                                                                    }
                                                                }

                                                                // ProductListAdapter takes the extra categories list.
                                                                // Like the others, it is rebuilt after each slot's
                                                                // results arrive.
                                                                ProductListAdapter adapter = new ProductListAdapter(Profileinformation.this, titles, photos, keyids, postTimes, likesCount, categories);
                                                                saleListView.setAdapter(adapter);
                                                            }
                                                        });
                                            }
                                        }
                                    });

                        }

                    }
                });
        //======================================= Concour ======================================

        FirebaseDatabase.getInstance().getReference("Statut").child("Concour").orderByChild("userid").equalTo(userId)
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    // Contest section, using the same existence check on Statut/Concour. This
                    // section has no divider view.
                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }

                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        // A count of 0 skips the header and the live listener.
                        long postCount = dataSnapshot.getChildrenCount();

                        LinearLayout headerLayout;
                        // R.id.Concourtxt holds the contest header.
                        headerLayout = findViewById(R.id.Concourtxt);

                        if (postCount > 0) {
                            TextView header = new TextView(Profileinformation.this);

                            RelativeLayout.LayoutParams relativeParams =
                                    new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            header.setLayoutParams(relativeParams);
                            header.setText(getResources().getString(R.string.concour));
                            header.setTextColor(Color.BLACK);
                            header.setTextSize(20);
                            header.setTypeface(header.getTypeface(), Typeface.BOLD);

                            LinearLayout.LayoutParams linearParams =
                                    new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            linearParams.setMargins(0, 30, 0, 30);
                            header.setLayoutParams(linearParams);
                            headerLayout.addView(header);

                            // Kept in concourListener. It fires now and on every change under
                            // User/<userId>/mes_statut/Concour.
                            concourListener = FirebaseDatabase.getInstance().getReference("User").child(userId).child("mes_statut").child("Concour")
                                    .addValueEventListener(new ValueEventListener() {
                                        @Override
                                        public void onCancelled(DatabaseError databaseError) {

                                        }

                                        @Override
                                        public void onDataChange(DataSnapshot snapshot) {

                                            // R.id.gridviewconcour is the contest grid.
                                            GridView concourListView = findViewById(R.id.gridviewconcour);
                                            final ArrayList<String> titles = new ArrayList<>();
                                            final ArrayList<String> photos = new ArrayList<>();
                                            final ArrayList<String> keyids = new ArrayList<>();
                                            final ArrayList<String> postTimes = new ArrayList<>();
                                            final ArrayList<String> likesCount = new ArrayList<>();

                                            for (DataSnapshot userSlot : snapshot.getChildren()) {
                                                // Each key is read once from Statut/Concour, and
                                                // rows arrive in the order the reads complete.
                                                FirebaseDatabase.getInstance().getReference("Statut").child("Concour").child(userSlot.getKey()).orderByChild("date")
                                                        .addListenerForSingleValueEvent(new ValueEventListener() {
                                                            @Override
                                                            public void onCancelled(DatabaseError databaseError) {

                                                            }

                                                            @Override
                                                            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                                                // Missing children become "null", as elsewhere.
                                                                title = String.valueOf(dataSnapshot.child("titre").getValue());
                                                                photoUrl = String.valueOf(dataSnapshot.child("albumphoto").child("photo0").getValue());
                                                                // Reads the child "keyId" with a capital I, where
                                                                // the job and service sections read "keyid"; a post
                                                                // without that child is stored with "null" as its
                                                                // key.
                                                                postKey = String.valueOf(dataSnapshot.child("keyId").getValue());
                                                                postTime = String.valueOf(dataSnapshot.child("date").getValue());
                                                                likeCount = String.valueOf(dataSnapshot.child("likes").getValue());

                                                                // Same pattern and default zone as the stored dates.
                                                                SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
                                                                String currentDateTimeString = dateFormat.format(new Date(System.currentTimeMillis()));
                                                                try {
                                                                    Date postDate = dateFormat.parse(postTime);
                                                                    Date now = dateFormat.parse(currentDateTimeString);

                                                                    // Same difference as in the other sections; a future
                                                                    // date gives a negative value.
                                                                    long diffInMilliseconds = now.getTime() - postDate.getTime();

                                                                    long diffInMinutes = diffInMilliseconds / (60 * 1000);
                                                                    long diffInHours = diffInMilliseconds / (60 * 60 * 1000);
                                                                    long diffInDays = diffInMilliseconds / (24 * 60 * 60 * 1000);
                                                                    long diffInWeeks = diffInMilliseconds / (24 * 60 * 60 * 7 * 1000);
                                                                    // average month length in milliseconds
                                                                    double monthMillis = 2.6279999994240003E9;
                                                                    long diffInMonths = (long) (diffInMilliseconds / monthMillis);
                                                                    long diffInYears = diffInMilliseconds / (365L * 24 * 60 * 60 * 1000);

                                                                    String minutes = String.valueOf(diffInMinutes);
                                                                    String hours = String.valueOf(diffInHours);
                                                                    String days = String.valueOf(diffInDays);
                                                                    String week = String.valueOf(diffInWeeks);
                                                                    String month = String.valueOf(diffInMonths);
                                                                    // Example, a post 30 seconds old: 30,000 ms gives 0
                                                                    // minutes, so the R.string.justnow text is used.
                                                                    if (diffInMinutes < 1) {
                                                                        postTime = getResources().getString(R.string.justnow);
                                                                    }else if (diffInHours < 1) {
                                                                        postTime = minutes +getResources().getString(R.string.min) ;
                                                                    }else if (diffInDays < 1) {
                                                                        postTime = hours + getResources().getString(R.string.h);
                                                                    } else if (diffInWeeks < 1) {
                                                                        postTime = days + " jrs";
                                                                    } else if (diffInMonths < 1) {
                                                                        postTime = week + "  Semaine";
                                                                    } else if (diffInYears < 1) {
                                                                        postTime = month + "  mois";
                                                                    }
                                                                    // Only successful parses reach these adds, so the
                                                                    // five lists stay aligned.
                                                                    titles.add(title);
                                                                    photos.add(photoUrl);
                                                                    keyids.add(postKey);
                                                                    postTimes.add(postTime);
                                                                    likesCount.add(likeCount);

                                                                } catch (ParseException e) {
                                                                    // The post is skipped, and the grid is still rebuilt
                                                                    // below.
                                                                    e.printStackTrace();
                                                                }

                                                                // ConcourListAdapter is rebuilt after every read, so
                                                                // the final one shows every contest post that
                                                                // parsed.
                                                                ConcourListAdapter adapter = new ConcourListAdapter(Profileinformation.this, titles, photos, keyids, postTimes, likesCount);
                                                                concourListView.setAdapter(adapter);

                                                            }
                                                        });
                                            }
                                        }
                                    });

                        }

                    }
                });
    }

    /**
     * Detaches the live listeners. Each removeEventListener uses a reference built from the same
     * User/<userId>/mes_statut/<section> path the listener was added on, which is how Firebase
     * finds it. A null field means that section's listener was never attached, either because
     * there were no posts or because its check had not returned yet.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Rebuilds the base path from the launching Intent's "userid" extra rather than from a
        // stored field.
        DatabaseReference sections = FirebaseDatabase.getInstance().getReference("User").child(getIntent().getStringExtra("userid")).child("mes_statut");
        if (jobListener != null) sections.child("Offre_emploi").removeEventListener(jobListener);
        if (serviceOfferListener != null) sections.child("Offre_service").removeEventListener(serviceOfferListener);
        if (serviceRequestListener != null) sections.child("Demande_service").removeEventListener(serviceRequestListener);
        if (saleListener != null) sections.child("Vente_achat").removeEventListener(saleListener);
        if (concourListener != null) sections.child("Concour").removeEventListener(concourListener);
    }

    /**
     * Has the public void (MenuItem) signature that a menu item click handler needs. It goes back
     * the same way as the toolbar icon.
     */
    public void retour2(MenuItem item)
    {
        onBackPressed();
    }

    // Opens the detail screen matching the post's status type
    public void openPostDetails(String keyId, String type) {

        // Starts as this activity's own launching Intent. A type other than the four below leaves
        // it in place, so the extras are added to that Intent and it is started as it is.
        Intent nextActivity = getIntent();

        // The type strings are the same section names used in the database paths. equals is
        // case-sensitive, and a null type would throw here.
        if (type.equals("Offre_emploi")) {
            nextActivity = new Intent(getBaseContext(), Afficheroffre.class);
        } else if (type.equals("Demande_service")) {
            nextActivity = new Intent(getBaseContext(), Afficherdemandeserv.class);
        }  else if (type.equals("Offre_service")) {
            nextActivity = new Intent(getBaseContext(), Afficheroffreserv.class);
        } else if (type.equals("Concour")) {
            nextActivity = new Intent(getBaseContext(), AfficherConcour.class);
        }

        // Every target gets the post key, plus the extra "profil" set to "profil".
        nextActivity.putExtra("keyid", keyId);
        nextActivity.putExtra("profil", "profil");
        startActivity(nextActivity);
    }

    // Opens the detail screen matching the sale item's category
    public void openCategory(String keyId, String type,String categorie) {

        // Assigned in every branch below, so it is always set before the extras are added.
        Intent nextActivity;
        // The category is matched case-sensitively against literal names, and the first match
        // chooses the screen.
        if (categorie.equals("Electromenage")) {
            nextActivity = new Intent(getBaseContext(), AfficherElectoMen.class);
        } else if (categorie.equals("ordinateurs")) {
            nextActivity = new Intent(getBaseContext(), AfficherOrdinateur.class);
        } else if (categorie.equals("portables")) {
            nextActivity = new Intent(getBaseContext(), Afficherportable.class);
        }  else if (categorie.equals("voitures")) {
            nextActivity = new Intent(getBaseContext(), AfficherVoiture.class);
        } else if (categorie.equals("Immobilier")) {
            nextActivity = new Intent(getBaseContext(), AfficherMaisson.class);
        } else if (categorie.equals("Comptes Netflix")||categorie.equals("Charge Pubg , FreeFire")) {

            nextActivity = new Intent(getBaseContext(), Afficher_compte_N_P.class);
            nextActivity.putExtra("account_type", categorie);
        }else{
            nextActivity = new Intent(getBaseContext(), afficherarticleavendre.class);
            nextActivity.putExtra("categorie", categorie);
        }

        // keyid is added after the branch is chosen, so every target screen receives it.
        nextActivity.putExtra("keyid", keyId);
        startActivity(nextActivity);


    }
}
