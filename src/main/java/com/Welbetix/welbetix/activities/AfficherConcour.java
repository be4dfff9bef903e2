/*
 * Shows one contest post read from Statut/Concour/<keyid>, with keyid taken from the launching
 * intent, and lets the user like, share, message the owner, delete the post, and read or write
 * comments. onCreate binds the views and hands the contest snapshot to ContestDetailListener,
 * which fills this activity's package-visible fields (ownerId, userCommentsRef, photoUrls and the
 * like); the other listener classes read those fields back. The comment popup loads comments with
 * loadComments and posts through postComment. postComment needs ownerId and userCommentsRef, so it
 * depends on the contest snapshot having arrived first. Every database read is a single-value
 * read, so nothing refreshes by itself: after a write the code reloads the list or restarts the
 * screen.
 */
package com.Welbetix.welbetix.activities;

import android.app.Activity;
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

import androidx.annotation.NonNull;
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

public class AfficherConcour extends AppCompatActivity {
    ViewPager photoPager;
    TextView titleView, descriptionView, ageView, levelView, sexView, wilayaView, nameView, timeView;
    CircleImageView userImage,currentUserImage;

    /**
     * Storage URLs of the contest's album. PhotosListener appends to this list, the pager shows
     * it, and ConfirmDeleteListener uses it to delete the files.
     */
    ArrayList<String> photoUrls = new ArrayList<String>();
    /**
     * Index of the next photoN key that PhotosListener reads; it counts up from 0 and is not reset
     * anywhere in this code.
     */
    int photoCount =0;
    /**
     * Contest fields copied from the snapshot by ContestDetailListener; OwnerListener fills
     * ownerName and ownerPhoto later, for the chat and profile screens.
     */
    String photoUrl,title,age,description,level,sex,wilaya,ownerName,ownerPhoto,ownerId;
    /**
     * Local like count, moved up or down by LikeToggleListener alongside the server-side
     * increment.
     */
    int likes;
    /**
     * Scratch fields overwritten on every pass of loadComments and its user lookups; date holds
     * the contest's relative-time text once ContestDetailListener has run.
     */
    String date,commentKey,commenterId,commentTime,commentText,commenterName,commenterPhoto;

    int commentIndex;
    ImageButton deleteButton;
    LoadingDialog loadingDialog;
    FirebaseDatabase database;
    FirebaseDatabase db;
    DatabaseReference likesRef;
    /**
     * Keys of the comments seen by the latest loadComments. The list is replaced on every load, is
     * empty until comments are loaded, and is read by ConfirmDeleteListener to remove the matching
     * notifications.
     */
    ArrayList<String> commentKeys = new ArrayList<String>();
    ArrayList<ArrayList> comments = new ArrayList<>();
    /**
     * Points at User/<ownerId>/mes_statut/Comments; ContestDetailListener sets it, so it is null
     * until the contest snapshot has arrived.
     */
    DatabaseReference userCommentsRef;
    /**
     * List view of the open comment popup; postComment reloads comments into it.
     */
    ListView commentsList;


