/*
 * Shows one car listing from the realtime database and lets users comment on it. onCreate reads
 * the current user and the listing key from the launching intent, then hands the listing read to
 * VoitureLoadListener. That listener fills this activity's fields and views and starts the album,
 * owner and like reads. The comments popup loads comments through loadComments, and addComment
 * writes a new one, notifies the listing owner and reloads the list. Fields are shared with the
 * listener classes, so ownerId and commentsRef must be set by the listing read before a comment is
 * added or deleted.
 */
package com.Welbetix.welbetix.activities;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.Welbetix.welbetix.LoadingDialog;
import com.Welbetix.welbetix.Profileinformation;
import com.Welbetix.welbetix.R;
import com.Welbetix.welbetix.adapters.CommentsAdapter;
import com.Welbetix.welbetix.serializable.classcomments;
import com.Welbetix.welbetix.serializable.classcommentsnotif;
import com.bumptech.glide.Glide;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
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

public class AfficherVoiture extends AppCompatActivity {
     /**
      * VoitureLoadListener copies the listing fields from the database into these. commentKey,
      * commentTime, commenterId, commentText and commenterName are scratch values that
      * loadComments overwrites for each comment row.
      */
     String gearbox, energy, mileage, price, title, brand, description, commentKey, commentTime, commenterId,
             commentText, commenterName, ownerName, ownerPhoto, wilaya, postedTime, photoUrl, ownerId;
     FirebaseDatabase firebaseDatabase;
    /**
     * categoryRef first points at the listing node, and VoitureLoadListener later repoints it to
     * listedejaime. commentsRef is the owner's mes_statut/Comments node, where comment
     * notifications are written.
     */
    DatabaseReference categoryRef, commentsRef;
    TextView titleView, descriptionView, wilayaView, brandView, energyView, gearboxView, mileageView, priceView, nameView, timeView, toolbarTitle;
    ViewPager photoPager;
     /**
      * Set from the comments popup, so the reload in addComment fills the list currently on
      * screen.
      */
     ListView commentsListView;
    ImageButton deleteButton, backButton;
     CircleImageView currentUserImage, ownerImage;
    /**
     * likeCount comes from the listing's likes value; commentCountnotfi is reset to zero after
     * each comment is added.
     */
    int likeCount, commentCountnotfi;
     LoadingDialog loader;
    /**
     * Next album slot to read. AlbumPhotosListener advances it once per album child, so it keeps
     * counting upward if the album is read again.
     */
    int photoIndex = 0;
     /**
      * Every loadComments call replaces commentKeys, and DeleteConfirmListener reads it.
      * AlbumPhotosListener fills photoUrls, which feeds the photo pager and the storage deletes.
      */
     ArrayList<String> commentKeys = new ArrayList<>(), photoUrls = new ArrayList<>();



