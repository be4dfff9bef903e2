/*
 * Shows one for-sale article, chosen by the "categorie" and "keyid" intent extras, and manages its
 * comments. onCreate binds the views and hands the read of Statut/Vente_achat/<category>/<keyid>
 * to ArticleListener, which sets ownerId and userStatusRef. The comment popup loads the comments
 * and posts new ones through postComment, which writes the comment and a notification and then
 * reloads the list. Deleting a comment removes both entries under one key and restarts the
 * activity. Because these steps share fields, category must be set before any read and the popup
 * must be open before postComment reloads commentsList.
 */
package com.Welbetix.welbetix.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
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
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;


public class afficherarticleavendre extends AppCompatActivity {

    CircleImageView ownerImage, currentUserImage;
    TextView titleView, descriptionView, wilayaView, stateView, deliveryView, nameView, priceView, timeView, toolbarTitle;
    /**
     * likesCount is the count loaded with the article, changed by ±1 on every like toggle, which
     * writes the same ±1 to the article's "likes" node.
     * photoIndex numbers the "photo0", "photo1"... children read from the album.
     */
    int likesCount = 0, photoIndex = 0, commentCount = 0;
    /**
     * Text values filled by ArticleListener and the comment loader. commentKey, commentContent,
     * timeAgo, commenterId and userName are overwritten for each comment and serve only as scratch
     * values.
     */
    String category, userName, photoUrl, ownerId, commentKey, title, description, state, commenterId, ownerPhoto, wilaya,
            price, delivery, date, commentContent, timeAgo, authorName;
    /**
     * Filled by ArticleListener from the article's comments, and again by loadComments.
     * DeleteConfirmListener3 reads it.
     */
    ArrayList<String> commentKeys = new ArrayList<>();
    ArrayList<String> photoUrls = new ArrayList<>();
    ViewPager photoPager;
    /**
     * userStatusRef is the owner's notification node, set by ArticleListener; articleRef is the
     * article node, set in onCreate and used by DeleteLikesListener.
     */
    DatabaseReference userStatusRef, articleRef;
    LoadingDialog loadingDialog;
    FirebaseDatabase rootDatabase;
    ImageButton deleteButton, backButton;
    ListView commentsList;
    FirebaseDatabase firebaseDatabase;