    /**
     * Writes the comment under the contest and a notification copy under the owner's node. Both
     * use the same push id, so showDeleteCommentDialog can remove the pair with one key.
     */
    private void postComment(final classcomments comment, final String keyid, final classcommentsnotif notification){
        final DatabaseReference commentRef=FirebaseDatabase.getInstance().getReference("Statut").child("Concour").child(keyid).child("Comments");
        // The key is generated locally before the read, so both writes share it.
        final String commentId=commentRef.push().getKey();
        final FirebaseUser user=FirebaseAuth.getInstance().getCurrentUser();
        final String currentUserId=user.getUid();
        commentRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                //add the comment to post comments
                commentRef.child(commentId).setValue(comment);
                //add the comment to user comments
                if (!ownerId.equals(currentUserId)) {
                    // No notification is written when the commenter owns the contest.
                    userCommentsRef.child(commentId).setValue(notification);
                }
                // Re-reads the whole comment list so the new entry appears in the popup.
                commentIndex=0;
                loadComments(commentsList);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });


    }
    /**
     * Opens Profileinformation with the same extra keys that OwnerClickListener uses.
     */
    public void openProfile(String keyid,String name,String photo){
        Intent i = new Intent(getBaseContext(), Profileinformation.class);
        i.putExtra("userid",keyid);
        i.putExtra("userphoto",photo);
        i.putExtra("name",name);
        startActivity(i);

    }

    /**
     * Only the comment's author, or the account whose uid equals the Adminid string resource, gets
     * the dialog; for anyone else the call does nothing.
     */
    public void showDeleteCommentDialog(final String commentKey, final String commentOwnerId){
        final   String keyid = getIntent().getStringExtra("keyid");
        final FirebaseUser currentUser=FirebaseAuth.getInstance().getCurrentUser();
        if (currentUser.getUid().equals(commentOwnerId) || currentUser.getUid().equals(getResources().getString(R.string.Adminid))){
        AlertDialog.Builder builder =new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.Suprimer));
        builder.setMessage(getResources().getString(R.string.Suprimercmnt));
        builder.setCancelable(true);
        builder.setNegativeButton(getResources().getString(R.string.Annuler),new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });
        builder.setPositiveButton(getResources().getString(R.string.Suprimer),new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                DatabaseReference commentRef = FirebaseDatabase.getInstance().getReference("Statut").child("Concour").child(keyid).child("Comments").child(commentKey);
                // The notification lives under the contest owner's node, not the commenter's,
                // matching where postComment wrote it.
                DatabaseReference notificationRef = FirebaseDatabase.getInstance().getReference("User").child(ownerId).child("mes_statut").child("Comments").child(commentKey);
                commentRef.removeValue();
                notificationRef.removeValue();
            // Finishing and relaunching with the same intent reloads the screen, because the data
            // was read with single-value listeners and would not update by itself.
            finish();
            startActivity(getIntent());
            }
        });

        AlertDialog alertDialog = builder.create();
        alertDialog.show(); }

    }

    /**
     * Reads all comments of the contest once and fills listView in two stages. First it stores
     * each comment's text, relative time, author id and key in parallel lists. Then it runs one
     * User lookup per comment to fill that author's name and photo at the same index.
     */
    public void loadComments(ListView listView){
        final String keyid = getIntent().getStringExtra("keyid");
        FirebaseDatabase.getInstance().getReference("Statut").child("Concour").child(keyid).child("Comments").addListenerForSingleValueEvent(new ValueEventListener() {
             @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }

            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                final ArrayList<String> comments = new ArrayList<>();
                final ArrayList<String> names = new ArrayList<>();
                final ArrayList<String> photos = new ArrayList<>();
                final ArrayList<String> dates = new ArrayList<>();
                final ArrayList<String> userids = new ArrayList<>();
                final ArrayList<String> keys = new ArrayList<>();

                commentKeys  = new ArrayList<>();
                for (DataSnapshot commentSnapShot : dataSnapshot.getChildren()) {
                    commentKey = commentSnapShot.getKey();
                commentKeys.add(commentSnapShot.getKey());
                commentText = String.valueOf(commentSnapShot.child("comments").getValue());

                commentTime = String.valueOf(commentSnapShot.child("date").getValue());
                // This pattern must match the one onShowPopup uses to store a comment's date. The
                // current time is formatted and parsed with it too, so both times are cut to whole
                // seconds.
                SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
                String currentDateandTime = sdf.format(new Date(System.currentTimeMillis()));
                try {
                    Date posted = sdf.parse(commentTime);
                    Date now = sdf.parse(currentDateandTime);

                    // Each unit is the elapsed milliseconds divided and truncated, and the first
                    // unit still below 1 picks the label. Example: 90 minutes gives differencemin
                    // 90, differenceh 1 and differencejr 0, so the text is 1 followed by the h
                    // string.
                    long difference=now.getTime()-posted.getTime();
                    long differencemin=difference / (60 * 1000);
                    long differenceh = difference / (60 * 60 * 1000);
                    long differencejr = difference / (24 * 60 * 60 * 1000);
                    long differencesem = difference / (7 * 24 * 60 * 60 * 1000);
                    // The month count divides by a fixed floating-point divisor and truncates to
                    // long.
                    long differencemoi = (long) (difference / 2.6279999994240003E9);
                    long differenceans = difference / (365L * 24 * 60 * 60 * 1000);

                    String dmin = String.valueOf(differencemin);
                    String dh = String.valueOf(differenceh);
                    String djr = String.valueOf(differencejr);
                    String dsem = String.valueOf(differencesem);
                    String dmoi = String.valueOf(differencemoi);

                    // If a year or more has passed, no branch matches and commentTime keeps the
                    // stored date string as read.
                    if (differencemin<1) {commentTime = getResources().getString(R.string.justnow); }
                    else if (differenceh < 1) {commentTime = dmin + getResources().getString(R.string.min); }
                    else if (differencejr < 1) {commentTime = dh + getResources().getString(R.string.h); }
                    else if (differencesem < 1) {commentTime = djr + " jrs"; }
                    else if (differencemoi < 1) {commentTime = dsem + "  Semaine"; }
                    else if (differenceans < 1) {commentTime = dmoi + "  mois"; }



                } catch (ParseException e) {
                    // When the date does not parse, the stored string is kept as the display text.
                    e.printStackTrace();
                }

                commenterId = String.valueOf(commentSnapShot.child("userid").getValue());
                comments.add(commentText);
                dates.add(commentTime);
               userids.add(commenterId);
               keys.add(commentKey);
                }
                // Placeholders make every index valid before any lookup returns, since lookups
                // finish in any order and each sets its own index. With no comments, both loops
                // are skipped and no adapter is set.
                for (int i=0; i< userids.size();i++) {
                    names.add("");
                    photos.add("");
                }
                for (int i=0; i< userids.size();i++) {
                    // Copy of i captured for the asynchronous callback.
                    final int index = i;
                    // Reads the author's user node once per comment, so an author with several
                    // comments is looked up several times.
                    FirebaseDatabase.getInstance().getReference("User").child(userids.get(i)).orderByChild("date").addListenerForSingleValueEvent(new ValueEventListener() {

                        @Override
                        public void onCancelled(@NonNull DatabaseError databaseError) {

                        }

                        @Override
                        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                            commenterName = String.valueOf(dataSnapshot.child("nom").getValue());
                            commenterPhoto = String.valueOf(dataSnapshot.child("photo").getValue());
                            names.set(index, commenterName);
                            photos.set(index, commenterPhoto);
                    // A new adapter is built after each lookup, so the list redraws once per
                    // author result; rows whose lookup has not returned yet show an empty name and
                    // photo.
                    CommentsAdapter adapter = new CommentsAdapter(AfficherConcour.this,comments,names,photos,dates,userids,keys);
                            listView.setAdapter(adapter);
                        }
                    });

                }

            }
        });


    }



    Toolbar toolbar;





    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.afficher_concour);
        loadingDialog = new LoadingDialog(AfficherConcour.this);
        // ContestDetailListener dismisses this once the contest snapshot is shown; if that read
        // never succeeds, the dialog stays up.
        loadingDialog.showLoading();
        toolbar = findViewById(R.id.toolbar2);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        final DatabaseReference dbuser  = FirebaseDatabase.getInstance().getReference("User");
        dbuser.orderByChild("date").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }

            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
            }

        });
        currentUserImage =findViewById(R.id.imagecurrentuser);

            database = FirebaseDatabase.getInstance();
        final FirebaseUser currentUser=FirebaseAuth.getInstance().getCurrentUser();
            final String currentUserId=currentUser.getUid();
            // Without an account photo the string is empty and no image is loaded.
            final String photo = currentUser.getPhotoUrl() == null ? "" : currentUser.getPhotoUrl().toString();
            if (currentUser.getPhotoUrl()!=null) {
                // Avoids starting Glide on an activity that is already gone.
                if (isDestroyed()) { return;}
                Glide.with(AfficherConcour.this).load(photo).into(currentUserImage);
        }
        photoPager = findViewById(R.id.imgcncr);
        titleView = findViewById(R.id.titreafficher);
        descriptionView = findViewById(R.id.description);
        ageView = findViewById(R.id.putage);
        levelView = findViewById(R.id.putniveau);
        sexView = findViewById(R.id.putsexe);
        wilayaView = findViewById(R.id.putwileya);


        userImage=findViewById(R.id.imgutilisateur);
        nameView=findViewById(R.id.name);
        timeView=findViewById(R.id.time);

        final Intent intent = getIntent();
        final String keyid = intent.getStringExtra("keyid");
        final LinearLayout commentsLayout=findViewById(R.id.affcmnttext);
        // Shows the comments row only if the contest already has at least one comment.
        FirebaseDatabase.getInstance().getReference("Statut").child("Concour").child(keyid).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
            }
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                if (dataSnapshot.hasChild("Comments")) {
                    commentsLayout.setVisibility(View.VISIBLE);
                }
            }
        });
        // The contest node feeds ContestDetailListener, which fills the fields and views; likesRef
        // is reassigned there later.
        likesRef=database.getReference("Statut").child("Concour").child(keyid);
        likesRef.addListenerForSingleValueEvent(new ContestDetailListener(this, keyid, currentUserId, intent));
    }
        /**
         * Opens a full-screen dialog with the comment list and an input box. Sending needs
         * non-empty text and the contest snapshot to be loaded, because postComment reads ownerId
         * and userCommentsRef.
         */
        public void onShowPopup(View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(AfficherConcour.this);
        LayoutInflater inflater = getLayoutInflater();
        final View dialogView = inflater.inflate(R.layout.fb_popup_layout, null);

        builder.setView(dialogView);

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
        alertDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        commentsList = dialogView.findViewById(R.id.commentsListView);
        loadComments(commentsList);
        final EditText commentInput = dialogView.findViewById(R.id.getcmnt);
        ImageButton sendComment = dialogView.findViewById(R.id.sendcmnt);
        sendComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String comm = commentInput.getText().toString();
                final Intent i = getIntent();
                // Empty input is ignored; whitespace-only text is still posted.
                if (!comm.isEmpty()) {
                    //hide keyboard
                    InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                    // Toggling the soft keyboard hides it when it is showing.
                    imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                    final String keyid = i.getStringExtra("keyid");

                    final FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
                    commentInput.getText().clear();

                    final String userId = user.getUid();

                    // Same pattern that loadComments parses; a date stored in any other format
                    // would be shown raw instead of as a relative time.
                    SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
                    String date = dateFormat.format(new Date(System.currentTimeMillis()));

                    //add comment to database
                    final classcomments comments = new classcomments(userId, comm, date);
                    // Besides the comment itself, the notification copy records the post type and
                    // the contest id.
                    final classcommentsnotif commentsnotif = new classcommentsnotif(userId, comm, date, "Concour", keyid, "0");
                    postComment(comments, keyid, commentsnotif);
                }
            }

        });


    }   }
