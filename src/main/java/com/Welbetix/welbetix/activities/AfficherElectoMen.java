/*
 * Shows one listing stored under Statut/Vente_achat/Electromenage/<keyid>, where keyid comes from
 * the starting intent, and manages its comments. onCreate binds the views and shows the loading
 * dialog. It reads the item once to reveal the comments section, then reads it again through
 * ItemDataListener, which fills the fields and views, sets sellerid and sellerCommentsRef, and
 * dismisses the dialog. The comments popup loads comments through loadComments, and sending goes
 * through saveComment, which writes the comment and a seller notification under one shared key and
 * then reloads the list. deleteComment removes both entries by that same key.
 */
package com.Welbetix.welbetix.activities;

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
import com.google.firebase.database.ValueEventListener;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Fields are package-private because ItemDataListener writes item data, seller data and view
 * references straight into them.
 */
public class AfficherElectoMen extends AppCompatActivity {
    LoadingDialog loadingDialog ;
    TextView toolbarTitle;

    CircleImageView sellerImage ;
    ImageButton backButton ;
    ImageButton deleteButton;
    ViewPager viewPager ;
    TextView titletext;
    TextView desctext ;
    TextView etattext;
    TextView wilayatext;
    TextView markextext;
    TextView livraisontext ;
    TextView prixtext ;
    ListView commentslistview ;
    DatabaseReference likesRef ;
    FirebaseDatabase mfirebasedatabase ;
    /**
     * Holds the count read with the item. Like taps change it locally by one, while the stored
     * total is changed separately through a server increment.
     */
    int likes ;

    TextView name ;
    TextView time;
    String sellerName;

    String description ;
    String state ;
    String brand ;
    String price ;
    String title ;
    String wilaya ;
    String sellerid;
    String sellerPhoto;
    String photo;
    String delivery;
    /**
     * Filled by the album read in ItemDataListener. Deleting the item removes each of these URLs
     * from Firebase Storage.
     */
    ArrayList<String> photoUrls = new ArrayList<>();
    /**
     * Suffix of the next photo key to read, so after photo0 and photo1 it is 2.
     */
    int photoIndex=0;
    String commentsUserName;
    CircleImageView imagecurrent;
    String commentText;
    /**
     * Replaced by every loadComments read. Deleting the item uses it to remove the seller's
     * notification entries, so it stays empty until the comments popup has been opened.
     */
    ArrayList<String> commentKeys = new ArrayList<String>();
    String date;
    String commentDate;
    String keyy;
    String userid;
    int position;
    /**
     * Points to User/<sellerid>/mes_statut/Comments once ItemDataListener has run.
     */
    DatabaseReference sellerCommentsRef;

