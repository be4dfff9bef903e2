/*
 * Shows one job offer, picked by the "keyid" intent extra, from Statut/Offre_emploi/<key> and lets
 * the viewer like it, comment on it, message its poster, share the app or delete the offer.
 * onCreate reads the offer node once, fills the text views, nests reads for the photo album and
 * the poster's User record, then wires the buttons. Comments live in a full-screen dialog opened
 * by onShowPopup. loadComments fills that dialog's list, addComment writes a comment and reloads
 * it, and confirmDeleteComment removes one. The offer read must finish before the comment methods
 * run, because posterId and posterCommentsRef are only set in its callback. commentKeys, filled by
 * loadComments, is what the offer delete button uses to clear notification copies.
 */
package com.Welbetix.welbetix.activities;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.Welbetix.welbetix.Chatmain;
import com.Welbetix.welbetix.LoadingDialog;
import com.Welbetix.welbetix.Profileinformation;
import com.Welbetix.welbetix.R;
import com.Welbetix.welbetix.adapters.CommentsAdapter;
import com.Welbetix.welbetix.adapters.ImagePagerAdapter;
import com.Welbetix.welbetix.image_layout;
import com.Welbetix.welbetix.serializable.classcomments;
import com.Welbetix.welbetix.serializable.classcommentsnotif;
import com.Welbetix.welbetix.serializable.keyid;
import com.bumptech.glide.Glide;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ServerValue;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import me.relex.circleindicator.CircleIndicator;

/**
 * Most fields are written inside Firebase callbacks and read later by click handlers, so their
 * values depend on which reads have already answered.
 */
public class Afficheroffre extends AppCompatActivity {

    Toolbar toolbar;
    ViewPager photoPager;
    CircleImageView posterImage;
    TextView titleView, ageView, levelView, genderView, descriptionView, posterNameView, wilayaView, domainView, timeView;
    /**
     * Filled from the offer snapshot with String.valueOf, so a missing child becomes the text
     * "null" rather than a Java null.
     */
    String title, age, level, gender, description, posterName, posterPhoto, posterId, currentPhotoUrl, domain, wilaya, offerDate;
    FirebaseDatabase dbRef;
    /**
     * Local copy of the offer's like count, moved by one on each toggle. The stored count is
     * changed separately with a server-side increment.
     */
    int likes;
    int commentIndex;
    ImageButton deleteButton;
    LoadingDialog loadingDialog;

    /**
     * offerRef is the offer node. posterCommentsRef points to User/<posterId>/mes_statut/Comments
     * and stays null until the offer read has set posterId.
     */
    DatabaseReference offerRef, posterCommentsRef;
    FirebaseDatabase database;

    /**
     * Album URLs in photo0, photo1, ... order. The pager shows them and the offer delete removes
     * each from Firebase Storage. photoCount is the next index to read.
     */
    ArrayList<String> photoUrls = new ArrayList<>();
    int photoCount = 0;

/**
 * Writes a comment under Statut/Offre_emploi/<offerKey>/Comments, notifies the poster, and then
 * reloads the list. It needs posterId and posterCommentsRef from the offer read in onCreate, and
 * commentsList from onShowPopup.
 */
private void addComment(final classcomments comment, final String offerKey, final classcommentsnotif notification) {
    final DatabaseReference offerCommentsRef=FirebaseDatabase.getInstance().getReference("Statut").child("Offre_emploi").child(offerKey).child("Comments");
    // The key is generated locally before the read. The same key names the comment under the offer
    // and its notification copy under the poster, which lets confirmDeleteComment remove both with
    // one commentKey.
    final  String commentId= offerCommentsRef.push().getKey();
    final String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
    // The comment is written only when this read answers. If it is cancelled, onCancelled does
    // nothing, so neither the comment nor the notification is stored.
    offerCommentsRef.addListenerForSingleValueEvent(new ValueEventListener() {
        @Override
        public void onCancelled(DatabaseError databaseError) {

        }

        @Override
        public void onDataChange(DataSnapshot dataSnapshot) {

            offerCommentsRef.child(commentId).setValue(comment);
            //send notification
            if (!posterId.equals(uid))

            {
                posterCommentsRef.child(commentId).setValue(notification);

            }
            commentIndex=0;
            // commentsList is the ListView of the most recent onShowPopup dialog, so the new
            // comment appears in the open dialog.
            loadComments(commentsList);


        }
    });

}