    /**
     * Stores a comment under the listing and, unless the commenter is the owner, a notification
     * under the owner's commentsRef. Both use one pushed key, so confirmDeleteComment can remove
     * the pair with that key.
     */
    private void addComment(classcomments classComment, String keyId, final classcommentsnotif classCommentNOTIF) {
        final DatabaseReference postCommentsRef = FirebaseDatabase.getInstance().getReference("Statut").child("Vente_achat").child("voitures").child(keyId).child("Comments");
        // push().getKey() only makes a new unique key on the client; nothing is written until
        // setValue inside the callback.
        final String firebaseGeneratedId = postCommentsRef.push().getKey();
        final String userId = FirebaseAuth.getInstance().getCurrentUser().getUid();
        // The one-time read only defers the writes; its snapshot is not used.
        postCommentsRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onCancelled(DatabaseError databaseError) {
            }

            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                postCommentsRef.child(firebaseGeneratedId).setValue(classComment);

                // The post owner is notified unless the comment is their own
                if (!ownerId.equals(userId)) {
                    // commentsRef and ownerId come from VoitureLoadListener, so this needs the
                    // listing read to have finished.
                    commentsRef.child(firebaseGeneratedId).setValue(classCommentNOTIF);
                }
                commentCountnotfi = 0;
                // Reloads from the database so the new comment shows in the popup list.
                loadComments(commentsListView);

            }
        });
    }

    /**
     * Opens Profileinformation with the user id, photo and name under the extra keys userid,
     * userphoto and name.
     */
    public void openProfile(String userId, String name, String photo) {
        Intent profileIntent = new Intent(getBaseContext(), Profileinformation.class);
        profileIntent.putExtra("userid", userId);
        profileIntent.putExtra("userphoto", photo);
        profileIntent.putExtra("name", name);
        startActivity(profileIntent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.afficher_voiture);
        loader = new LoadingDialog(this);
        // Stays on screen until VoitureLoadListener has filled the views and calls dismissLoading.
        loader.showLoading();
        toolbarTitle = findViewById(R.id.toolbar_title);
        toolbarTitle.setText("Automobiles");
        ownerImage = findViewById(R.id.imgutilisateur);
        photoPager = findViewById(R.id.imgportable);
        titleView = findViewById(R.id.titreprtbl);
        descriptionView = findViewById(R.id.putdescrip);
        wilayaView = findViewById(R.id.putwileya);
        brandView = findViewById(R.id.putmarque);
        energyView = findViewById(R.id.putenergie);
        gearboxView = findViewById(R.id.putboite);
        mileageView = findViewById(R.id.putkilo);
        priceView = findViewById(R.id.putprix);
        nameView = findViewById(R.id.name);
        timeView= findViewById(R.id.time);
        FirebaseDatabase.getInstance().getReference("User").orderByChild("date").addValueEventListener(new ValueEventListener() {
            @Override
            public void onCancelled(DatabaseError databaseError) {
            }

            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
            }
        });

        currentUserImage = findViewById(R.id.imagecurrent);
        FirebaseUser firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
        String photoUrl;
        // A user without a photo gets an empty URL, and no image load is started for them.
        if (firebaseUser.getPhotoUrl() == null)  {
            photoUrl = "";
        }
        else {
            photoUrl =firebaseUser.getPhotoUrl().toString();}
        if (firebaseUser.getPhotoUrl() != null) {

            Glide.with(AfficherVoiture.this).load(photoUrl).into(currentUserImage);
        }



            final Intent intent = getIntent();
          final String userId = FirebaseAuth.getInstance().getCurrentUser().getUid();

            // Every database path on this screen is built from this keyid extra.
            final String keyId = intent.getStringExtra("keyid");
            final LinearLayout commentsLayout = findViewById(R.id.affcmnttext);
            final DatabaseReference itemRef=FirebaseDatabase.getInstance().getReference("Statut").child("Vente_achat").child("voitures").child(keyId);
            // The comments area stays in its layout state unless the listing already has a
            // Comments child.
            itemRef.addListenerForSingleValueEvent(new ValueEventListener() {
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
        categoryRef = FirebaseDatabase.getInstance().getReference("Statut").child("Vente_achat").child("voitures").child(keyId);

        // The listener receives the same intent and user id read above and does the rest of the
        // screen setup.
        categoryRef.addListenerForSingleValueEvent(new VoitureLoadListener(this, keyId, userId, intent));
    }

    /**
     * Opens a full-screen dialog holding the comment list and an input box with a send button.
     */
    public void onShowPopup(View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        View dialogLayout = inflater.inflate(R.layout.fb_popup_layout, null);
        builder.setView(dialogLayout);
        final Dialog dialog = builder.create();
        dialog.show();
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Stored in the field so later reloads from addComment target this dialog's list.
        commentsListView = dialogLayout.findViewById(R.id.commentsListView);
        loadComments(commentsListView);
        final EditText commentEditText = dialogLayout.findViewById(R.id.getcmnt);
        final ImageButton sendButton = dialogLayout.findViewById(R.id.sendcmnt);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String textComment = commentEditText.getText().toString();
                // Empty text sends nothing and leaves the box unchanged.
                if (!textComment.isEmpty() ) {
                    Intent intent = getIntent();
                    InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                    String keyId = intent.getStringExtra("keyid");
                    final FirebaseUser currentUser = FirebaseAuth.getInstance().getCurrentUser();
                    commentEditText.getText().clear();
                    String photoUrl = String.valueOf(currentUser.getPhotoUrl());
                    String userId = currentUser.getUid();
                    String userName = currentUser.getDisplayName();
                    // This is the same pattern loadComments parses, so stored dates must keep it
                    // for the relative labels to work.
                    SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
                    String currentTime = sdf.format(new Date(System.currentTimeMillis()));
                    classcomments classComment = new classcomments(userId, textComment, currentTime);
                    classcommentsnotif classCommentNOTIF =new classcommentsnotif(userId, textComment,currentTime,"voitures",keyId,"0");
                    addComment(classComment, keyId,classCommentNOTIF);
                }
            }
        });
    }
    /**
     * Reads all comments once and builds six parallel lists, one entry per comment in snapshot
     * order. It then looks up each commenter's name and photo before showing the rows through
     * CommentsAdapter.
     */
    public void loadComments(final ListView commentsListView) {
        final Intent intent = getIntent();
        final String keyId = intent.getStringExtra("keyid");
        final DatabaseReference comntRef = FirebaseDatabase.getInstance().getReference("Statut").child("Vente_achat").child("voitures").child(keyId).child("Comments");
        comntRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onCancelled(DatabaseError databaseError) {
            }

            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                final ArrayList<String> commentTexts = new ArrayList<String>(),
                nameList = new ArrayList<String>(),
                photoList= new ArrayList<String>(),
                time = new ArrayList<String>(),
                userid = new ArrayList<String>(),
                commentkey = new ArrayList<String>();
                // A fresh list on each call, so commentKeys holds exactly the keys of the latest
                // read.
                commentKeys = new ArrayList<String>();
                for (DataSnapshot objectSnapshot : dataSnapshot.getChildren()) {
                            commentKeys.add(objectSnapshot.getKey());
                            commentKey = objectSnapshot.getKey();
                            // String.valueOf turns a missing comments or date child into the text
                            // "null".
                            commentText = String.valueOf(objectSnapshot.child("comments").getValue());
                            commentTime = String.valueOf(objectSnapshot.child("date").getValue());
                            // The stored date and the current time are both parsed with this
                            // pattern, so seconds are the finest step and the default time zone
                            // applies to both.
                            SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
                            String currentDay = dateFormat.format(new Date(System.currentTimeMillis()));
                            // Relative time label for the comment date
                            try {
                                Date commentDate = dateFormat.parse(commentTime);
                                Date now = dateFormat.parse(currentDay);
                                long diff = now.getTime() - commentDate.getTime();
                                // Worked example: a diff of 90 minutes (5,400,000 ms) gives elapsedMinutes
                                // 90, elapsedHours 1 and day 0, so the label is "1" plus the hours
                                // suffix.
                                long elapsedMinutes = diff / (60 * 1000);
                                long elapsedHours = diff / (60 * 1000 * 60);
                                long day = diff / (60 * 60 * 1000 * 24);
                                long week = diff / (60L * 60L * 1000L * 24L * 7L);
                                // A month is 365/12 days, about 30.42. So 29 days still gives week
                                // 4 and month 0, shown as 4 weeks, while 31 days gives month 1,
                                // shown as 1 month.
                                long month = (long) (diff / (1000.00 * 60.00 * 60.00 * 24.00 * 30.41666666));
                                long year = diff / (60L * 60L * 1000L * 24L * 365L);
                                String minutes = String.valueOf(elapsedMinutes);
                                String hours = String.valueOf(elapsedHours);
                                String days = String.valueOf(day);
                                String weeks = String.valueOf(week);
                                String months = String.valueOf(month);
                                // A date in the future gives a negative diff and is shown as just
                                // now. A parse failure, or an age of a year or more, leaves
                                // commentTime as the stored date string.
                                if (elapsedMinutes < 1) {
                                    commentTime = getResources().getString(R.string.justnow);
                                } else if (elapsedHours < 1) {
                                    commentTime = minutes + getResources().getString(R.string.min);
                                } else if (day < 1) {
                                    commentTime =hours + getResources().getString(R.string.h);
                                } else if (week < 1) {
                                    commentTime = days + " jrs";
                                } else if (month < 1) {
                                    commentTime = weeks + "  Semaine";
                                } else if (year < 1) {
                                    commentTime = months + "  mois";
                                }
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
            commenterId = String.valueOf(objectSnapshot.child("userid").getValue());
            commentTexts.add(commentText);
            time.add(commentTime);
            userid.add(commenterId);
            commentkey.add(commentKey);
            // Name and photo slots start empty and are filled by the user lookups below.
            nameList.add("");
            photoList.add("");
                        }
                        // Reads each commenter's user node once. Each answer fills its comment's
                        // place, so names and photos stay paired with their comments
                        // whatever order the answers arrive in.
                        for(int i=0;i<userid.size();i++){
                    final int index = i;
                    // Reads the commenter's node by id; its nom and photo values fill slot index.
                    FirebaseDatabase.getInstance().getReference("User").child(userid.get(i)).orderByChild("date").addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onCancelled(DatabaseError databaseError) {

                        }
                        @Override
                        public void onDataChange(DataSnapshot userSnapshot) {
                                commenterName = String.valueOf(userSnapshot.child("nom").getValue());
                                String commenterPhoto= String.valueOf(userSnapshot.child("photo").getValue());
                                nameList.set(index, commenterName);
                                photoList.set(index, commenterPhoto);
                        // The adapter is rebuilt after each user result, so the list fills in bit
                        // by bit. Until every lookup has answered, some names and photos are still
                        // empty.
                        CommentsAdapter adapter = new CommentsAdapter(AfficherVoiture.this,commentTexts,nameList, photoList,time,userid,commentkey);
                        commentsListView.setAdapter(adapter);
                    }
                    }); }}
        });
    }
    /**
     * Only the comment's author or the user whose id equals the Adminid resource gets the
     * confirmation dialog; for anyone else the call does nothing.
     */
    public void confirmDeleteComment( final String commentKey, String commentOwnerId) {
        final Intent intent = getIntent();
        final String keyId = intent.getStringExtra("keyid");
        FirebaseAuth.getInstance().getCurrentUser();
        final FirebaseUser currentUser = FirebaseAuth.getInstance().getCurrentUser();
        if (currentUser.getUid().equals(commentOwnerId) || (currentUser.getUid().equals(getResources().getString(R.string.Adminid)))) {
            AlertDialog.Builder builder = new AlertDialog.Builder(AfficherVoiture.this);
            builder.setTitle(getResources().getString(R.string.Suprimer));
            builder.setMessage(getResources().getString(R.string.Suprimercmnt));
            builder.setCancelable(true);
            builder.setNegativeButton(getResources().getString(R.string.Annuler), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {

                }
            }).setPositiveButton(getResources().getString(R.string.Suprimer), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    // Removes the comment under the listing and the owner's notification copy,
                    // which addComment stored under the same key.
                    DatabaseReference com = FirebaseDatabase.getInstance().getReference("Statut").child("Vente_achat").child("voitures").child(keyId).child("Comments").child(commentKey);
                    DatabaseReference comment = FirebaseDatabase.getInstance().getReference("User").child(ownerId).child("mes_statut").child("Comments").child(commentKey);
                    com.removeValue();
                    comment.removeValue();
                    // Finishing and restarting with the same intent reloads the whole screen,
                    // including the comment area visibility.
                    finish();
                    startActivity(getIntent());
                }
            }).create().show();}
    }
}