    /**
     * keyid is the item key. The comment and its notification are stored under the same pushed
     * key, which is what lets deleteComment remove both with one comment key. Requires a signed-in
     * user, since getCurrentUser() is dereferenced directly.
     */
    private void saveComment(classcomments comm, String keyid, classcommentsnotif notif) {
        String currentUserId = FirebaseAuth.getInstance().getCurrentUser().getUid();
        DatabaseReference commentsRef=FirebaseDatabase.getInstance().getReference("Statut").child("Vente_achat").child("Electromenage").child(keyid).child("Comments");
        // push().getKey() creates a unique key locally and writes nothing by itself.
        String commentKey= commentsRef.push().getKey();
        // The single read only delays the writes until the callback runs, and its snapshot is not
        // used. onCancelled does nothing, so if the read fails nothing is written.
        commentsRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onCancelled(DatabaseError error) {

            }
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                commentsRef.child(commentKey).setValue(comm);

                // sellerid and sellerCommentsRef are only set once ItemDataListener has received the
                // item, so a comment sent before that point has neither.
                if (!sellerid.equals(currentUserId)) {
                sellerCommentsRef.child(commentKey).setValue(notif);
                }
                position = 0 ;

                // commentslistview is assigned in onShowPopup, so the reload fills the list in the
                // open popup.
                loadComments(commentslistview);

            }
        });

    }

    /**
     * Passes the same three extras (userid, userphoto, name) that the seller image click in
     * ItemDataListener passes to Profileinformation.
     */
    public void openProfile(String userid, String name ,String photo) {
        Intent a = new Intent(getBaseContext(), Profileinformation.class);
        a.putExtra("userid", userid);
        a.putExtra("userphoto", photo );
        a.putExtra("name", name );
        startActivity(a);
    }
    /**
     * keyid here is the comment key and commentUserId is its author. Only the author or the
     * account whose uid equals R.string.Adminid gets the confirmation dialog; for anyone else the
     * call does nothing.
     */
    public void  deleteComment(String keyid, String commentUserId){

        Intent intent = getIntent();
        // The item key is read again from the intent rather than passed in.
        String key = intent.getStringExtra("keyid");
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        String currentUserId = user.getUid();
        String admin=getResources().getString(R.string.Adminid);
        if (currentUserId.equals(commentUserId) || currentUserId.equals(admin)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getResources().getString(R.string.Suprimer));
            builder.setMessage(getResources().getString(R.string.Suprimercmnt));
            builder.setCancelable(true);
            builder.setNegativeButton(getResources().getString(R.string.Annuler), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dia, int id) {

                }
            });
            builder.setPositiveButton(getResources().getString(R.string.Suprimer), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dia, int id) {

                    DatabaseReference mydatabase= FirebaseDatabase.getInstance().getReference("Statut").child("Vente_achat").child("Electromenage").child(key).child("Comments").child(keyid); // delete comments from vente and achat table
                    // The notification entry shares the comment's key because saveComment wrote
                    // both with the same push key.
                    DatabaseReference notif= FirebaseDatabase.getInstance().getReference("User").child(sellerid).child("mes_statut").child("Comments").child(keyid);
                    mydatabase.removeValue();
                    notif.removeValue();
                    // Finishing and then restarting with the same intent reloads the whole screen,
                    // including the comment list and the item data.
                    finish();
                    startActivity(getIntent());
                }
            });
            AlertDialog dialog = builder.create();
            dialog.show();
        }
    }
    /**
     * Reads the item's Comments once and builds parallel lists, one slot per comment in snapshot
     * order. It then looks up each author's name and photo and sets a CommentsAdapter on listView.
     */
    public void  loadComments(ListView listView){
        Intent intent = getIntent();
        String itemKey = intent.getStringExtra("keyid");
        DatabaseReference  commentsRef= FirebaseDatabase.getInstance().getReference("Statut").child("Vente_achat").child("Electromenage").child(itemKey).child("Comments");

        ValueEventListener commentsListener = new ValueEventListener() {
            @Override
            public void onCancelled(DatabaseError error) {

            }

            @Override
            public void onDataChange(DataSnapshot snapshot) {
                ArrayList<String> commentsText = new ArrayList<>();
                ArrayList<String> commentsnames = new ArrayList<>();
                ArrayList<String> commentsPhoto = new ArrayList<>();
                ArrayList<String> comments_date = new ArrayList<>();
                ArrayList<String> comment_userid = new ArrayList<>();
                ArrayList<String> keys = new ArrayList<>();

                // A fresh list on every read, so commentKeys always matches the latest snapshot
                // rather than growing.
                commentKeys = new ArrayList<String>();
                for (DataSnapshot commentSnapshot : snapshot.getChildren()) {
                    commentKeys.add(commentSnapshot.getKey());
                    keyy = commentSnapshot.getKey();
                    commentText = String.valueOf(commentSnapshot.child("comments").getValue());
                    commentDate = String.valueOf(commentSnapshot.child("date").getValue());
                    // Both dates go through the same pattern, which has no time zone, so the
                    // current time is cut to whole seconds and both sides use the device's default
                    // zone. Example: a 90-minute gap gives minutes 90, hours 1 and days 0, so the
                    // third branch yields "1" plus R.string.h.
                    SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
                    String currentDateAndTime = (dateFormat.format(new Date(System.currentTimeMillis())));
                    try {
                        java.util.Date postDate = dateFormat.parse(commentDate);
                        java.util.Date now = dateFormat.parse(currentDateAndTime);
                        long timeInMilliseconds = now.getTime() - postDate.getTime();
                        long minutes = timeInMilliseconds/ (60 * 1000);
                        long hours = timeInMilliseconds/ (60*60* 1000);
                        long days = timeInMilliseconds/ (24*60*60*1000);
                        long weeks = timeInMilliseconds/ (7*24*60*60*1000);
                        // months divides by about 30.4 days of milliseconds and ans by 365 days. A
                        // 10-day gap gives weeks 1 and months 0, which yields "1  Semaine".
                        long months = (long) (timeInMilliseconds/ 2.6279999994240003E9);
                        long ans = timeInMilliseconds/ 31536000000L;
                        String minutestxt = String.valueOf(minutes);
                        String hourstxt = String.valueOf(hours);
                        String daystxt = String.valueOf(days);
                        String weekstxt = String.valueOf(weeks);
                        String monthstxt = String.valueOf(months);
                        // The first matching branch wins. From 365 days onward no branch matches,
                        // and commentDate keeps the raw stored date.
                        if(minutes<1){
                            commentDate =getResources().getString(R.string.justnow);

                        }
                        else if(hours<1){
                            commentDate = minutestxt + getResources().getString(R.string.min);

                        }

                        else if(days<1){
                            commentDate = hourstxt +  getResources().getString(R.string.h);

                        }
                        else if(weeks<1){
                            commentDate = daystxt +" jrs";

                        }
                        else if(months<1){
                            commentDate = weekstxt + "  Semaine";
                        }
                        else if(ans<1){
                            commentDate = monthstxt + "  mois" ;

                        }
                    }
                    catch (ParseException e)
                    {e.printStackTrace();}
                    // String.valueOf turns a missing userid into the text "null", and the lookup
                    // below then uses that text as the user key.
                    userid = String.valueOf(commentSnapshot.child("userid").getValue());
                    commentsText.add(commentText);
                    comments_date.add(commentDate);
                    comment_userid.add(userid);
                    keys.add(keyy);
                    // Empty placeholders reserve each index so that the lookup callbacks can set()
                    // into them.
                    commentsnames.add("");
                    commentsPhoto.add("");


                }
                // Runs one single read per comment. Each answer fills the name and photo at its
                // comment's index, whatever the order the answers arrive in.
                for(int i=0;i<comment_userid.size();i++){
                    // A final copy is needed for the anonymous listener to capture the loop index.
                    final int index = i;
                    ValueEventListener eventListener = new ValueEventListener() {
                        @Override
                        public void onCancelled(DatabaseError error) {

                        }

                        @Override
                        public void onDataChange(DataSnapshot snapshot) {

                            // commentsUserName is a shared field. Each callback overwrites it
                            // before copying it into its own slot.
                            commentsUserName = String.valueOf(snapshot.child("nom").getValue());

                            String commenterPhoto = String.valueOf(snapshot.child("photo").getValue());

                            commentsnames.set(index, commentsUserName);
                            commentsPhoto.set(index, commenterPhoto);
                            // The adapter is rebuilt after every answer, so rows fill in while the
                            // lookups are still arriving (rows not answered yet show empty text).
                            CommentsAdapter commentsAdapter = new CommentsAdapter(AfficherElectoMen.this, commentsText, commentsnames,commentsPhoto,comments_date,comment_userid,keys);
                            listView.setAdapter(commentsAdapter);
                        }
                    };
                    // With zero comments no lookup runs, so setAdapter is never called and the
                    // list keeps whatever adapter it already had. A failed lookup leaves its row
                    // blank because onCancelled is empty.
                    FirebaseDatabase.getInstance().getReference("User").child(comment_userid.get(i)).orderByChild("date").addListenerForSingleValueEvent(eventListener);
                }


                }
            };
            commentsRef.addListenerForSingleValueEvent(commentsListener);

        }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.afficher_electomen);
        loadingDialog = new LoadingDialog(this);
        // The dialog stays up until ItemDataListener dismisses it after the item read.
        loadingDialog.showLoading();
        toolbarTitle = findViewById(R.id.toolbar_title);
        toolbarTitle.setText("Électroménager");
        sellerImage = findViewById(R.id.imgutilisateur);

        viewPager = findViewById(R.id.imgpc);
        titletext = findViewById(R.id.titrepc);
        desctext = findViewById(R.id.putdescrip);
        etattext = findViewById(R.id.putetat);
        wilayatext = findViewById(R.id.putwileya);
        markextext = findViewById(R.id.putmarque);
        livraisontext = findViewById(R.id.putlivraison);
        prixtext = findViewById(R.id.putprix);
        name = findViewById(R.id.name);
        time = findViewById(R.id.time);
        FirebaseDatabase database = FirebaseDatabase.getInstance();
        ValueEventListener usersListener = new ValueEventListener() {
            @Override
            public void onCancelled(DatabaseError error) {
            }

            @Override
            public void onDataChange(DataSnapshot snapshot) {
            }
        };
         database.getReference("User").orderByChild("date").addListenerForSingleValueEvent(usersListener);

        imagecurrent = findViewById(R.id.imagecurrent);
        // A signed-in user is required here, because getCurrentUser() is used without a null
        // check.
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        String currentUserPhoto="";
        if(user.getPhotoUrl()!=null) {
            currentUserPhoto = user.getPhotoUrl().toString();
        }
        if(user.getPhotoUrl() !=null) {
            Glide.with(this).load(currentUserPhoto).into(imagecurrent);
        }

        Intent intent = getIntent();
        String currentUserId = FirebaseAuth.getInstance().getCurrentUser().getUid();
        // This one extra selects the item node for every read in this screen.
        String keyid = intent.getStringExtra("keyid");

        LinearLayout affichecomments = findViewById(R.id.affcmnttext);
        ValueEventListener postListener= new ValueEventListener() {
            @Override
            public void onCancelled(DatabaseError error) {

            }
            @Override
            public void onDataChange(DataSnapshot snapshot) {

                // The section is only ever made visible here. With no Comments child it keeps its
                // layout visibility.
                if(snapshot.hasChild("Comments")){
                    affichecomments.setVisibility(View.VISIBLE);

                }
            }
        };
        FirebaseDatabase.getInstance().getReference("Statut").child("Vente_achat").child("Electromenage").child(keyid).addListenerForSingleValueEvent(postListener);

        // likesRef points at the item node only for this read; ItemDataListener later repoints it
        // to the listedejaime root.
        likesRef= FirebaseDatabase.getInstance().getReference("Statut").child("Vente_achat").child("Electromenage").child(keyid);
        ValueEventListener dataListener= new ItemDataListener(this,keyid,currentUserId,intent);
        likesRef.addListenerForSingleValueEvent(dataListener);
    }

    /**
     * Each call inflates a new full-screen dialog and loads its comments again. setLayout comes
     * after show() so that it applies to the dialog's window.
     */
    public void onShowPopup(View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View popupView = this.getLayoutInflater().inflate(R.layout.fb_popup_layout, null);
        builder.setView(popupView);
        AlertDialog dialog = builder.create();
        dialog.show();
        Window window = dialog.getWindow();
        int w = WindowManager.LayoutParams.MATCH_PARENT;
        int h = WindowManager.LayoutParams.MATCH_PARENT;
        window.setLayout(w,h);
        // saveComment reloads into whichever list was assigned here most recently.
        commentslistview = popupView.findViewById(R.id.commentsListView);
        loadComments(commentslistview);

        EditText getcmnt = popupView.findViewById(R.id.getcmnt);
        ImageButton cmntbtn = popupView.findViewById(R.id.sendcmnt);
        cmntbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String commentText = getcmnt.getText().toString();
                // Only an empty box is ignored, so text made only of spaces is still sent.
                if (!commentText.isEmpty()) {
                    Intent intent = getIntent();
                    InputMethodManager imm =(InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    // toggleSoftInput switches the keyboard's current state rather than only
                    // hiding it.
                    imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                    String key = intent.getStringExtra("keyid");
                    String statut="Electromenage";
                    FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
                    // The box is cleared before saving. commentText has already captured the text.
                    getcmnt.getText().clear();
                    String currentUserId= user.getUid();
                    // The comment's date is stored in the same MM/dd/yyyy HH:mm:ss pattern that
                    // loadComments parses back.
                    SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
                    String currentDateAndTime = (dateFormat.format(new Date(System.currentTimeMillis())));
                    classcomments com =new classcomments(currentUserId,commentText,currentDateAndTime);

                    // The notification carries the category Electromenage and the item key in
                    // addition to the comment data.
                    classcommentsnotif notif =new classcommentsnotif(currentUserId,commentText,currentDateAndTime,statut,key,"0");

                    saveComment(com,key,notif);

                }
            }
        });

    }

}