    /**
     * Opens Profileinformation with the same three extras that the poster image click sends:
     * "userid", "userphoto" and "name".
     */
    public void openProfile(String uid,String name,String photo)
    {
        Intent i = new Intent(getBaseContext(), Profileinformation.class);

        i.putExtra("userid",uid);
        i.putExtra("userphoto",photo);
        i.putExtra("name",name);
        startActivity(i);
    }
    /**
     * Only the comment's author, or the user whose uid matches R.string.Adminid, gets the dialog.
     * Anyone else calling this sees nothing happen.
     */
    public void confirmDeleteComment(final String commentKey, final String commenterid) {


        final String offerkey= getIntent().getStringExtra("keyid");
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
       if (user.getUid().equals(commenterid)||  user.getUid().equals(getResources().getString(R.string.Adminid)))
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(Afficheroffre.this);
            builder.setTitle(getResources().getString(R.string.Suprimer));
            builder.setMessage(getResources().getString(R.string.Suprimercmnt));
            builder.setCancelable(true);
            builder.setNegativeButton(getResources().getString(R.string.Annuler),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
            builder.setPositiveButton(getResources().getString(R.string.Suprimer),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            DatabaseReference commentRef=FirebaseDatabase.getInstance().getReference("Statut").child("Offre_emploi").child(offerkey).child("Comments").child(commentKey);
                            // The notification copy sits under the offer poster's node with the
                            // same key as the comment, so posterId must be set by the offer read.
                            DatabaseReference notificationRef = FirebaseDatabase.getInstance().getReference("User").child(posterId).child("mes_statut").child("Comments").child(commentKey);

                            // Both removals are issued without waiting for their results before
                            // the activity restarts.
                            commentRef.removeValue();
                            notificationRef.removeValue();
                            // Finishing and restarting with the same intent keeps the "keyid"
                            // extra, so onCreate re-reads the offer with the comment gone.
                            finish();
                            startActivity(getIntent());
                        }
                    });
            AlertDialog alertDialog = builder.create();
            alertDialog.show();

        }

    }



    /**
     * Reads the offer's comments once and fills the given list with text, date label, author and
     * key per comment, followed by author names and photos.
     */
    public void loadComments(final ListView listView) {

       // Same offer key as onCreate. A null extra would make child(key) throw, so the activity
       // must be started with "keyid".
       final String key= getIntent().getStringExtra("keyid");
     final   DatabaseReference offerCommentsRef = FirebaseDatabase.getInstance().getReference("Statut").child("Offre_emploi").child(key).child("Comments");

        offerCommentsRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onCancelled(DatabaseError databaseError) {

            }

            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                // Six lists are built in step, one entry per comment in snapshot order.
                // CommentsAdapter receives them as parallel columns, except commentKeys.
                ArrayList<String> commentTexts = new ArrayList<>();
                final ArrayList<String> namelist = new ArrayList<>();
                ArrayList<String> photolist = new ArrayList<>();
                ArrayList<String> datelist = new ArrayList<>();
                ArrayList<String> commenterIds = new ArrayList<>();
                ArrayList<String> commentkey = new ArrayList<>();


                // Replaced on every load, so it holds the keys of the latest read only. It stays
                // empty until the comments dialog has been opened, and then the offer delete
                // removes no notification copies.
                commentKeys = new ArrayList<>();
                for (DataSnapshot data : dataSnapshot.getChildren()) {

                    // commentKey, commentText, commentDate and commenterid are fields reused on
                    // each iteration. Only their values copied into the lists survive the loop.
                    commentKey = (data.getKey());

                    commentKeys.add(data.getKey());
                    // A comment without a "comments" or "date" child yields the text "null".
                    commentText = String.valueOf(data.child("comments").getValue());
                    commentDate = String.valueOf(data.child("date").getValue());
                    // Must match the pattern onShowPopup uses to write dates. A stored date in any
                    // other form throws ParseException, and the raw stored string is shown.
                    SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");

                    String currenttime = format.format(new Date(System.currentTimeMillis()));

                    // replace the stored date with the time elapsed since the comment
                    try {
                        Date oldDate = format.parse(commentDate);

                        // The current time goes through the same format, so both dates lose their
                        // milliseconds. The difference is therefore a whole number of seconds in
                        // ms. For example, 90 minutes gives minutes 90, h 1, days 0, so the label
                        // is "1" plus R.string.h.
                        long diff = (format.parse(currenttime)).getTime() - oldDate.getTime();


                        // Integer division truncates each unit. For example, 10 days is
                        // 864,000,000 ms, which gives days 10, week 1 and months 0 (0.33
                        // truncated), so the label is "1  Semaine".
                        long minutes = (diff / (1000 * 60));
                        long h = (diff / (1000 * 60 * 60));
                        long days = (diff / (1000 * 60 * 60 * 24));
                        long week = (diff / (1000 * 60 * 60 * 24 * 7));
                        long months = Double.valueOf(diff / 2.6279999994240003E9).longValue();
                        // The long literal is needed because 1000*60*60*24*365 is 31,536,000,000,
                        // which overflows int. The smaller products up to a week fit in int.
                        long year = (diff / (1000l * 60 * 60 * 24 * 365));


                        String minutesText = String.valueOf(minutes);
                        String hr = String.valueOf(h);
                        String daysText = String.valueOf(days);
                        String weeksText = String.valueOf(week);
                        String monthsText = String.valueOf(months);


                        // The first unit that is still below 1 picks the label. A negative diff,
                        // from a date in the future, lands on "just now". At a year or more no
                        // branch matches, and the stored date string is kept as the label.
                        if (minutes < (1L))

                            commentDate = getResources().getString(R.string.justnow);

                        else if (h < (1L))

                            commentDate = minutesText + getResources().getString(R.string.min);
                        else if (days < (1L))

                            commentDate = hr + getResources().getString(R.string.h);
                        else if (week < (1l))

                            commentDate = daysText + " jrs";
                        else if (months < 1l)

                            commentDate = weeksText + "  Semaine";


                        else if (year < 1l)

                            commentDate = monthsText + "  mois";

                    } catch (ParseException e) {
                        // On a parse failure commentDate still holds the stored string, and that
                        // string is added to datelist.
                        e.printStackTrace();
                    }


                    // Author uid. Each one drives a separate User read below.
                    commenterid = String.valueOf(data.child("userid").getValue());
                    commentTexts.add(commentText);
                    datelist.add(commentDate);
                    commenterIds.add(commenterid);
                    commentkey.add(commentKey);

                }




                // The index runs over commenterIds, which is parallel to commentTexts, datelist
                // and commentkey in snapshot order. Names and photos start as placeholders, so
                // they stay as long as the other lists.
                for (int mm = 0; mm < commenterIds.size();mm++){
                    namelist.add("");
                    photolist.add("");
                }
                for (int mm = 0; mm < commenterIds.size();mm++){
                // The loop index is copied into a final so each callback fills its own slot, even
                // when the answers arrive out of order.
                final int index = mm;
                // One read per comment. Each answer fills its comment's name and photo and
                // rebuilds the adapter, so the list fills in as user reads complete.
                FirebaseDatabase.getInstance().getReference("User").child(commenterIds.get(mm)).orderByChild("date").addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }

                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        // A missing user node leaves "null" as that comment's name and photo.
                        commenterName  = String.valueOf(dataSnapshot.child("nom").getValue());
                        commenterPhoto = String.valueOf(dataSnapshot.child("photo").getValue());


                        namelist.set(index, commenterName);
                        photolist.set(index, commenterPhoto);


                        // A new adapter is built over the same shared lists on every answer. The
                        // last answer to arrive therefore shows every name that has loaded, and
                        // slots still waiting show "".
                        CommentsAdapter adapter = new CommentsAdapter(Afficheroffre.this, commentTexts, namelist, photolist, datelist, commenterIds, commentkey );
                        listView.setAdapter(adapter);


                    }
                });}

            }
        });

    }

    public void retour2(MenuItem item) {

    }

    /**
     * Builds the offer screen. Nearly all content and button wiring happen inside the offer read's
     * callback, so the buttons do nothing until that read answers.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_afficheroffre);
        loadingDialog=new  LoadingDialog(Afficheroffre.this);
        // Dismissed inside the offer callback once the views are filled. If that read is
        // cancelled, the dialog stays up.
        loadingDialog.showLoading();
        toolbar = findViewById(R.id.toolbar2);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i;

                // When started with the "liste" extra, the toolbar arrow opens listedemploi as a
                // new activity instead of going back.
                if (getIntent().hasExtra("liste"))
                {

                     i = new Intent(getBaseContext(), listedemploi.class);

                    startActivity(i);
                }

                else
                {
                    onBackPressed();
                }
            }
        });


        FirebaseDatabase.getInstance().getReference("User").orderByChild("date").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onCancelled(DatabaseError databaseError) {

            }

            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

            }
        });

        final CircleImageView currentUserImage = findViewById(R.id.imagecurrentuseroffre);

        database = FirebaseDatabase.getInstance();
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        final String uid = user.getUid();
        // photo is empty when the account has no photo URL, and Glide is only called when one
        // exists.
        String photo = (user.getPhotoUrl() == null) ? "" : user.getPhotoUrl().toString();

        if (user.getPhotoUrl() != null) {
            Glide.with(this).load(photo).into(currentUserImage);

        }


        photoPager = findViewById(R.id.imgoffre);


        titleView = findViewById(R.id.titreafficher);
        descriptionView = findViewById(R.id.description);
        ageView = findViewById(R.id.putage);
        levelView = findViewById(R.id.putniveau);
        genderView = findViewById(R.id.putsexe);
        wilayaView = findViewById(R.id.putwileya);
        domainView = findViewById(R.id.putdomaine);
        posterImage = findViewById(R.id.imgutilisateur);
        posterNameView = findViewById(R.id.name);
        timeView = findViewById(R.id.time);

        Intent intent = getIntent();
        final String key = intent.getStringExtra("keyid");
        final LinearLayout commentsLayout = findViewById(R.id.affcmnttext);

        // A separate single read of the same offer node. It only reveals the comments row when a
        // Comments child exists.
        final DatabaseReference offerNodeRef = FirebaseDatabase.getInstance().getReference("Statut").child("Offre_emploi").child(key);

        offerNodeRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onCancelled(DatabaseError databaseError) {

            }


            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot.hasChild("Comments")) {

                    commentsLayout.setVisibility(View.VISIBLE);
                }
            }


        });

        // Main offer read. Every view fill and button listener below depends on this snapshot.
        offerRef = database.getReference("Statut").child("Offre_emploi")
                .child(key);
        offerRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onCancelled(DatabaseError databaseError) {

            }

            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                age = String.valueOf(dataSnapshot.child("age").getValue());
                description = String.valueOf(dataSnapshot.child("description").getValue());
                domain = String.valueOf(dataSnapshot.child("domaine").getValue());


               // Nested so the album loads after the offer snapshot arrives. It reads the
               // "albumphoto" child of the same key.
               database.getReference("Statut").child("Offre_emploi").child(key).child("albumphoto")
                        .addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onCancelled(DatabaseError databaseError) {

                            }

                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {
                                // The number of children decides how many entries are taken. Each
                                // URL is read by name, photo<photoCount>, from the album snapshot.
                                // With three children the names read are photo0, photo1 and
                                // photo2.
                                for (DataSnapshot data : dataSnapshot.getChildren()) {
                                    currentPhotoUrl = String.valueOf(dataSnapshot.child("photo" + String.valueOf(photoCount)).getValue());

                                    photoUrls.add(currentPhotoUrl);
                                    photoCount++;
                                }

                                // Given the URLs plus the key and node name, so the pager adapter
                                // can identify this offer.
                                ImagePagerAdapter pagerAdapter = new ImagePagerAdapter(Afficheroffre.this, photoUrls, key, "Offre_emploi");
                                photoPager.setAdapter(pagerAdapter);

                                // The indicator follows the pager, and its observer is registered
                                // so the dots update when the adapter's data changes.
                                CircleIndicator indicator = findViewById(R.id.indicator);
                                indicator.setViewPager(photoPager);
                                pagerAdapter.registerDataSetObserver(indicator.getDataSetObserver());
                            }
                        });


                level = String.valueOf(dataSnapshot.child("niveau").getValue());
                gender = String.valueOf(dataSnapshot.child("sexe").getValue());


                // Used later by comments, chat, delete and the like path. A missing "userid" gives
                // the text "null".
                posterId = String.valueOf(dataSnapshot.child("userid").getValue());
                // Requires a "likes" child. A missing one gives a null Integer, and unboxing it
                // into int throws NullPointerException.
                likes = dataSnapshot.child("likes").getValue(Integer.class);

                title = String.valueOf(dataSnapshot.child("titre").getValue());


                // Finds users whose "userid" equals posterId. Each match overwrites the name and
                // photo, so with duplicates the last match shown wins.
                FirebaseDatabase.getInstance().getReference("User").orderByChild("userid").equalTo(posterId).addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }

                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        for (DataSnapshot data : dataSnapshot.getChildren()) {

                            posterName = String.valueOf(data.child("nom").getValue());
                            posterPhoto = String.valueOf(data.child("photo").getValue());
                            Glide.with(Afficheroffre.this).load(posterPhoto).into(posterImage);

                            posterNameView.setText(posterName);
                        }

                    }
                });

                wilaya = String.valueOf(dataSnapshot.child("wileya").getValue());
                offerDate = String.valueOf(dataSnapshot.child("date").getValue());
                // Same pattern and label chain as in loadComments. For example, 100 days gives
                // week 14 and months 3 (3.29 truncated), with year 0, so the label is "3  mois".
                SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");

                String currenttime = format.format(new Date(System.currentTimeMillis()));

                // show the time elapsed since the offer was posted
                try {
                    Date oldDate = format.parse(offerDate);

                    long diff = (format.parse(currenttime)).getTime() - oldDate.getTime();


                    long minutes = (diff / (1000 * 60));
                    long h = (diff / (1000 * 60 * 60));
                    long days = (diff / (1000 * 60 * 60 * 24));
                    long week = (diff / (1000 * 60 * 60 * 24 * 7));
                    long months = Double.valueOf(diff / 2.6279999994240003E9).longValue();
                    long year = (diff / (1000l * 60 * 60 * 24 * 365));


                    String minutesText = String.valueOf(minutes);
                    String hr = String.valueOf(h);
                    String daysText = String.valueOf(days);
                    String weeksText = String.valueOf(week);
                    String monthsText = String.valueOf(months);


                    // At a year or more no branch matches, and timeView shows the raw stored date
                    // string.
                    if (minutes < (1L))

                        offerDate = getResources().getString(R.string.justnow);

                    else if (h < (1L))

                        offerDate = minutesText + getResources().getString(R.string.min);
                    else if (days < (1L))

                        offerDate = hr + getResources().getString(R.string.h);
                    else if (week < (1l))

                        offerDate = daysText + " jrs";
                    else if (months < 1l)

                        offerDate = weeksText + "  Semaine";


                    else if (year < 1l)

                       offerDate = monthsText + "  mois";

                    // Inside the try, so a date that fails to parse leaves timeView with its
                    // layout text.
                    timeView.setText(offerDate);

                } catch (ParseException e) {
                    e.printStackTrace();
                }


                // posterName and posterPhoto are read when the image is clicked, so they carry
                // whatever the User lookup has set by then.
                posterImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent j = new Intent(getBaseContext(), Profileinformation.class);

                        j.putExtra("userid", posterId);
                        j.putExtra("userphoto", posterPhoto);
                        j.putExtra("name", posterName);
                        startActivity(j);
                    }
                });


                titleView.setText(title);
                ageView.setText(age);
                descriptionView.setText(description);
                domainView.setText(domain);
                levelView.setText(level);
                genderView.setText(gender);
                wilayaView.setText(wilaya);
                // Set only here, so addComment and the poster notification depend on this callback
                // having run.
                posterCommentsRef = database.getReference("User").child(posterId).child("mes_statut").child("Comments");

                photoPager.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(android.view.View v) {
                        Intent j = new Intent(getBaseContext(), image_layout.class);
                        // image_layout loads the whole album of this offer from its key and node.
                        j.putExtra("keyid", getIntent().getStringExtra("keyid"));
                        j.putExtra("type", "Offre_emploi");
                        startActivity(j);
                    }
                });

                final LinearLayout goToChat = findViewById(R.id.messageclick);

                goToChat.setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(android.view.View v) {
                        // Messaging your own offer does nothing. The chat screen gets the poster's
                        // uid, photo and name.
                        if (!posterId.equals(uid)) {
                            Intent chatIntent = new Intent(getBaseContext(), Chatmain.class);
                            chatIntent.putExtra("theirid", posterId);
                            chatIntent.putExtra("theirpic", posterPhoto);
                            chatIntent.putExtra("theirname", posterName);
                            startActivity(chatIntent);
                        }
                    }
                });

                deleteButton = findViewById(R.id.delete);

                // The delete button appears only for the poster or the R.string.Adminid user. For
                // everyone else it keeps its layout visibility and gets no listener.
                if (posterId.equals(uid) || uid.equals(getResources().getString(R.string.Adminid))) {
                    deleteButton.setVisibility(android.view.View.VISIBLE);

                    deleteButton.setOnClickListener(new android.view.View.OnClickListener() {
                        @Override
                        public void onClick(android.view.View v) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(Afficheroffre.this);
                            builder.setTitle(getResources().getString(R.string.Suprimer));
                            builder.setMessage(getResources().getString(R.string.Suprimerpub));
                            builder.setCancelable(true);
                            builder.setNegativeButton(getResources().getString(R.string.Annuler),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                        }
                                    });
                            builder.setPositiveButton(getResources().getString(R.string.Suprimer),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // One Storage delete per album URL, resolved from its
                                            // download URL. The outcomes are not awaited, and the
                                            // database removals below go ahead at once.
                                            for (int m = 0; m < photoUrls.size(); m++) {
                                                Task<Void> image = FirebaseStorage.getInstance().getReferenceFromUrl(photoUrls.get(m)).delete();

                                                image.addOnSuccessListener(new OnSuccessListener<Void>() {
                                                    @Override
                                                    public void onSuccess(Void aVoid) {


                                                    }
                                                }).addOnFailureListener(new OnFailureListener() {
                                                    @Override
                                                    public void onFailure(Exception exception) {



                                                    }
                                                });
                                            }
                                            // The offer is removed both from Statut/Offre_emploi
                                            // and from the poster's mes_statut/Offre_emploi list
                                            // under the same key.
                                            String key = intent.getStringExtra("keyid");
                                            FirebaseDatabase dbref = FirebaseDatabase.getInstance();
                                            dbref.getReference("Statut").child("Offre_emploi")
                                                    .child(key).removeValue();
                                            dbref.getReference("User").child(posterId)
                                                    .child("mes_statut").child("Offre_emploi").child(key).removeValue();
                                            // Notification copies are removed by the keys that the
                                            // last loadComments saw.
                                            if(commentKeys.size()!=0) {

                                                for (int mm = 0; mm<commentKeys.size(); mm++)

                                                    dbref.getReference("User").child(posterId)
                                                            .child("mes_statut").child("Comments").child(commentKeys.get(mm)).removeValue();

                                            }
                                           // Opens the offer list after the removals are issued.
                                           Intent listIntent=new Intent(getBaseContext(),listedemploi.class);
                                            startActivity(listIntent);
                                        }
                                    });



                            AlertDialog alertDialog = builder.create();
                            alertDialog.show();

                        }
                    });


                }
                dbRef = FirebaseDatabase.getInstance();


                final ImageView jaime = findViewById(R.id.jaimeid);
                final TextView jj = findViewById(R.id.jj);


                // Sets the initial like state. Finding an entry whose "kid" equals the viewer's
                // uid shows the blue icon and text. Otherwise the layout default stays.
                final DatabaseReference likesRef = FirebaseDatabase.getInstance().getReference().child("Statut").child("Offre_emploi").child(key).child("listedejaime");
                likesRef.orderByChild("kid").equalTo(uid).addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }

                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        if (dataSnapshot.exists()) {


                            jaime.setImageDrawable(getResources().getDrawable(R.drawable.jaimeblue));
                            jj.setTextColor(Color.parseColor("#0284FE"));



                        }
                    }
                });

                // Each click queries the like list again instead of trusting the icon, so the
                // toggle follows what is stored.
                final LinearLayout likeButton = findViewById(R.id.jaimeclick);
                likeButton.setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(android.view.View v) {

                        String key = intent.getStringExtra("keyid");
                        final ImageView jaime = findViewById(R.id.jaimeid);
                        final TextView jj = findViewById(R.id.jj);
                        final DatabaseReference likesRef = FirebaseDatabase.getInstance().getReference().child("Statut").child("Offre_emploi").child(key).child("listedejaime");
                        likesRef.orderByChild("kid").equalTo(uid).addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onCancelled(DatabaseError databaseError) {

                            }

                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {
                                // toggle the current user's like and update the counter
                                if (dataSnapshot.exists()) {


                                    jaime.setImageDrawable(getResources().getDrawable(R.drawable.pppp));
                                    jj.setTextColor(Color.parseColor("#808080"));

                                    // Entries are keyed by uid and carry a kid field equal to
                                    // uid. That is why the orderByChild("kid") query finds exactly
                                    // this user's entry.
                                    likesRef.child(uid).setValue(null);
                                    likes--;
                                } else {
                                    keyid like = new keyid(uid);

                                    likes++;

                                    jaime.setImageDrawable(getResources().getDrawable(R.drawable.jaimeblue));
                                    jj.setTextColor(Color.parseColor("#0284FE"));
                                    likesRef.child(uid).setValue(like);
                                }
                                // The stored total changes by one, so likes by others since
                                // the offer was loaded are kept.
                                FirebaseDatabase.getInstance().getReference("Statut").child("Offre_emploi").child(key).child("likes").setValue(ServerValue.increment(dataSnapshot.exists() ? -1 : 1));
                            }
                        });


                    }
                });

                // Dismissed once the views are filled and the listeners are set, even though the
                // album, poster and like reads may still be pending.
                loadingDialog.dismissLoading();

                LinearLayout shareButton = findViewById(R.id.shareclick);
                // Sends a fixed plain-text message through ACTION_SEND, and the system lets the
                // user pick a receiving app.
                shareButton.setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(android.view.View v) {
                        Intent sendIntent = new Intent();
                        sendIntent.setAction(Intent.ACTION_SEND);
                        sendIntent.putExtra(Intent.EXTRA_TEXT, " Téléchargez l'application Chance dz maintenant depuis  play Store : https://play.google.com/store/apps/details?id=com.Welbetix.welbetix");
                        sendIntent.setType("text/plain");
                        startActivity(sendIntent);

                    }
                });


            }



        });



    }
    /**
     * Scratch fields for loadComments' loops. commentKeys is also read by the offer delete button.
     */
    String commentText, commentDate, commentKey, commenterid;
    String commenterName, commenterPhoto;
    ArrayList<String> commentKeys = new ArrayList<>();
    /**
     * Set by onShowPopup so that addComment can reload the list of the open dialog.
     */
    ListView commentsList;

    /**
     * The dialog is resized to fill the screen after show(). Each call builds a new dialog and a
     * new list.
     */
    public void onShowPopup(android.view.View v) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final LayoutInflater inflater = getLayoutInflater();
        final View dialogView = inflater.inflate(R.layout.fb_popup_layout, null);
        builder.setView(dialogView);
        Dialog dialog = builder.create();
        dialog.show();
        Window window = dialog.getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // Stored in the field before loading, so later reloads from addComment reach this dialog.
        commentsList = dialogView.findViewById(R.id.commentsListView);

        loadComments(commentsList);




        final EditText commentInput = dialogView.findViewById(R.id.getcmnt);

        final ImageButton sendCmnt=dialogView.findViewById(R.id.sendcmnt);
        sendCmnt.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {

                final String comment;
                comment = commentInput.getText().toString();
                // Only an empty box is ignored. Text made of spaces is still sent.
                if (!comment.isEmpty()) {
                    Intent intent = getIntent();
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                    final String offerkey = intent.getStringExtra("keyid");
                    FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
                     // The box is cleared before the write, so the text stays in the local comment
                     // variable.
                     commentInput.getText().clear();
                    final String userId = user.getUid();
                    // Same pattern that loadComments and onCreate parse, so the new comment's age
                    // label can be computed.
                    SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
                    String currenttime = format.format(new Date(System.currentTimeMillis()));
                    final classcomments newComment = new classcomments(userId, comment, currenttime);
                    // The notification records the node type "Offre_emploi" and the offer key, so
                    // it can point back to this offer.
                    final classcommentsnotif notification = new classcommentsnotif(userId, comment, currenttime, "Offre_emploi", offerkey, "0");
                    addComment(newComment, offerkey, notification);

                }
            }
        });

    }



}
