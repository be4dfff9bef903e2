/*
 * Shows one computer listing stored under Statut/Vente_achat/ordinateurs/<keyid>, where keyid
 * comes from the launching intent. onCreate binds the views and hands the post read to
 * OrdinateurLoader, which fills the owner and reference fields that the comment methods later
 * depend on. Comments live under the post's Comments node. onShowPopup opens a full-screen dialog
 * that lists them through loadComments and sends new ones through postComment, which also copies
 * each comment to the owner's mes_statut/Comments when someone else writes it. deleteComment
 * removes both copies by their shared key and restarts the screen to refresh it.
 */
package com.Welbetix.welbetix.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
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

public class AfficherOrdinateur extends AppCompatActivity {
    ViewPager imagePager;
    ArrayList<String> photoUrls = new ArrayList<>();
    TextView titleView, descriptionView, stateView, wilayaView, brandView, processorView, ramView, priceView, sizeView, deliveryView, nameView, timeView;
    String photoUrl, description, title, state, brand, processor, price, delivery, wilaya, screen, ram, date;
    /**
     * likes is copied from the post's likes child by OrdinateurLoader.
     */
    int likes, photoIndex = 0;
    CircleImageView ownerAvatar, currentUserAvatar;
    FirebaseDatabase database;
    TextView toolbarTitle;
    /**
     * Points first at the post node so onCreate can attach OrdinateurLoader; that loader then
     * repoints it at the root listedejaime node.
     */
    DatabaseReference likesRef;
    ImageButton deleteButton, backButton;
    /**
     * ownerId is the post's userid, set in OrdinateurLoader; postComment and deleteComment read
     * it, so they must not run before that load has answered.
     */
    String ownerId, ownerPhoto, ownerName,commentKey ,commentUserId , commentText,commentDate , userName;
    /**
     * The post owner's mes_statut/Comments node, assigned in OrdinateurLoader; postComment writes
     * notification copies here under the same key as the comment itself.
     */
    DatabaseReference commentsRef;
    /**
     * The popup's list, set by onShowPopup and kept so postComment can reload the same view after
     * a send.
     */
    ListView commentsList;
    LoadingDialog loadingDialog;
    int commentCount;

