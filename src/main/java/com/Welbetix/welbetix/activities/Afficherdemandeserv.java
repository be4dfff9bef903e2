/*
 * Displays one service request post stored under Statut/Demande_service at the key given by the
 * launching intent's keyid extra, and runs its comment thread. onCreate shows a loading dialog and
 * the signed-in user's avatar, reveals the comment area when the post already has a Comments
 * child, and passes a read of the post to ServiceLoadListener, which fills this activity's fields
 * and views. onShowPopup opens the comment dialog, loadComments fills its list, and addComment
 * writes a new comment and then reloads that list. addComment and showDeleteCommentDialog use
 * ownerId and commentsRef, which exist only after ServiceLoadListener has run.
 */
package com.Welbetix.welbetix.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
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
import androidx.appcompat.widget.Toolbar;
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

public class Afficherdemandeserv extends AppCompatActivity {

    TextView titleView;
    TextView descriptionView;
    TextView wilayaView;
    TextView sexView;
    Toolbar toolbar;
    FirebaseAuth auth;
    int photoIndex =0;
    /**
     * Owner's display name and photo URL, set by UserInfoListener from the nom and photo fields of
     * the owner's user record.
     */
    String ownerPhoto;
    String ownerName;
    ViewPager photoPager;
    CircleImageView currentUserAvatar;
    /**
     * Local mirror of the post's likes value. LikeToggleListener5 adjusts it and changes the stored
     * total by the same step.
     */
    int likeCount;
    TextView nameView;
    TextView timeView;
    CircleImageView ownerAvatar;
    int commentIndex;
    /**
     * Holds the post date as read by ServiceLoadListener in MM/dd/yyyy HH:mm:ss form, then the
     * relative age that is shown in timeView.
     */
    String serviceDate;
    LoadingDialog loadingDialog;

    /**
     * Keys of the comments from the latest loadComments call, in read order; each call replaces
     * the whole list.
     */
    ArrayList<String> commentKeys = new ArrayList<>();

    FirebaseDatabase database;
    ImageButton deleteButton;
    String commentDate;
    String commentUserId;
    String commentText;
    ArrayList<String> photoUrls = new ArrayList<>();
    String commenterName;
    String commenterPhoto;
    ListView commentsList;
    String commentKey;
    /**
     * Points at User/<ownerId>/mes_statut/Comments and is set by ServiceLoadListener once ownerId
     * is known; it receives a notification copy of each comment written by someone other than the
     * owner.
     */
    DatabaseReference commentsRef;
    FirebaseDatabase rootDatabase;
    DatabaseReference serviceRef;
    String albumPhoto;

    String sex;
    /**
     * Uid of the post's author, from the post's userid field; compared with the current uid to
     * decide on notification copies and delete rights.
     */
    String ownerId;
    String wilaya;
    String title;
    String description;