    /**
     * Writes one comment under the article and, when someone other than the owner wrote it, a
     * notification to the owner. Both use the same generated key, so confirmDeleteComment can
     * remove the pair with one keyid.
     */
    private void postComment(classcomments comments, String keyid, classcommentsnotif commentsnotif){

        DatabaseReference commentsRef = FirebaseDatabase.getInstance().getReference("Statut")
                .child("Vente_achat")
                .child(category)
                .child(keyid).child("Comments");

        // push().getKey() makes a unique key on the client without writing anything.
        String newKey = commentsRef.push().getKey();
        String currentuserid = FirebaseAuth.getInstance().getCurrentUser().getUid();

        // The snapshot from this read is not used; the callback only runs the writes and the
        // reload once the read answers.
        commentsRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onCancelled(DatabaseError error) {

            }

            @Override
            public void onDataChange(DataSnapshot datasnapshot) {

                commentsRef
                        .child(newKey)
                        .setValue(comments);


                // The owner only gets a notification for comments written by someone else
                if (!ownerId.equals(currentuserid)) {
                    // Relies on userStatusRef, which ArticleListener sets when the article loads.
                    userStatusRef.child(newKey).setValue(commentsnotif);

                }

                commentCount =0;
                // Reloads into commentsList, the view bound by onShowPopup, so this path needs the
                // popup to have been opened.
                loadComments(commentsList);

            }

        });


    }

    public void openProfile(String userid , String username , String userphoto){
        Intent profileIntent = new Intent(getBaseContext(), Profileinformation.class);
        profileIntent.putExtra("userid",userid );
        profileIntent.putExtra("userphoto",userphoto );
        profileIntent.putExtra("name",username );
        startActivity(profileIntent);
    }

    /**
     * keyid is the comment's key and userid its author. Only that author or the admin id gets the
     * dialog; for anyone else the call does nothing.
     */
    public void confirmDeleteComment(String keyid, String userid) {

        String articleKey = getIntent().getStringExtra("keyid");


        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        if (user.getUid().equals(userid) || user.getUid().equals(getResources().getString(R.string.Adminid))) {


            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getResources().getString(R.string.Suprimer));
            builder.setMessage(getResources().getString(R.string.Suprimercmnt));
            builder.setCancelable(true);
            // The negative button has no action of its own; the dialog simply closes.
            builder.setNegativeButton(getResources().getString(R.string.Annuler), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            builder.setPositiveButton(getResources().getString(R.string.Suprimer), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    DatabaseReference commentRef = FirebaseDatabase.getInstance().getReference("Statut")
                            .child("Vente_achat")
                            .child(category)
                            .child(articleKey).child("Comments").child(keyid);


                    // The notification was stored under the same key as the comment, so one keyid
                    // removes both. Removing a notification that was never written, as for the
                    // owner's own comment, has no effect.
                    DatabaseReference notificationRef = FirebaseDatabase.getInstance().getReference("User")
                            .child(ownerId).child("mes_statut").child("Comments").child(keyid);


                    commentRef.removeValue();
                    notificationRef.removeValue();


                    // Reload the screen so the deleted comment disappears
                    finish();
                    // Restarting with the same intent keeps the categorie and keyid extras, so
                    // onCreate loads this article again.
                    startActivity(getIntent());

                }
            });

            builder.create().show();

        }
    }

    /**
     * Reads all comments once and fills the list. Each comment adds one entry to each parallel
     * list. Names and photos start empty and are set later at their comment's index, per
     * commenter, as their user nodes arrive.
     */
    public void loadComments(final ListView listView) {
        // Reads the article key from the intent on every call rather than from a field.
        String articleKey = getIntent().getStringExtra("keyid");

        FirebaseDatabase.getInstance().getReference("Statut").child("Vente_achat").child(category).child(articleKey).child("Comments").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onCancelled(DatabaseError error) {

            }

            @Override
            public void onDataChange(DataSnapshot datasnapshot) {

                final ArrayList<String> commentContents = new ArrayList<>();
                final ArrayList<String> username = new ArrayList<>();
                final ArrayList<String> userphoto = new ArrayList<>();
                final ArrayList<String> commenttime = new ArrayList<>();
                final ArrayList<String> commenteruserid = new ArrayList<>();
                final ArrayList<String> keys = new ArrayList<>();

                // A new list on each load, so repeated loads do not pile up duplicate keys.
                commentKeys = new ArrayList<>();
                for (DataSnapshot snapshot : datasnapshot.getChildren()) {

                    commentKeys.add(snapshot.getKey());
                    commentKey = snapshot.getKey();

                    commentContent = String.valueOf(snapshot.child("comments").getValue());
                    timeAgo = String.valueOf(snapshot.child("date").getValue());


                    // Turn the stored date into a relative time label
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");

                    // Uses the same relative-time rule as ArticleListener. For example, a comment
                    // three days old is 259,200,000 ms, giving days 3 and weeks 0, so the label is
                    // "3 jrs".
                    String now = simpleDateFormat.format(new Date(System.currentTimeMillis()));

                    Date startDate;
                    Date endDate;
                    long milliseconds;
                    try {
                        // If either parse fails, timeAgo keeps the raw stored date, and that text
                        // is still listed.
                        startDate = simpleDateFormat.parse(timeAgo);
                        endDate = simpleDateFormat.parse(now);
                        milliseconds = endDate.getTime() - startDate.getTime();

                        final long minutesfromsecond = milliseconds / (60 * 1000);

                        final long hoursfromsecond = milliseconds / (60 * 60 * 1000);

                        final long daysfromsecond = milliseconds / (60 * 60 * 24 * 1000);

                        final long weeksfromsecond = milliseconds / (60 * 60 * 24 * 1000 * 7);

                        final long monthsfromsecond = (long) (milliseconds / (60 * 60 * 24L * 1000 * 30.41666666));

                        long yearsfromsecond = milliseconds / (60 * 60 * 24L * 1000 * 365);

                        String minutes = String.valueOf(minutesfromsecond);
                        String hours = String.valueOf(hoursfromsecond);
                        String days = String.valueOf(daysfromsecond);
                        String weeks = String.valueOf(weeksfromsecond);
                        String months = String.valueOf(monthsfromsecond);

                        // At a year or more none of the branches matches, and the stored date
                        // string stays as the label.
                        if (minutesfromsecond < 1) {
                            timeAgo = getResources().getString(R.string.justnow);
                        } else if (hoursfromsecond < 1) {
                            timeAgo = minutes + getResources().getString(R.string.min);
                        } else if (daysfromsecond < 1) {
                            timeAgo = hours + getResources().getString(R.string.h);

                        } else if (weeksfromsecond < 1) {
                            timeAgo = days + " jrs";
                        } else if (monthsfromsecond < 1) {
                            timeAgo = weeks + "  Semaine";
                        } else if (yearsfromsecond < 1) {
                            timeAgo = months + "  mois";
                        }

                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    commenterId = String.valueOf(snapshot.child("userid").getValue());

                    // These lists grow together, so index i in each one refers to the same
                    // comment.
                    commentContents.add(commentContent);
                    commenttime.add(timeAgo);
                    commenteruserid.add(commenterId);
                    keys.add(commentKey);


                }
                // Fetch each commenter's name and photo once, then refresh the list. Each answer
                // goes to its comment's index, whatever order the answers arrive in.
                for (int v = 0; v < commenteruserid.size(); v++) {
                    username.add("");
                    userphoto.add("");
                }
                for (int v = 0; v < commenteruserid.size(); v++) {
                    final int index = v;
                    // Reads the commenter's node at User/<userid>. There is one read per comment
                    // index, so a user with several comments is fetched several times.
                    FirebaseDatabase.getInstance().getReference("User").child(commenteruserid.get(v)).orderByChild("date").addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onCancelled(DatabaseError error) {

                        }

                        @Override
                        public void onDataChange(DataSnapshot datasnapshot) {
                            userName = String.valueOf(datasnapshot.child("nom").getValue());
                            String commenterPhoto = String.valueOf(datasnapshot.child("photo").getValue());
                            username.set(index, userName);
                            userphoto.set(index, commenterPhoto);


                            // The adapter is rebuilt after each answer, so names and photos stay
                            // empty until their reads arrive. With no comments, no adapter is set
                            // and the list keeps its previous content.
                            final CommentsAdapter customAdapter = new CommentsAdapter(afficherarticleavendre.this,
                                    commentContents, username, userphoto, commenttime, commenteruserid, keys);
                            listView.setAdapter(customAdapter);
                        }
                    });

                }


            }
        });
    }

    /**
     * Needs a signed-in user and the categorie and keyid extras, because every database path below
     * is built from them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_afficherarticleavendre);


        loadingDialog = new LoadingDialog(afficherarticleavendre.this);
        // Dismissed at the end of this method, as soon as the reads are queued rather than when
        // they answer.
        loadingDialog.showLoading();



        Query databaseuser = FirebaseDatabase.getInstance().getReference("User");


        Intent intent = getIntent();

        // Without this extra, category stays null, yet every later reference is built from it.
        if (intent.hasExtra("categorie")) {

            category = intent.getStringExtra("categorie");

            toolbarTitle = findViewById(R.id.toolbar_title);
            toolbarTitle.setText(category);


        }


        databaseuser.orderByChild("date").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onCancelled(DatabaseError error) {

            }

            @Override
            public void onDataChange(DataSnapshot snapshot) {

            }
        });

        currentUserImage = findViewById(R.id.imagecurrentuserdmndsrv);


        rootDatabase = FirebaseDatabase.getInstance();


        FirebaseUser currentuser = FirebaseAuth.getInstance().getCurrentUser();
        String currentUserPhoto = "";
        // Without a profile photo URL, the current user's image keeps its layout default.
        if (currentuser.getPhotoUrl() != null) {

            currentUserPhoto = currentuser.getPhotoUrl().toString();


        }

        if (currentuser.getPhotoUrl() != null) {
            Glide.with(this).load(currentUserPhoto).into(currentUserImage);
        }


        photoPager = findViewById(R.id.imgVNT);


        titleView = findViewById(R.id.titreVNT);
        descriptionView = findViewById(R.id.descriptionVNT);
        stateView = findViewById(R.id.putetatVNT);
        wilayaView = findViewById(R.id.putwileyaVNT);
        deliveryView = findViewById(R.id.putlivraison);
        ownerImage = findViewById(R.id.imgutilisateurVNT);
        nameView = findViewById(R.id.name);
        timeView = findViewById(R.id.time);
        priceView = findViewById(R.id.putprix);


        Intent intentextra = getIntent();
        String userId = FirebaseAuth.getInstance().getCurrentUser().getUid();

        String keyId = intentextra.getStringExtra("keyid");


        final LinearLayout commentsLayout = findViewById(R.id.affcmnttext);
        // A separate read whose only job is to show the comments layout when the article already
        // has a Comments child.
        FirebaseDatabase.getInstance().getReference("Statut").child("Vente_achat").child(category).child(keyId).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onCancelled(DatabaseError error) {

            }

            @Override
            public void onDataChange(DataSnapshot snapshot) {


                if (snapshot.hasChild("Comments")) {

                    commentsLayout.setVisibility(View.VISIBLE);
                }


            }
        });

        // Kept in a field because DeleteLikesListener builds its delete paths from it.
        articleRef = rootDatabase.getReference("Statut").child("Vente_achat").child(category).child(keyId);
        // ArticleListener does the rest of the loading and button wiring when the article's data
        // arrives.
        articleRef.addListenerForSingleValueEvent(new ArticleListener(this, keyId, userId, intentextra));

        loadingDialog.dismissLoading();


    }

    /**
     * Opens the comments as a full-screen dialog and binds commentsList, which postComment later
     * reloads.
     */
    public void onShowPopup(View view) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);

        View popupView = getLayoutInflater().inflate(R.layout.fb_popup_layout, null);
        builder.setView(popupView);

        final Dialog dialog = builder.create();

        dialog.show();

        Window window = dialog.getWindow();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

        commentsList = popupView.findViewById(R.id.commentsListView);
        final EditText commentInput = popupView.findViewById(R.id.getcmnt);

        loadComments(commentsList);

        ImageButton postCommentButton = popupView.findViewById(R.id.sendcmnt);
        postCommentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intentextra = getIntent();
                final String text = commentInput.getText().toString();

                // Empty input is ignored; whitespace-only text is not empty and is posted.
                if (!text.isEmpty()) {


                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    // toggleSoftInput flips the keyboard's current state rather than forcing it
                    // closed.
                    imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);

                    String keyid = intentextra.getStringExtra("keyid");


                    FirebaseUser userObj = FirebaseAuth.getInstance().getCurrentUser();

                    commentInput.getText().clear();
                    String authorId = userObj.getUid();
                    // Stored in the same pattern that loadComments and ArticleListener parse to
                    // build their relative labels.
                    String time = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss").format(new Date(System.currentTimeMillis()));

                    classcomments comments = new classcomments(authorId, text, time);

                    // The notification also carries the category and the article key, plus a fixed
                    // "0".
                    classcommentsnotif commentsnotif = new classcommentsnotif(authorId, text, time, category, keyid, "0");


                    postComment(comments, keyid, commentsnotif);

                }
            }
        });
    }




}