    /**
     * Writes one comment under a fresh push key of the post's Comments node. The write waits for a
     * single read of that node. It then stores the comment, stores the notification copy in
     * commentsRef under the same key unless the commenter is the owner, and reloads commentsList.
     * ownerId, commentsRef and commentsList must already be set.
     */
    private void postComment(final classcomments comment, final String keyid , final classcommentsnotif commentnotif){
        final DatabaseReference postRef = FirebaseDatabase.getInstance()
                .getReference("Statut")
                .child("Vente_achat")
                .child("ordinateurs")
                .child(keyid)
                .child("Comments");
        // The key is generated locally before the read, so the comment and its notification copy
        // share it, which lets deleteComment remove both by one key.
        final String commentkeyid = postRef.push().getKey();
        final String userid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        postRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onCancelled(DatabaseError databaseError) {
            }

            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                postRef.child(commentkeyid).setValue(comment);
                // A user commenting on their own post gets no notification copy.
                if(!ownerId.equals(userid)){
                    commentsRef.child(commentkeyid).setValue(commentnotif);
                }
                // The list is reloaded from the server so the new comment appears among the
                // others.
                commentCount = 0;
                loadComments(commentsList);
            }
        });
    }
    public void openProfile(String userid,String name,String userphoto){
        Intent intent = new Intent(this.getBaseContext() ,Profileinformation.class);
        intent.putExtra("userid",userid);
        intent.putExtra("userphoto",userphoto);
        intent.putExtra("name",name);
        startActivity(intent);
    }
    /**
     * Only the comment's author, or the account whose uid matches the Adminid string resource,
     * gets the confirmation dialog; for anyone else the call does nothing. Confirming removes the
     * comment from the post and the owner's copy with the same key, then restarts this activity.
     */
    public void deleteComment(final String commentkey , final String userid ){
        final String keyid = getIntent().getStringExtra("keyid");
        final FirebaseUser user =  FirebaseAuth.getInstance().getCurrentUser();
        if(user.getUid().equals(userid)||user.getUid().equals(getResources().getString(R.string.Adminid))){
            final AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(getResources().getString(R.string.Suprimer));
                builder.setMessage(getResources().getString(R.string.Suprimercmnt));
                builder.setCancelable(true);

                // Cancel only closes the dialog.
                builder.setNegativeButton(getResources().getString(R.string.Annuler), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                    }
                });

                builder.setPositiveButton(getResources().getString(R.string.Suprimer), new DialogInterface.OnClickListener() {
                 public void onClick(DialogInterface dialog, int which)
                   {
                       final DatabaseReference commentRef = FirebaseDatabase.getInstance()
                               .getReference("Statut")
                               .child("Vente_achat")
                               .child("ordinateurs")
                               .child(keyid)
                               .child("Comments")
                               .child(commentkey);
                       final DatabaseReference notifRef = FirebaseDatabase.getInstance()
                               .getReference("User")
                               .child(ownerId)
                               .child("mes_statut")
                               .child("Comments")
                               .child(commentkey);

                       // Both removals are fired without waiting for completion; the notification
                       // path holds nothing when the author was the owner, since postComment
                       // skipped that copy.
                       commentRef.removeValue();
                       notifRef.removeValue();
                       // finish followed by startActivity(getIntent()) rebuilds the screen with
                       // the same keyid extra, which reloads the post and its comments from
                       // scratch.
                       finish();
                       startActivity(getIntent());
                   }
               });
                builder.create().show();
                 }
    }
    /**
     * Reads the post's Comments once and shows them in listView. The first pass builds parallel
     * lists in snapshot order with blank names and photos. The second pass starts one user read
     * per comment, and each answer fills its own index and sets a fresh adapter over all the
     * lists, so rows gain names and photos as answers arrive. With no comments no adapter is set
     * and the list keeps what it had.
     */
    public void loadComments(ListView listView){
        final String keyid = getIntent().getStringExtra("keyid");
        FirebaseDatabase db = FirebaseDatabase.getInstance();
        DatabaseReference dd = db
                .getReference("Statut")
                .child("Vente_achat")
                .child("ordinateurs")
                .child(keyid)
                .child("Comments");
        dd
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }

                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        final ArrayList<String> texts = new ArrayList<>();
                        final ArrayList<String>names = new ArrayList<>();
                        final ArrayList<String> times = new ArrayList<>();
                        final ArrayList<String> commentPhotos = new ArrayList<>();
                        final ArrayList<String> userIds = new ArrayList<>();
                        final ArrayList<String> l = new ArrayList<>();

                        // Rebuilt on each load so it holds only the keys of the latest read, in
                        // snapshot order.
                        commentKeys = new ArrayList<>();
                        for(DataSnapshot commentSnapshot : dataSnapshot.getChildren()){
                            commentKeys.add(commentSnapshot.getKey());
                            commentKey = commentSnapshot.getKey();
                            commentText = String.valueOf(commentSnapshot.child("comments").getValue());
                            commentDate = String.valueOf(commentSnapshot.child("date").getValue());
                            // This is the same pattern the send button in onShowPopup uses to
                            // stamp dates; a stored date in any other form fails to parse.
                            SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
                            // Turn the stored date into a relative time label
                            try {
                                final Date postDate = dateFormat.parse(commentDate);
                                // Formatting then parsing the current time through the same
                                // pattern drops milliseconds, so both dates are compared at
                                // whole-second precision in the default time zone.
                                final String currentDateandTime = dateFormat.format(new java.util.Date(System.currentTimeMillis()));
                                final Date currentDate = dateFormat.parse(currentDateandTime);
                                // diff is in milliseconds; every unit below comes from dividing
                                // it, and the fractions are dropped.
                                long diff = (currentDate.getTime() - postDate.getTime())  ;
                                long minutes = diff /60000;
                                long hours = diff / 3600000;
                                long days = diff/86400000;
                                long weeks = diff/604800000;
                                // months divides by a floating-point constant and truncates the
                                // result to a long.
                                final  long months =(long) (diff / 2.6279999994240003E9);
                                long years =(diff / 31536000000L);
                                final String m = String.valueOf(minutes);
                                final String h = String.valueOf(hours);
                                final String d = String.valueOf(days);
                                final String w = String.valueOf(weeks);
                                final String mm = String.valueOf(months);
                                // The first larger unit that is still zero picks the label. For
                                // example, diff = 5,400,000 ms gives minutes 90, hours 1 and days
                                // 0, so the label becomes "1" plus the h string. At a year or more
                                // no branch matches and commentDate keeps the raw stored text.
                                if(minutes < 1){
                                    commentDate =  getResources().getString(R.string.justnow) ;
                                }else if (hours < 1) {
                                    commentDate = m + getResources().getString(R.string.min);
                                } else if (days < 1) {
                                    commentDate = h + getResources().getString(R.string.h);
                                } else if (weeks < 1) {
                                    commentDate = d + " jrs";
                                } else if (months < 1) {
                                    commentDate = w + "  Semaine";
                                } else if(years < 1){
                                    commentDate = mm + "  mois";
                                }
                            } catch (ParseException e) {
                                // On a parse failure commentDate also keeps the raw stored text.
                                e.printStackTrace();
                            }

                            commentUserId = String.valueOf(commentSnapshot.child("userid").getValue());
                            texts.add(commentText);
                            times.add(commentDate);
                            userIds.add(commentUserId);
                            // l carries the same comment keys as commentKeys and is handed to the
                            // adapter.
                            l.add(commentKey);
                            // Placeholders keep every list the same length so the user reads below
                            // can write by index.
                            names.add("");
                            commentPhotos.add("");
                             }
                        // One single read per comment; each answer fills its comment's row.
                        for (int i = 0; i < userIds.size(); i++) {
                            // A copy of i for the callback, so names and photos land at the right
                            // row whatever order the answers come back in.
                            final int index = i;
                            DatabaseReference rr =  FirebaseDatabase.getInstance()
                                    .getReference("User")
                                    .child(userIds.get(i));
                            rr .orderByChild("date").addListenerForSingleValueEvent(
                                    new ValueEventListener() {
                                @Override
                                public void onCancelled(DatabaseError databaseError) {

                                }

                                @Override
                                public void onDataChange(DataSnapshot dataSnapshot) {
                                            // A missing nom or photo child becomes the text "null"
                                            // through String.valueOf.
                                            userName = String.valueOf(dataSnapshot.child("nom").getValue());
                                            String commenterPhoto = String.valueOf(dataSnapshot.child("photo").getValue());
                                            names.set(index, userName);
                                            commentPhotos.set(index, commenterPhoto);
                                    // The adapter is rebuilt on every answer, so with N comments
                                    // it is replaced N times, and only after the last answer do
                                    // all rows show names and photos.
                                    CommentsAdapter adapter = new CommentsAdapter(
                                            AfficherOrdinateur.this,
                                            texts,
                                            names,
                                            commentPhotos,
                                            times,
                                            userIds,
                                            l
                                    );
                                    listView.setAdapter(adapter);

                                }
                            });
                                    }


                        }
                });
    }

    /**
     * Keys of the comments from the most recent loadComments, in display order.
     */
    ArrayList<String> commentKeys = new ArrayList<>();
    /**
     * Shows the loading dialog, binds the listing views, loads the signed-in user's avatar and
     * reveals the comments area when the post has any. It then starts the post read whose
     * callback, OrdinateurLoader, fills the views and dismisses the loading dialog. It needs a
     * signed-in user and a keyid extra.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.afficher_ordinateur);
        loadingDialog = new LoadingDialog(AfficherOrdinateur.this);
        // Dismissed in OrdinateurLoader once the post data has been applied.
        loadingDialog.showLoading();
        ownerAvatar = findViewById(R.id.imgutilisateur);
        imagePager = findViewById(R.id.imgpc);
        titleView = findViewById(R.id.titrepc);
        descriptionView = findViewById(R.id.putdescrip);
        stateView = findViewById(R.id.putetat);
        wilayaView = findViewById(R.id.putwileya);
        brandView = findViewById(R.id.putmarque);
        processorView = findViewById(R.id.putprocesseur);
        ramView = findViewById(R.id.putRam);
        priceView = findViewById(R.id.putprix);
        sizeView = findViewById(R.id.putTaille);
        deliveryView = findViewById(R.id.putlivraison);
        nameView = findViewById(R.id.name);
        timeView = findViewById(R.id.time);
        toolbarTitle = findViewById(R.id.toolbar_title);
        toolbarTitle.setText("Ordinateurs");

        DatabaseReference usersRef = FirebaseDatabase.getInstance().getReference("User");
        usersRef.orderByChild("date").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onCancelled(DatabaseError databaseError) {

                }

            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                    }
        });
        currentUserAvatar = findViewById(R.id.imagecurrent);
        FirebaseDatabase.getInstance().getReference();
        final FirebaseUser user =  FirebaseAuth.getInstance().getCurrentUser();
        String currentUserPhoto  ;
        // With no profile photo the avatar keeps its layout image and no Glide load starts.
        if (user.getPhotoUrl() == null){
            currentUserPhoto ="";
        }else{
            currentUserPhoto = user.getPhotoUrl().toString();
        }
        if (user.getPhotoUrl() != null) {
            com.bumptech.glide.Glide.with(this).load(currentUserPhoto).into(currentUserAvatar);
        }
        final Intent intent = getIntent();
        final String currentUserId = FirebaseAuth.getInstance().getCurrentUser().getUid();
        // keyid selects the post; every Firebase path for the post and its comments is built from
        // it.
        final String keyid = intent.getStringExtra("keyid");
        FirebaseDatabase dd = FirebaseDatabase.getInstance();
        final LinearLayout commentsLayout =  findViewById(R.id.affcmnttext);
         dd.getReference("Statut")
                 .child("Vente_achat")
                 .child("ordinateurs")
                 .child(keyid)
                 .addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onCancelled(DatabaseError databaseError) {

            }

            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // The comments area stays hidden unless the post already has a Comments child.
                if(dataSnapshot.hasChild("Comments")){
                    commentsLayout.setVisibility(View.VISIBLE);
                }
            }
        });
         likesRef = FirebaseDatabase.getInstance().getReference("Statut")
                .child("Vente_achat")
                .child("ordinateurs")
                .child(keyid);

         // OrdinateurLoader receives this activity and the current uid so its callbacks can write
         // fields and compare ownership.
         likesRef.addListenerForSingleValueEvent(new OrdinateurLoader(this, keyid, currentUserId, intent));
    }
    /**
     * Opens a full-screen dialog with the comment list and an input box. The list is stored in
     * commentsList before loading so postComment can later reload the same view.
     */
    public void onShowPopup(View view) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(AfficherOrdinateur.this);
        final View popupView = getLayoutInflater().inflate(R.layout.fb_popup_layout, null);
        builder.setView(popupView);
        Dialog dialog = builder.create();
        dialog.show();
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        commentsList = popupView.findViewById(R.id.commentsListView);
        loadComments(commentsList);

        final EditText comment = popupView.findViewById(R.id.getcmnt);
        ImageButton sendButton = popupView.findViewById(R.id.sendcmnt);
        final Intent intent = getIntent();
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = comment.getText().toString();
                // Empty input is ignored; whitespace-only text is still sent.
                if (!text.isEmpty() ) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    // toggleSoftInput flips the keyboard's current state rather than only hiding
                    // it.
                    imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT,0);

                    String keyid = intent.getStringExtra("keyid");
                    final FirebaseUser user =  FirebaseAuth.getInstance().getCurrentUser();
                    final String userid = user.getUid();
                    // text was read above, so clearing the field here does not lose it.
                    comment.getText().clear();
                    user.getDisplayName();
                    SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
                    // Stamped in the same MM/dd/yyyy HH:mm:ss pattern that loadComments parses, so
                    // the new comment shows as just now.
                    final String currentDateandTime = dateFormat.format(new java.util.Date(System.currentTimeMillis()));
                    final classcomments comment = new classcomments(userid, text   , currentDateandTime);

                    // The notification copy also records the category ordinateurs and the post
                    // key.
                    final classcommentsnotif commentnotif = new classcommentsnotif(userid,text, currentDateandTime ,   "ordinateurs", keyid, "0");
                    postComment(comment, keyid , commentnotif);
                }
            }
        });

    }
}