    /**
     * Stores the comment under the post's Comments node with a new push key. When the commenter is
     * not the post owner, it also writes the notification object at the same key under
     * commentsRef, so showDeleteCommentDialog can remove both with one key. The single read of
     * Comments only places the writes inside its callback; its snapshot is not used. Needs a
     * signed-in user and a loaded post.
     */
    private void addComment(classcomments classcomments, String keyId, classcommentsnotif classcommentsnotif) {
        final DatabaseReference myRef = FirebaseDatabase.getInstance().getReference("Statut").child("Demande_service").child(keyId).child("Comments");
        // push().getKey() creates the key on the device before anything is written, so both copies
        // can share it.
        final String key = myRef.push().getKey();
        final String currentUserId= FirebaseAuth.getInstance().getCurrentUser().getUid();
        myRef.addListenerForSingleValueEvent(new ValueEventListener() {


            @Override
            public void onCancelled(DatabaseError databaseError) {
            }

            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                myRef.child(key).setValue(classcomments);
                if(!ownerId.equals(currentUserId)){
                    // the post owner is notified of comments from other users only
                    commentsRef.child(key).setValue(classcommentsnotif);
                }


                commentIndex=0;
                // Reloads commentsList, the list in the dialog opened by onShowPopup, so the new
                // comment appears there.
                loadComments(commentsList);
            }


        });
    }


    public void retour2(MenuItem item){
    }
    /**
     * Opens Profileinformation for the given user, passing the id, photo URL and name as the
     * userid, userphoto and name extras.
     */
    public void openProfile(String ownerId, String ownerName, String ownerPhoto){
        Intent intent = new Intent(getBaseContext(), Profileinformation.class);
        intent.putExtra("userid", ownerId);
        intent.putExtra("userphoto", ownerPhoto);
        intent.putExtra("name", ownerName);
        startActivity(intent);
    }
    /**
     * Asks for confirmation before deleting a comment. It acts only when the current uid matches
     * the comment's author or the uid held in the Adminid string resource; otherwise nothing
     * happens. Needs a signed-in user.
     */
    public void showDeleteCommentDialog(final String commentKey, String authorId){
        final String keyId = getIntent().getStringExtra("keyid");
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        FirebaseUser user2 = FirebaseAuth.getInstance().getCurrentUser();

        if (user.getUid().equals(authorId)||user2.getUid().equals(this.getResources().getString(R.string.Adminid))){
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getResources().getString(R.string.Suprimer));
            builder.setMessage(getResources().getString(R.string.Suprimercmnt));
            builder .setCancelable(true);
            builder.setNegativeButton(getResources().getString(R.string.Annuler),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,
                                            int id) {

                        }
                    });

            builder .setPositiveButton(getResources().getString(R.string.Suprimer),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,int id) {
                            // Targets both the post's copy and the owner's notification copy,
                            // which share commentKey; for a comment by the owner the second path
                            // holds nothing, because addComment skipped that copy.
                            DatabaseReference commentRef= FirebaseDatabase.getInstance().getReference("Statut").child("Demande_service").child(keyId).child("Comments").child(commentKey);
                            DatabaseReference ownerCopyRef= FirebaseDatabase.getInstance().getReference("User").child(ownerId).child("mes_statut").child("Comments").child(commentKey);

                            commentRef.removeValue();
                            ownerCopyRef.removeValue();
                            ;

                            // finish() followed by startActivity(getIntent()) relaunches this
                            // screen with the same keyid, so the post and its comments are read
                            // again.
                            finish();
                            startActivity(getIntent());


                        }
                    });
            AlertDialog alert =builder.create();

            alert.show();
        }
    }

    /**
     * Reads all comments of the post once, turns each date into a relative age, then looks up each
     * commenter's name and photo. The lists text, dates, userIds and key stay index-aligned, one
     * entry per comment.
     */
    public  void loadComments(final ListView listView){
        // The post key is taken from the intent again, so this read does not depend on
        // ServiceLoadListener having run.
        String keyId = getIntent().getStringExtra("keyid");

        FirebaseDatabase db = FirebaseDatabase.getInstance();
        db.getReference("Statut").child("Demande_service").child(keyId).child("Comments").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onCancelled(DatabaseError databaseError) {
            }

            ;

            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                final ArrayList<String> text = new ArrayList<>();
                final ArrayList<String> names = new ArrayList<>();
                final ArrayList<String> dates = new ArrayList<>();

                final ArrayList<String> photos = new ArrayList<>();
                ArrayList<String> userIds = new ArrayList<>();
                ArrayList<String> key = new ArrayList<>();


                // Rebuilt on every call so keys from an earlier load do not remain.
                commentKeys = new ArrayList<>();
                for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                    commentKey = snapshot.getKey();
                    commentKeys.add(snapshot.getKey());


                    commentText = String.valueOf(snapshot.child("comments").getValue());
                    commentDate = String.valueOf(snapshot.child("date").getValue());
                    // Same pattern that onShowPopup uses when it stamps a new comment.
                    SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");

                    Date date = new Date(System.currentTimeMillis());
                    // Formatting now and parsing it back drops the milliseconds, so both dates are
                    // compared at whole-second precision.
                    String today = format.format(date);
                    try {
                        Date oldDate = format.parse(commentDate);


                        Date currentDate = format.parse(today);

                        long dif = currentDate.getTime() - oldDate.getTime();



                        // Each unit is an integer division of the same millisecond gap. Example: a
                        // gap of 5,400,000 ms gives 90 minutes, 1 hour and 0 days, so the chain
                        // below picks the hour label, 1 followed by R.string.h.
                        long minutesOld = (dif / (1000*60));
                        long hoursOld = (dif / (1000*60*60));
                        long daysOld  = (dif / (1000*60*60*24));
                        long weeksOld  = (dif / (1000*60*60*24*7));
                        // The month divisor is about 30.4 days in ms. yearsOld uses 365 days.
                        long monthsOld  = (long) (dif / 2.6279999994240003E09);
                        long yearsOld  = dif / 31536000000L;
                       String  minutes=String.valueOf(minutesOld);

                        String  hours=String.valueOf(hoursOld);

                        String  days=String.valueOf(daysOld);

                        String  weeks=String.valueOf(weeksOld);

                        String  months=String.valueOf(monthsOld);

                        // The first larger unit that is still below 1 selects the label built from
                        // the unit just under it. Example: 10 days old gives daysOld 10, weeksOld
                        // 1 and monthsOld 0, so the label is 1 Semaine. At a year or more no
                        // branch matches, and the stored date string is shown as is.
                        if (minutesOld<1){
                            commentDate=getResources().getString(R.string.justnow);
                        }else if(hoursOld<1){
                            commentDate=minutes+getResources().getString(R.string.min);
                        }else if(daysOld<1){
                            commentDate=hours+getResources().getString(R.string.h);
                        }else if(weeksOld<1){
                            commentDate=days+" jrs";
                        }
                        else if(monthsOld<1){
                            commentDate=weeks+"  Semaine";
                        }
                        else if(yearsOld<1){
                            commentDate=months+"  mois";
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }


                    // All the lists get exactly one entry per comment here, so each comment keeps
                    // the same index in every list.
                    commentUserId = String.valueOf(snapshot.child("userid").getValue());

                    text.add(commentText);
                    dates.add(commentDate);
                    userIds.add(commentUserId);
                    key.add(commentKey);
                    // Placeholders for the commenter's name and photo, filled by the lookup below.
                    names.add("");
                    photos.add("");

                }


                // Each user lookup is read once and puts the name and photo at its comment's index,
                // whatever order the answers arrive in, then rebuilds the adapter.
                for (int i=0; i< userIds.size(); i++){
                    final int index = i;
                    // orderByChild on a single user node does not filter anything; the handler
                    // reads nom and photo directly from that node.
                    FirebaseDatabase.getInstance().getReference("User").child(userIds.get(i)).orderByChild("date").addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onCancelled(DatabaseError databaseError) {
                        }

                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {

                            commenterName = String.valueOf(dataSnapshot.child("nom").getValue());
                            commenterPhoto = String.valueOf(dataSnapshot.child("photo").getValue());

                            names.set(index, commenterName);
                            photos.set(index, commenterPhoto);

                            CommentsAdapter adapter = new CommentsAdapter(Afficherdemandeserv.this, text, names, photos, dates, userIds,key );
                            listView.setAdapter(adapter);


                        }



                    });

                }


            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_afficherdemandeserv);


        currentUserAvatar = findViewById(R.id.imagecurrentuserdmndsrv);

        loadingDialog = new LoadingDialog(Afficherdemandeserv.this);
        loadingDialog.showLoading();
        auth = FirebaseAuth.getInstance();
        rootDatabase = FirebaseDatabase.getInstance();

        // Needs a signed-in user, and the intent must carry a keyid extra for the reads below.
        FirebaseUser user = auth.getCurrentUser();

        String currentImage = user.getPhotoUrl() == null ? "" : user.getPhotoUrl().toString();


        // Without a photo URL the avatar view keeps its image from the layout.
        if (user.getPhotoUrl() != null) {


            Glide.with(this)
                    .load(currentImage)
                    .into(currentUserAvatar);


        }


        photoPager=findViewById(R.id.imgdmndsrv);//img fetch
        titleView  = findViewById(R.id.titredemndsrv);
        descriptionView  = findViewById(R.id.descriptiondmndsrv);
        sexView  = findViewById(R.id.putsexedemndserv);
        wilayaView = findViewById(R.id.putwileyadmndsrv);
        nameView= findViewById(R.id.name);
        timeView= findViewById(R.id.time);
        ownerAvatar= findViewById(R.id.imgutilisateurdmndsrv);


        Intent intent = getIntent();




        toolbar = findViewById(R.id.toolbardmndsrv);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                                                 @Override
                                                 public void onClick(View v) {
                                                     onBackPressed();
                                                 }
                                             }
        );

        final String keyid = intent.getStringExtra("keyid");
        final LinearLayout lk = findViewById(R.id.affcmnttext);
        // First of two reads of the post. It only makes affcmnttext visible when a Comments child
        // exists, and otherwise leaves it as laid out.
        FirebaseDatabase.getInstance().getReference("Statut").child("Demande_service").child(keyid).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onCancelled(DatabaseError databaseError) {
            }

            ;

            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                if (dataSnapshot.hasChild("Comments")){
                    lk.setVisibility(View.VISIBLE);
                }

            }
        });
        // Second read: ServiceLoadListener receives this activity, the key and the intent. It
        // fills the views, sets ownerId and commentsRef, and dismisses the loading dialog.
        serviceRef = rootDatabase.getReference("Statut").child("Demande_service").child(keyid);

        serviceRef.addListenerForSingleValueEvent(new ServiceLoadListener(this, keyid, intent));
    }

    /**
     * Opens a full-screen dialog holding the comment list and an input box. The list is kept in
     * commentsList so that addComment can reload it after a send.
     */
    public void onShowPopup(View v) {


        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.fb_popup_layout, null);
        builder.setView(dialogView);
        final AlertDialog dialog = builder.create();
        dialog.show();
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        commentsList = dialogView.findViewById(R.id.commentsListView);
        loadComments(commentsList);
        final EditText commentText=dialogView.findViewById(R.id.getcmnt);
        ImageButton send=dialogView.findViewById(R.id.sendcmnt);
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text=commentText.getText().toString();
                Intent intent = getIntent();

                // Only empty text is rejected; text made only of spaces is still sent.
                if (!text.isEmpty()){
                    InputMethodManager keyboard = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    keyboard.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                    String keyId = intent.getStringExtra("keyid");
                    FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();

                    commentText.getText().clear();
                    String userId = user.getUid();
                    // Timestamp in the same MM/dd/yyyy HH:mm:ss pattern that loadComments and
                    // ServiceLoadListener parse.
                    SimpleDateFormat dates = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
                    Date date = new Date(System.currentTimeMillis());
                    String now = dates.format(date);


                    classcomments classcomments = new classcomments(userId,text, now);
                    // The notification copy carries the same user, text and time, plus the node
                    // name Demande_service and the post key.
                    classcommentsnotif classcommentsnotif = new classcommentsnotif(userId, text, now, "Demande_service", keyId, "0");

                    addComment(classcomments, keyId, classcommentsnotif);
                }
            }
        });


    }
}
