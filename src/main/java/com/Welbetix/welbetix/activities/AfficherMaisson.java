/*
 * Shows one real-estate post from the Firebase Realtime Database, found under
 * Statut/Vente_achat/Immobilier by the keyid intent extra, with its photos, owner, likes and
 * comments. onCreate binds the views, shows a loading dialog and starts a one-shot read whose
 * PostListener fills the package-visible fields and views of this activity and wires the buttons.
 * Comments live in a full-screen popup: onShowPopup opens it, loadComments rebuilds the list,
 * addComment writes a comment plus a notification copy under the owner, and confirmDeleteComment
 * removes both copies. addComment and confirmDeleteComment read ownerId, and addComment also reads
 * commentsRef, which PostListener sets, so the post must have loaded before they run.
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

public class AfficherMaisson extends AppCompatActivity {

    TextView  ownerNameText, timeText;
    /**
     * Post fields are written by PostListener when the post arrives. commentText, commentTime,
     * commentKey, commenterId and commenterName are scratch values overwritten for each comment
     * loaded.
     */
    String       ownerId, roomCount, area, description, price, wilaya, title, photoUrl, ownerName, ownerPhoto, commenterId, commenterName, postTime, commentText, commentTime, commentKey;
    int likeCount ;
    /**
     * postRef first points at the post node, then PostListener replaces it with the top-level
     * listedejaime node; commentsRef is the owner's mes_statut/Comments node and stays null until
     * PostListener sets it.
     */
    DatabaseReference  postRef, commentsRef;
    TextView titleText,descriptionText,wilayaText,areaText, priceText,  roomsText;
    CircleImageView currentImage ,ownerAvatar;
    ImageButton  backButton,deleteButton;
    FirebaseDatabase database;
    /**
     * photoUrls is appended to by AlbumListener and never cleared here; commentKeys is replaced
     * with a fresh list on every loadComments pass.
     */
    ArrayList<String> photoUrls=new ArrayList<>(), commentKeys=new ArrayList<>();
    /**
     * photoIndex is the next album slot AlbumListener reads, photo0 first; it starts at zero and
     * is not reset here.
     */
    int photoIndex=0 ,  commentCount=0;
    ViewPager photoPager;
    ListView commentsList;
    LoadingDialog loadingDialog;
    TextView toolbarTitle;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_afficher_maisson);

        loadingDialog = new LoadingDialog(this);
        // Stays up until PostListener has filled the text fields and dismisses it.
        loadingDialog.showLoading();

        toolbarTitle = findViewById(R.id.toolbar_title);
        toolbarTitle.setText("Immobilier");
        ownerAvatar =  findViewById(R.id.imgutilisateur);
        photoPager =  findViewById(R.id.imgpc);
        titleText =  findViewById(R.id.titrepc);
        descriptionText = findViewById(R.id.putdescrip);
        wilayaText =  findViewById(R.id.putwileya);
        areaText =  findViewById(R.id.putSuperficie);
        roomsText =  findViewById(R.id.putnmbrRoom);
        priceText =  findViewById(R.id.putprix);
        ownerNameText = findViewById(R.id.name);
        timeText =  findViewById(R.id.time);
        FirebaseDatabase.getInstance().getReference("User").orderByChild("date").addListenerForSingleValueEvent(new ValueEventListener(){
            @Override public void onCancelled(DatabaseError error) {}
            @Override  public void onDataChange(DataSnapshot snapshot) {

            }
        });

        currentImage = findViewById(R.id.imagecurrent);
        FirebaseUser currentUser = FirebaseAuth.getInstance().getCurrentUser();

        String downloadUrl =currentUser.getPhotoUrl()==null ?"":currentUser.getPhotoUrl().toString();
        if(currentUser.getPhotoUrl()!=null) {
            Glide.with(this).load(downloadUrl).into(currentImage);
        }

        Intent intent=getIntent();
        String currentUserId=FirebaseAuth.getInstance().getCurrentUser().getUid();
        // The post's database key; every post path in this class is built from it.
        String postKey=intent.getStringExtra("keyid");

        final LinearLayout commentsSection =findViewById(R.id.affcmnttext);

        // Separate one-shot read that only decides whether the comments section is shown: it
        // becomes visible when the post has a Comments child and otherwise keeps its layout
        // visibility.
        FirebaseDatabase.getInstance().getReference("Statut").child("Vente_achat").child("Immobilier").child(postKey).addListenerForSingleValueEvent(new ValueEventListener() {

            public void onCancelled(DatabaseError error) {

            }
            public void onDataChange(DataSnapshot snapshot) {
                if (snapshot.hasChild("Comments")){
                    commentsSection.setVisibility(View.VISIBLE);
                }
            }
        });
        postRef=FirebaseDatabase.getInstance().getReference("Statut").child("Vente_achat").child("Immobilier").child(postKey);
        // PostListener gets this activity so it can write the post fields and views directly.
        postRef.addListenerForSingleValueEvent(new PostListener(this, postKey, currentUserId, intent));

    }

    /**
     * Rebuilds the whole comment list each time the post's "Comments" node reports, and puts the
     * result on commentsView.
     */
    public void loadComments( final ListView commentsView){
        final String postKey= getIntent().getStringExtra("keyid");
        FirebaseDatabase.getInstance().getReference("Statut").child("Vente_achat").child("Immobilier").child(postKey).child("Comments").addListenerForSingleValueEvent(new ValueEventListener() {
            public void onCancelled(DatabaseError error) {
            }
            public void onDataChange(DataSnapshot snapshot) {
                // Six parallel lists: position i in each belongs to the same comment, in the order
                // the snapshot lists its children. Every adapter built below shares these same
                // lists.
                final ArrayList<String> commentTexts = new ArrayList<String>();
                final ArrayList<String> commentersNames = new ArrayList<String>();
                final ArrayList<String> commentersPhotos = new ArrayList<String>();
                final ArrayList<String> commentsDates = new ArrayList<String>();
                final ArrayList<String> commentersIds = new ArrayList<String>();
                final ArrayList<String> commentsKeys = new ArrayList<String>();
                commentKeys = new ArrayList<String>();
                for (DataSnapshot child : snapshot.getChildren()){
                    commentKeys.add(child.getKey());
                    commentKey =child.getKey();
                    commentText=String.valueOf(child.child("comments").getValue());
                    commentTime =String.valueOf(child.child("date").getValue());

                    // Same pattern onShowPopup uses when saving a comment, so stored dates parse
                    // back here.
                    final SimpleDateFormat  dateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
                    // Now is formatted and parsed again with the same pattern, so both dates drop
                    // their milliseconds before they are compared.
                    String  nowText = dateFormat.format(new Date(System.currentTimeMillis()));

                    // Turn the stored date into a relative time label
                    try {

                        final Date commentDate = dateFormat.parse(commentTime);
                        final Date nowDate = dateFormat.parse(nowText);
                        // Each unit below is whole-number division of this millisecond gap.
                        // Example: a comment 90 minutes old gives minutes 90, hours 1, days 0, so
                        // the hours branch wins and the label is 1 followed by the h string.
                        final long diff = nowDate.getTime() - commentDate.getTime();
                        final long minutes=diff / (60 * 1000);
                        final long hours=diff / (60 * 60 * 1000);
                        final long days=diff / (24 * 60 * 60 * 1000);
                        // 7 * 24 * 60 * 60 * 1000 is 604,800,000, still inside int range, so the
                        // int product is exact before the long division.
                        final long weeks=diff / (7 * 24 * 60 * 60 * 1000);
                        // average month length in milliseconds
                        final long months=(long)(diff / 2.6279999994240003E9);
                        final long years=diff / (365L * 24 * 60 * 60 * 1000);
                        final  String min = String.valueOf(minutes);
                        final  String heure = String.valueOf(hours);
                        final  String jours =String.valueOf(days);
                        final  String semaine = String.valueOf(weeks);
                        final  String moi = String.valueOf(months);


                        // The first matching unit wins, smallest first. A gap of a year or more
                        // matches none, so commentTime keeps the stored date text.
                        if (minutes<1) {
                            commentTime=getResources().getString(R.string.justnow);
                        }else if (hours<1) {
                            commentTime=(min+getResources().getString(R.string.min));
                        }else if (days < 1) {
                            commentTime=heure + getResources().getString(R.string.h);
                        }else if (weeks<1) {
                            commentTime=jours+" jrs";
                        }else if (months<1) {
                            // Example: 10 days gives weeks 1 and months 0, so this branch yields 1
                            // followed by Semaine.
                            commentTime=semaine+"  Semaine";
                        }
                        else if (years<1) {
                            commentTime=moi+"  mois";

                        }



                    } catch (final ParseException e) {
                        // On a date that does not parse, commentTime keeps the raw stored value
                        // and the comment is still listed.
                        e.printStackTrace();
                    }

                    commenterId=String.valueOf(child.child("userid").getValue());
                    commentTexts .add(commentText);
                    commentsDates.add(commentTime);
                    commentersIds.add(commenterId);
                    commentsKeys.add(commentKey);
                    // Name and photo start empty and are filled in place by the user lookups
                    // below.
                    commentersNames.add("");
                    commentersPhotos.add("");
                }

                // There is one user lookup per commenter, and the adapter is rebuilt after every
                // reply. Each reply fills its comment's place; until it arrives, the name and
                // photo there are empty.
                for (int i = 0; i <  commentersIds.size(); i++) {
                    // index is captured so each reply writes to its own comment's slot, whatever
                    // order the replies come in.
                    final int index = i;
                    // With no comments this loop runs zero times, so no adapter is set and the
                    // list keeps what it showed before.
                    FirebaseDatabase.getInstance().getReference("User").child(commentersIds.get(i)).orderByChild("date").addListenerForSingleValueEvent(new ValueEventListener(){
                        @Override public void onCancelled(DatabaseError error) {}

                        @Override  public void onDataChange(DataSnapshot userSnapshot) {
                            commenterName =String.valueOf(userSnapshot.child("nom").getValue());
                            String commenterPhoto = String.valueOf(userSnapshot.child("photo").getValue());
                            commentersNames.set(index, commenterName);
                            commentersPhotos.set(index, commenterPhoto);
                            // A new adapter over the same lists on each reply; the latest one
                            // holds every name and photo that has arrived so far.
                            CommentsAdapter commentsAdapter=new CommentsAdapter(AfficherMaisson.this, commentTexts,commentersNames,commentersPhotos,commentsDates, commentersIds, commentsKeys);
                            commentsView.setAdapter(commentsAdapter);

                        }
                    });

                }

            }});
    }
    private void addComment( final classcomments commentaires, final String postKey, final classcommentsnotif notifcmnt){
        final DatabaseReference comentRef = FirebaseDatabase.getInstance().getReference("Statut").child("Vente_achat").child("Immobilier").child(postKey).child("Comments");
        // push().getKey() makes a new unique child key without writing anything; the notification
        // copy reuses it so confirmDeleteComment can remove both by one key.
        final String cmntkey = comentRef.push().getKey();
        final String keyuser= FirebaseAuth.getInstance().getCurrentUser().getUid();
        // The writes wait until this one-shot read of Comments returns; the snapshot itself is not
        // used.
        comentRef.addListenerForSingleValueEvent(new ValueEventListener(){
            public void onCancelled(DatabaseError error) {
            }
            public void onDataChange(DataSnapshot snapshot) {
                comentRef.child(cmntkey).setValue(commentaires);
                // ownerId and commentsRef come from PostListener, so this needs the post to have
                // loaded. A comment on one's own post gets no notification copy.
                if(!ownerId.equals(keyuser)){
                    commentsRef.child(cmntkey).setValue(notifcmnt);
                }
                commentCount = 0;
                // Reloads into the popup's list, which onShowPopup stored in commentsList.
                loadComments(commentsList);
            }

        });
    }
    public void onShowPopup(View v) {
        final AlertDialog.Builder mBuilder = new AlertDialog.Builder(this);
        final View mView = getLayoutInflater().inflate(R.layout.fb_popup_layout, null);

         // setLayout is applied after show(), stretching the shown dialog's window to full screen.
         mBuilder.setView(mView); final Dialog dialog = mBuilder.create(); dialog.show();dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // commentsList is kept in a field so addComment can refresh this same list after a send.
        commentsList = mView.findViewById(R.id.commentsListView);loadComments(commentsList);
        final EditText getcmnt = mView.findViewById(R.id.getcmnt);
        ImageButton sendcmnt = mView.findViewById(R.id.sendcmnt);
        sendcmnt.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                final String text = getcmnt.getText().toString();
                // Empty input is ignored; whitespace-only text is not, since only isEmpty is
                // checked.
                if (!text.isEmpty()) {
                    Intent intent=getIntent();
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                    final String postKey=intent.getStringExtra("keyid");
                    FirebaseUser currentUser = FirebaseAuth.getInstance().getCurrentUser();
                    getcmnt.getText().clear();
                    final String keyid=currentUser.getUid();
                    // Timestamp in the pattern loadComments and PostListener parse; changing it
                    // here means changing it there too.
                    String  commenttime = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss").format(new Date(System.currentTimeMillis()));
                    classcomments commentaires=new classcomments(keyid,text,commenttime);
                    classcommentsnotif notifcmnt=new classcommentsnotif(keyid,text,commenttime,"Immobilier",postKey,"0");
                    addComment(commentaires,postKey,notifcmnt);

                }
            }
        });

    }

    public void confirmDeleteComment(final String commentKey , String userid){

        final String postKey =getIntent().getStringExtra("keyid");
        FirebaseUser currentUser = FirebaseAuth.getInstance().getCurrentUser();
        // Only the comment's author or the user whose id matches the Adminid string gets the
        // dialog; for anyone else the call does nothing.
        if(currentUser.getUid().equals(userid) || currentUser.getUid().equals(getResources().getString(R.string.Adminid) )) {
            final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);

            dialogBuilder.setTitle(getResources().getString(R.string.Suprimer));
            dialogBuilder.setMessage(getResources().getString(R.string.Suprimercmnt));
            dialogBuilder.setCancelable(true);
            dialogBuilder.setNegativeButton(getResources().getString(R.string.Annuler), new DialogInterface.OnClickListener() {
                public void onClick(final DialogInterface dialog, final int id) {
                }
            });
            dialogBuilder.setPositiveButton(getResources().getString(R.string.Suprimer), new DialogInterface.OnClickListener() {
                public void onClick(final DialogInterface dialog, final int id) {

                    DatabaseReference deleteCommentFromImmobilier =FirebaseDatabase.getInstance().getReference("Statut").child("Vente_achat").child("Immobilier").child(postKey).child("Comments").child(commentKey);
                    // The owner's notification copy shares the comment's key; for an owner's own
                    // comment no copy was written at this path.
                    DatabaseReference deleteCommentFromprofile = FirebaseDatabase.getInstance().getReference("User").child(ownerId).child("mes_statut").child("Comments").child(commentKey);
                    deleteCommentFromImmobilier.removeValue();
                    deleteCommentFromprofile.removeValue();
                    // Finishes and restarts with the same intent, so keyid carries over and the
                    // post and its comments are read again.
                    finish();
                    startActivity(getIntent());

                }
            });
            final AlertDialog dialog = dialogBuilder.create();
            dialog.show();
        }
    }

    /**
     * Opens Profileinformation with the same three extras ProfileClickListener sends for the
     * owner.
     */
    public void openProfile(String userId,String name ,  String userPhoto){
        Intent intent = new Intent(getBaseContext(), Profileinformation.class);
        intent.putExtra("userid", userId );
        intent.putExtra("userphoto", userPhoto );
        intent.putExtra("name", name );
        startActivity(intent);
    }

}
