/*
 * Shows one phone listing from Firebase Realtime Database, chosen by the "keyid" intent extra, and
 * lets the viewer like it, comment on it, message or view the seller, share the app, and, as
 * seller or admin, delete it. onCreate binds views and starts one read of the listing. That read's
 * callback fills the text fields, starts nested reads for the photo album and the seller profile,
 * and wires most click handlers, so those handlers exist only once the listing has answered.
 * Comments live under the listing's Comments node, with a notification copy under the seller's
 * User node at the same key. addComment writes both, skipping the copy when the seller comments,
 * and confirmDelete removes both. Fields such as sellerId, commentsRef, photoUrls and commentKeys
 * are filled by callbacks and read later by click handlers.
 */
package com.Welbetix.welbetix.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.Welbetix.welbetix.Chatmain;
import com.Welbetix.welbetix.LoadingDialog;
import com.Welbetix.welbetix.Profileinformation;
import com.Welbetix.welbetix.R;
import com.Welbetix.welbetix.VenteAchat;
import com.Welbetix.welbetix.adapters.CommentsAdapter;
import com.Welbetix.welbetix.adapters.ImagePagerAdapter;
import com.Welbetix.welbetix.serializable.classcomments;
import com.Welbetix.welbetix.serializable.classcommentsnotif;
import com.Welbetix.welbetix.serializable.keyid;
import com.bumptech.glide.Glide;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ServerValue;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

import de.hdodenhof.circleimageview.CircleImageView;
import me.relex.circleindicator.CircleIndicator;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Every database read here is a single-value read, so the screen does not follow remote changes on
 * its own. After a change it reloads the comments or restarts itself.
 */
public class Afficherportable extends AppCompatActivity {

    /**
     * Counter appended to "photo" to name each album child the album read fetches. As a field, it
     * keeps its value across album reads in the same activity instance.
     */
    int photoIndex=0;
    /**
     * Set from the listing's likes child and moved by one on each like tap. The stored count is
     * changed separately with a server-side increment.
     */
    int likeCount;
    ImageButton backButton;
    ImageButton deleteButton;
    String titre,camera ,prix,description,etat,marque,wileya,memoire,livraison;
    TextView titleText;
    TextView descriptionText;
    TextView wilayaText;
    TextView etatText;
    TextView marqueText;
    TextView memoireText;
    TextView cameraText;
    TextView prixText,timeText,toolbarTitle;
    String photoUrl;
    CircleImageView sellerImage;
    TextView livraisonText;
    int commentCount;
    String commenterName,sellerPhoto,commenterId,commentText;
    TextView nameText;
    /**
     * sellerId is the listing's userid child. The seller query, commentsRef, the chat and profile
     * extras, the delete-button rule and every removal under the seller's User node are built from
     * it.
     */
    String sellerId,sellerName,dateText;
    String date,commentKey;
    FirebaseDatabase database;
    /**
     * commentsRef points at the seller's mes_statut/Comments node once the listing has loaded.
     * likesRef first points at the listing node, which the main read uses, and is reassigned
     * inside that read's callback.
     */
    DatabaseReference commentsRef,likesRef;
    ViewPager imagePager;
    /**
     * Album photo URLs in the order photo0, photo1 and so on. They feed the image pager and, on
     * listing deletion, one Storage delete each.
     */
    ArrayList <String> photoUrls = new ArrayList<>();
    /**
     * Comment keys from the most recent loadComments run. Listing deletion uses them to remove the
     * seller's notification copies, and the list stays empty until loadComments has run once.
     */
    ArrayList <String> commentKeys = new ArrayList<>();
    CircleImageView currentUserImage;
    LoadingDialog loader;
    /**
     * Assigned in onShowPopup before the send button exists. addComment reloads comments into this
     * view after a send.
     */
    ListView commentsListView;

    /**
     * The push() key is made locally first and is shared by the comment and its notification copy.
     * The writes sit inside the callback of a single read of the Comments node, so they run only
     * after that read answers.
     */
    private void addComment(classcomments classcomments,String keyid,classcommentsnotif classcommentsnotif){
        final DatabaseReference keyRef = FirebaseDatabase.getInstance().getReference("Statut").child("Vente_achat").child("portables").child(keyid).child("Comments");
        final String key = keyRef.push().getKey();
        // A user must be signed in here, since the uid is read straight from the current user.
        final String signedInUserId =FirebaseAuth.getInstance().getCurrentUser().getUid();
        keyRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                keyRef.child(key).setValue(classcomments);
                // sellerId and commentsRef are set only once the listing listener in onCreate has
                // run. Sending a comment earlier would use null fields.
                if(!sellerId.equals(signedInUserId) )
                {
                    commentsRef.child(key).setValue(classcommentsnotif);
                }
                // Reloading right after the write shows the new comment. Its date was formatted
                // seconds earlier, so it lands in the minutes < 1 case and reads as "just now".
                commentCount=0;
                loadComments(commentsListView);
            }
        });
    }

    /**
     * Uses the same extras, "userid", "userphoto" and "name", as the seller avatar handler in
     * onCreate, so the profile screen receives one format from both entry points.
     */
    public void openProfile(String userid,String nom,String photo)
    {
        Intent intent = new Intent(getBaseContext(),Profileinformation.class);
        intent.putExtra("userid",userid);
        intent.putExtra("userphoto",photo);
        intent.putExtra("name",nom);
        startActivity(intent);
    }
    /**
     * The dialog appears only for the comment's author or the uid stored in R.string.Adminid. For
     * anyone else the call does nothing.
     */
    public void confirmDelete(String commentKey,String userid)
    {
     String keyid =getIntent().getStringExtra("keyid");
        FirebaseUser firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
        if(firebaseUser.getUid().equals(userid)|| firebaseUser.getUid().equals(getResources().getString(R.string.Adminid))) {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            alertDialogBuilder.setTitle(getResources().getString(R.string.Suprimer));
            alertDialogBuilder.setMessage(getResources().getString(R.string.Suprimercmnt));
            alertDialogBuilder.setCancelable(true);
            alertDialogBuilder.setNegativeButton(getResources().getString(R.string.Annuler), new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int id)

                {

                }
            });

            alertDialogBuilder.setPositiveButton(getResources().getString(R.string.Suprimer), new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int id)

                {
                    DatabaseReference database=FirebaseDatabase.getInstance()
                            .getReference("Statut").child("Vente_achat").child("portables").child(keyid)
                            .child("Comments").child(commentKey);
                    // The notification copy sits under the seller's node, the sellerId field, with
                    // the same key as the comment, so both share one deletion.
                    DatabaseReference notificationRef=FirebaseDatabase.getInstance()
                            .getReference("User").child(sellerId).child("mes_statut").child("Comments")
                            .child(commentKey);
                    // Both removals are issued without waiting for the server. The notification
                    // path depends on sellerId, so this needs the listing read to have finished.
                    database.removeValue();
                    notificationRef.removeValue();
                    // Finishing and starting the same intent restarts the screen with unchanged
                    // extras, so keyid stays valid and the listing and comments load again without
                    // the deleted one.
                    finish();
                    startActivity(getIntent());

                }
            });

            AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.show();
        }
    }

    /**
     * Builds six parallel lists in which index i always describes the same comment: text,
     * commenter name, photo, relative date, user id and key. CommentsAdapter receives them
     * together.
     */
    public void loadComments(ListView commentsListView)
    {
        String keyid =getIntent().getStringExtra("keyid");
        DatabaseReference databaseReference =FirebaseDatabase.getInstance().getReference("Statut").child("Vente_achat").child("portables").child(keyid).child("Comments");

        databaseReference.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }

            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                ArrayList <String> commentTexts = new ArrayList<>();
                ArrayList <String> names = new ArrayList<>();
                ArrayList <String> photos = new ArrayList<>();
                ArrayList <String> dates= new ArrayList<>();
                ArrayList <String> userids= new ArrayList<>();
                ArrayList <String> keyids= new ArrayList<>();
                // A fresh list replaces the field on each run, so keys of comments deleted in the
                // meantime do not linger for the listing deletion loop.
                commentKeys=new ArrayList<>();
                for (DataSnapshot dataSnapshot1 : dataSnapshot.getChildren())
                {
                    commentKeys.add(dataSnapshot1.getKey());
                    commentKey = dataSnapshot1.getKey();
                    // commentText holds each comment's text, stored under
                    // "comments".
                    commentText=String.valueOf(dataSnapshot1.child("comments").getValue());
                    date=String.valueOf(dataSnapshot1.child("date").getValue());
                    // This pattern matches the one the send button writes. Formatting "now"
                    // through it and parsing it back drops milliseconds and uses the same default
                    // time zone, so both sides of the subtraction compare alike.
                    SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
                    String currentDate = dateFormat.format(new Date(System.currentTimeMillis()));
                    try
                    {
                        //Dates to compare
                        Date postedDate = dateFormat.parse(date);
                        Date now = dateFormat.parse(currentDate);

                        //Comparing dates
                        long difference = now.getTime() - postedDate.getTime();
                        // Worked example: a difference of 90 minutes gives minutes 90, hours 1 and
                        // days 0. The ladder below then picks the hours case and shows "1"
                        // followed by R.string.h.
                        long minutes = (difference / (1000 * 60));
                        long hours = (difference / (1000 * 60 * 60));
                        long days = (difference / (1000 * 60 * 60 * 24));
                        // 1000*60*60*24*7 is 604,800,000, which still fits in an int. The years
                        // line starts with 1000L because a 365-day product, 31,536,000,000, would
                        // overflow int arithmetic.
                        long week = (difference / (1000 * 60 * 60 * 24*7));
                        long months = (long) (difference / 2.6279999994240003E9);
                        long years = difference / (1000L * 60 * 60 * 24 * 365);
                        //Convert long to String

                        String div_minutes=String.valueOf(minutes);
                        String div_hours = Long.toString(hours);
                        String div_days = Long.toString(days);
                        String div_weeks = Long.toString(week);
                        String div_months = Long.toString(months);

                        // The first unit that reaches 1 wins. Example: 10 days gives days 10, week
                        // 1 and months 0, so the text is "1  Semaine". When years is 1 or more, or
                        // parsing fails, date keeps the stored string unchanged.
                        if(minutes<1)
                        {
                            date=getResources().getString(R.string.justnow);
                        }
                        else if(hours<1)
                        {
                            date=div_minutes+getResources().getString(R.string.min);
                        }
                        else if(days<1)
                        {
                            date=div_hours+getResources().getString(R.string.h);
                        }
                        else if(week<1)
                        {
                            date=div_days+" "+"jrs";
                        }
                        else if(months<1)
                        {
                            date=div_weeks+"  "+"Semaine";
                        }
                        else if(years<1)
                        {
                            date=div_months+"  "+"mois";
                        }
                    }
                    catch (ParseException e)
                    {
                        e.printStackTrace();
                    }
                    // The user id is read after the date ladder, but it is added to the lists
                    // together with the other values in this same pass, so all six lists grow in
                    // step.
                    commenterId=String.valueOf(dataSnapshot1.child("userid").getValue());
                    commentTexts.add(commentText);
                    dates.add(date);
                    userids.add(commenterId);
                    keyids.add(commentKey);
                    // Empty placeholders give names and photos the same size as the other lists,
                    // so lookup answers can set their slot by index in any order.
                    names.add("");
                    photos.add("");
                }
                // When there are no comments, no lookup runs and the list view keeps whatever
                // adapter it already had.
                for(int i=0;i<userids.size();i++ )
                {
                    final int index = i;
                    DatabaseReference mDatabase = FirebaseDatabase.getInstance().getReference("User").child(userids.get(i));
                    // Each commenter is read once, and the answer fills its comment's place, so
                    // names and photos stay paired with their comments in any answer order.
                    mDatabase.orderByChild("date").addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onCancelled(@NonNull DatabaseError error) {

                        }
                        @Override
                        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                            commenterName = String.valueOf(dataSnapshot.child("nom").getValue());
                            String commenterPhoto=String.valueOf(dataSnapshot.child("photo").getValue());
                            names.set(index, commenterName);
                            photos.set(index, commenterPhoto);
                            // The adapter is rebuilt after every user lookup, so the list fills in
                            // as lookups answer. Some names and photos stay empty until all have
                            // arrived.
                            CommentsAdapter commentsAdapter = new CommentsAdapter(Afficherportable.this,commentTexts,names,photos,dates,userids,keyids);
                            commentsListView.setAdapter(commentsAdapter);
                        }
                    });
                }
            }
        });
    }

    /**
     * The loading dialog opens before any view exists and closes only inside the listing callback.
     * It stays up until that read answers and does not close when the read is cancelled.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loader = new LoadingDialog(this);
        loader.showLoading();
        setContentView(R.layout.activity_afficherportable);
        sellerImage =findViewById(R.id.imgutilisateur);
        imagePager = findViewById(R.id.imgportable);
        titleText =  findViewById(R.id.titreprtbl);
        descriptionText = findViewById(R.id.putdescrip);
        etatText = findViewById(R.id.putetat);
        wilayaText =findViewById(R.id.putwileya);
        marqueText = findViewById(R.id.putmarque);
        memoireText = findViewById(R.id.putmemoire);
        cameraText = findViewById(R.id.putcamera);
        prixText = findViewById(R.id.putprix);
        toolbarTitle = findViewById(R.id.toolbar_title);
        livraisonText = findViewById(R.id.putlivraison);
        nameText = findViewById(R.id.name);
        timeText=findViewById(R.id.time);
        // The toolbar title is fixed text because every database path here sits under the
        // portables category.
        toolbarTitle.setText("Portables");
        DatabaseReference mDatabase = FirebaseDatabase.getInstance().getReference("User");
        mDatabase.orderByChild("date").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

            }
        });
        currentUserImage = findViewById(R.id.imagecurrent);
        FirebaseDatabase.getInstance().getReference();
        FirebaseAuth mAuth = FirebaseAuth.getInstance();
        FirebaseUser user = mAuth.getCurrentUser();
        // An empty string stands in when the account has no photo, and Glide is called only when a
        // photo URL exists.
        String currentPrPic = user.getPhotoUrl() == null ? "" : user.getPhotoUrl().toString();
        if (user.getPhotoUrl() != null)
        {
            Glide.with(this).load(currentPrPic).into(currentUserImage);
        }

        Intent intent =getIntent();
        String signedInUserId =FirebaseAuth.getInstance().getCurrentUser().getUid();
        // keyid selects the listing, and every database path below is built from it.
        String keyid = intent.getStringExtra("keyid");
        LinearLayout commentsLayout;
        commentsLayout=findViewById(R.id.affcmnttext);
        DatabaseReference comments = FirebaseDatabase.getInstance().getReference("Statut").child("Vente_achat").child("portables").child(keyid);
        comments.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // The comments header appears only when the listing already has a Comments child.
                // Otherwise it keeps the visibility the layout gives it.
                if(dataSnapshot.hasChild("Comments")) {
                    commentsLayout.setVisibility(View.VISIBLE);
                }

            }
            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });
       // The main listing read at the end of onCreate is attached to this reference. Reassigning
       // likesRef inside the callback later does not change which node that read targets.
       likesRef = FirebaseDatabase.getInstance().getReference("Statut").child("Vente_achat").child("portables").child(keyid);
        ValueEventListener listingListener = new ValueEventListener()
        {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot)
            {
                // The answer can arrive after the user has left the screen. Glide refuses a
                // destroyed activity, and views would be updated for nothing.
                if (isDestroyed()) {
                    return;
                }
                description=String.valueOf(dataSnapshot.child("descrp").getValue());
                etat=String.valueOf(dataSnapshot.child("etat").getValue());
                marque=String.valueOf(dataSnapshot.child("marque").getValue());
                memoire=String.valueOf(dataSnapshot.child("memoire").getValue());
                prix=String.valueOf(dataSnapshot.child("prix").getValue());
                likeCount=dataSnapshot.child("likes").getValue(Integer.class);
                livraison=String.valueOf(dataSnapshot.child("livraison").getValue());
                titre=String.valueOf(dataSnapshot.child("titre").getValue());
                wileya=String.valueOf(dataSnapshot.child("wileya").getValue());
                camera=String.valueOf(dataSnapshot.child("camera").getValue());
                // This must be set before the seller query and commentsRef below, because both are
                // built from it.
                sellerId=String.valueOf(dataSnapshot.child("userid").getValue());
                DatabaseReference albumRef=FirebaseDatabase.getInstance().getReference("Statut").child("Vente_achat").child("portables").child(keyid).child("albumphoto");
                ValueEventListener albumListener = new ValueEventListener()
                {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot1)
                    {
                        // One URL is read per album child, named by the counter rather than by the
                        // child itself. On a fresh instance, three children give photo0, photo1
                        // and photo2.
                        for(DataSnapshot dataSnapshot2:dataSnapshot1.getChildren())
                        {
                            photoUrl = String.valueOf(dataSnapshot1.child("photo"+String.valueOf(photoIndex)).getValue());
                            photoUrls.add(photoUrl);
                            photoIndex++; } ImagePagerAdapter adapter = new ImagePagerAdapter(Afficherportable.this, photoUrls,keyid,"portables");
                        // The adapter is created after the loop, so the pager gets the full list
                        // at once. The indicator is registered as the adapter's observer so its
                        // dots follow later data changes.
                        imagePager.setAdapter(adapter);
                        CircleIndicator circleIndicator = findViewById(R.id.indicator);
                        circleIndicator.setViewPager(imagePager);
                        adapter.registerDataSetObserver(circleIndicator.getDataSetObserver());
                    }
                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError)
                    {}
                }; albumRef.addListenerForSingleValueEvent(albumListener); Query sellerQuery = FirebaseDatabase.getInstance().getReference("User").orderByChild("userid").equalTo(sellerId);
                // Filters User by its "userid" child equal to sellerId. Each match overwrites the
                // seller name and photo and updates the avatar and name view.
                sellerQuery.addListenerForSingleValueEvent(new ValueEventListener()
                {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        if (isDestroyed()) {
                            return;
                        }
                        for(DataSnapshot dataSnapshot1: dataSnapshot.getChildren())
                        {
                           sellerName = String.valueOf(dataSnapshot1.child("nom").getValue());
                            sellerPhoto = String.valueOf(dataSnapshot1.child("photo").getValue());
                            Glide.with(Afficherportable.this).load(sellerPhoto).into(sellerImage);
                            nameText.setText(sellerName);
                        }
                    }
                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {
                    }
                });

                // String.valueOf turns a missing child into the text "null", so an absent field
                // shows that word rather than leaving the view empty.
                titleText.setText(titre);
                descriptionText.setText(description);
                etatText.setText(etat);
                wilayaText.setText(wileya);
                memoireText.setText(memoire);
                marqueText.setText(marque);
                cameraText.setText(camera);
                // The price is shown with a " DA " suffix added to the stored value.
                prixText.setText(prix+" DA ");
                livraisonText.setText(livraison);
                dateText=String.valueOf(dataSnapshot.child("date").getValue());
                // Uses the same relative-time ladder as loadComments. timeText is set only inside
                // the try, so on a parse failure it keeps its layout text, and with years at 1 or
                // more it shows the stored date string.
                SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
                String currentDate = dateFormat.format(new Date(System.currentTimeMillis()));
                try {
                    //Dates to compare
                    Date postedDate = dateFormat.parse(dateText);
                    Date now = dateFormat.parse(currentDate);
                    //Comparing dates
                    long difference = now.getTime() - postedDate.getTime();
                    long minutes = (difference / (1000 * 60));
                    long hours = (difference / (1000 * 60 * 60));
                    long days = (difference / (1000 * 60 * 60 * 24));
                    long week = (difference / (1000 * 60 * 60 * 24*7));
                    long months = (long) (difference / 2.6279999994240003E9);
                    long years = difference / (1000L * 60 * 60 * 24 * 365);
                    //Convert long to String
                    String div_minutes=String.valueOf(minutes);
                    String div_hours = Long.toString(hours);
                    String div_days = Long.toString(days);
                    String div_weeks = Long.toString(week);
                    String div_months = Long.toString(months);
                    if(minutes<1)
                    { dateText=getResources().getString(R.string.justnow);
                    }
                    else if(hours<1)
                    { dateText=div_minutes+getResources().getString(R.string.min);
                    }
                    else if(days<1)
                    {dateText=div_hours+getResources().getString(R.string.h);
                    }
                    else if(week<1)
                    {dateText=div_days+" "+"jrs";
                    }
                    else if(months<1)
                    {dateText=div_weeks+"  "+"Semaine";
                    }
                    else if(years<1)
                    {dateText=div_months+"  "+"mois";}
                    timeText.setText(dateText);
                }
                catch (ParseException e)
                {
                    e.printStackTrace();
                }
                // sellerPhoto may still hold the previous value here, because the seller query above
                // completes asynchronously.
                Glide.with(Afficherportable.this).load(sellerPhoto).into(sellerImage);
                // addComment writes notification copies through this reference, so sending works
                // only after this callback has assigned it.
                commentsRef =FirebaseDatabase.getInstance().getReference("User").child(sellerId).child("mes_statut").child("Comments");
                LinearLayout messageclick = findViewById(R.id.messageclick);
                messageclick.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                    // A chat opens only with another user. On the viewer's own listing, a toast
                    // appears instead.
                    if(!sellerId.equals(signedInUserId))
                    {
                        Intent chatIntent = new Intent(getBaseContext(), Chatmain.class);
                        chatIntent.putExtra("theirid",sellerId);
                        chatIntent.putExtra("theirpic",sellerPhoto);
                        chatIntent.putExtra("theirname",sellerName);
                        startActivity(chatIntent);
                    } else
                        {
                        Toast.makeText(Afficherportable.this, "", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                sellerImage.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        Intent profileIntent = new Intent(getBaseContext(), Profileinformation.class);
                        profileIntent.putExtra("userid", sellerId);
                        profileIntent.putExtra("userphoto", sellerPhoto);
                        profileIntent.putExtra("name", sellerName);
                        startActivity(profileIntent);
                    }
                });
                    database=FirebaseDatabase.getInstance();
                    likesRef =database.getReference("listedejaime");
                    // The initial like state checks listedejaime for an entry whose kid equals the
                    // viewer's uid. A match turns the icon and the label blue, and otherwise the
                    // layout's default look stays.
                    ImageView jaimeid=findViewById(R.id.jaimeid);
                    TextView jj=findViewById(R.id.jj);
                    FirebaseDatabase.getInstance().getReference().child("Statut").child("Vente_achat").child("portables").child(keyid).child("listedejaime").orderByChild("kid").equalTo(signedInUserId).addListenerForSingleValueEvent(new ValueEventListener() {

                        @SuppressLint("UseCompatLoadingForDrawables")
                        @Override
                        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                            if(dataSnapshot.exists())
                            {
                                jaimeid.setImageDrawable(getResources().getDrawable(R.drawable.jaimeblue));
                                jj.setTextColor(Color.parseColor("#0284FE"));
                            }
                        }
                        @Override
                        public void onCancelled(@NonNull DatabaseError databaseError) {

                        }
                    });
                    LinearLayout jaimeclick=findViewById(R.id.jaimeclick);
                    jaimeclick.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            String keyid = intent.getStringExtra("keyid");
                            ImageView jaimeid=findViewById(R.id.jaimeid);
                            TextView jj=findViewById(R.id.jj);
                            DatabaseReference likeListRef = FirebaseDatabase.getInstance().getReference()
                                    .child("Statut").child("Vente_achat").child("portables").child(keyid).child("listedejaime");
                            // The stored list is queried again on every tap, so the toggle follows
                            // the server state rather than the icon, even after likes made from
                            // another device.
                            likeListRef.orderByChild("kid").equalTo(signedInUserId).addListenerForSingleValueEvent(new ValueEventListener() {
                                @SuppressLint("UseCompatLoadingForDrawables")
                                @Override
                                public void onDataChange(DataSnapshot dataSnapshot) {
                                    if (dataSnapshot.exists())
                                    {
                                        jaimeid.setImageDrawable(getResources().getDrawable(R.drawable.pppp));
                                        jj.setTextColor(Color.parseColor("#808080"));
                                        // The viewer's entry is stored under a child named by
                                        // their uid. Writing null there deletes it, and the else
                                        // branch writes it back at the same key.
                                        likeListRef.child(signedInUserId).setValue(null);
                                        likeCount--;
                                    }
                                    else
                                    {
                                        keyid like=new keyid(signedInUserId);
                                        likeCount++;
                                        jaimeid.setImageDrawable(getResources().getDrawable(R.drawable.jaimeblue));
                                        jj.setTextColor(Color.parseColor("#0284FE"));
                                        likeListRef.child(signedInUserId).setValue(like);
                                    }
                                    // The stored count changes by one, so likes that others made
                                    // meanwhile are kept.
                                    DatabaseReference likesCountRef=FirebaseDatabase.getInstance().getReference("Statut").child("Vente_achat").child("portables").child(keyid).child("likes");
                                    likesCountRef.setValue(ServerValue.increment(dataSnapshot.exists() ? -1 : 1));
                                }
                                @Override
                                public void onCancelled(@NonNull DatabaseError databaseError) {

                                }
                            });
                        }
                    });
                    // The back button starts Portablelistes as a new activity.
                    backButton = findViewById(R.id.retour);
                    backButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view)
                        {
                            Intent intent = new Intent(getBaseContext(), Portablelistes.class);
                            startActivity(intent);
                        }
                    });
                    deleteButton =findViewById(R.id.delete);
                    FirebaseUser firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
                    // Only the seller or the uid stored in R.string.Adminid gets the delete button
                    // wired and made visible. For others it keeps the layout's visibility.
                    if(sellerId.equals(signedInUserId)|| firebaseUser.getUid().equals(getResources().getString(R.string.Adminid)))
                    {
                        deleteButton.setVisibility(View.VISIBLE);
                        deleteButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                AlertDialog.Builder deleteDialogBuilder = new AlertDialog.Builder(Afficherportable.this);
                                deleteDialogBuilder.setTitle(getResources().getString(R.string.Suprimer));
                                deleteDialogBuilder.setMessage(getResources().getString(R.string.Suprimerpub));
                                deleteDialogBuilder.setCancelable(true);
                                deleteDialogBuilder.setNegativeButton(getResources().getString(R.string.Annuler), new DialogInterface.OnClickListener()
                                {
                                    public void onClick(DialogInterface dialog, int id)
                                    {}
                                });
                                deleteDialogBuilder.setPositiveButton(getResources().getString(R.string.Suprimer), new DialogInterface.OnClickListener()
                                {
                                    public void onClick(DialogInterface dialog, int id)
                                    {
                                        // Each URL must be a Cloud Storage URL, because
                                        // getReferenceFromUrl rejects any other form. The
                                        // deletions are started here and not awaited before the
                                        // database removals.
                                        for (int i = 0; i < photoUrls.size(); i++) {
                                            StorageReference mPictureRef = FirebaseStorage.getInstance().getReferenceFromUrl(photoUrls.get(i));
                                            mPictureRef.delete().addOnSuccessListener(new OnSuccessListener<Void>() {
                                                @Override
                                                public void onSuccess(Void aVoid) {

                                                }
                                            }).addOnFailureListener(new OnFailureListener() {
                                                @Override
                                                public void onFailure(@NonNull Exception exception) {

                                                }
                                            });
                                        }
                                        FirebaseDatabase database = FirebaseDatabase.getInstance();
                                        String keyid = intent.getStringExtra("keyid");
                                        // Removing the listing node also removes its Comments and
                                        // listedejaime children, since they sit beneath it.
                                        database.getReference("Statut")
                                                .child("Vente_achat").child("portables").child(keyid).removeValue();
                                        // These removals use the seller's uid (sellerId), also when
                                        // the admin is deleting.
                                        DatabaseReference userListingRef = database.getReference("User")
                                                .child(sellerId).child("mes_statut")
                                                .child("Vente_achat").child("portables").child(keyid);
                                        userListingRef.removeValue();
                                        // The loop covers only the keys collected by the last
                                        // loadComments run. If the comments popup was never
                                        // opened, the list is empty and no notification copy is
                                        // removed here.
                                        for (int i = 0; i < commentKeys.size(); i++) {
                                            DatabaseReference notificationRef = database.getReference("User")
                                                    .child(sellerId).child("mes_statut").child("Comments").child(commentKeys.get(i));
                                            notificationRef.removeValue();
                                        }
                                        // The screen switches to VenteAchat right after issuing
                                        // the removals, without waiting for them to finish.
                                        Intent intent = new Intent(getBaseContext(), VenteAchat.class);
                                        startActivity(intent);
                                    }
                                });
                                AlertDialog deleteDialog = deleteDialogBuilder.create();
                                deleteDialog.show();
                            }
                        });
                    }
                    // The loader closes only after all handlers above are wired, so the user
                    // cannot tap them before they exist.
                    loader.dismissLoading();
                    LinearLayout shareclick =findViewById(R.id.shareclick);
                    shareclick.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            // A plain-text send intent is started directly, letting the system
                            // pick the receiving app.
                            Intent shareIntent = new Intent();
                            shareIntent.setAction(Intent.ACTION_SEND);
                            shareIntent.putExtra(Intent.EXTRA_TEXT," Téléchargez l'application Chance dz maintenant depuis  play Store : https://play.google.com/store/apps/details?id="+"com.Welbetix.welbetix");
                            shareIntent.setType("text/plain");
                            startActivity(shareIntent);
                        }
                    });
            }
            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
            }
        };
        likesRef.addListenerForSingleValueEvent(listingListener);
    }

    /**
     * Opens the comments dialog, loads the current comments into it, and wires its send button to
     * addComment.
     */
    public void onShowPopup(View view)
    {
        AlertDialog.Builder builder= new AlertDialog.Builder(this);
        // Get the layout inflater
        LayoutInflater inflater = this.getLayoutInflater();
        //inflate the layout

        View dialogView=inflater.inflate(R.layout.fb_popup_layout,null);
        builder.setView(dialogView);
        AlertDialog dialog = builder.create();
        dialog.show();
        // The window size is set after show() so the dialog covers the whole screen rather than
        // keeping the default dialog size.
        Window window = dialog.getWindow();
        window.setLayout(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // The list view is stored in the field before loading so that addComment can later reload
        // into the same view.
        commentsListView =dialogView.findViewById(R.id.commentsListView);
        loadComments(commentsListView);
        final EditText commentEditText =dialogView.findViewById(R.id.getcmnt);
        ImageButton sendButton = dialogView.findViewById(R.id.sendcmnt);
        sendButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
                {
                    String comment = commentEditText.getText().toString();
                    Intent intent = getIntent();
                    // Empty input is ignored. Text made only of spaces is not empty and is still
                    // sent.
                    if(!comment.isEmpty()) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                        String keyid = intent.getStringExtra("keyid");
                        FirebaseAuth mAuth = FirebaseAuth.getInstance();
                        FirebaseUser user = mAuth.getCurrentUser();
                        commentEditText.getText().clear();
                        String userPrPic = user.getPhotoUrl() == null ? "" : user.getPhotoUrl().toString();
                        String userid = user.getUid();
                        String username = user.getDisplayName();
                        // The date is written in the same pattern that loadComments parses, so new
                        // comments get a relative time.
                        SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
                        String currentDate = dateFormat.format(new Date(System.currentTimeMillis()));
                        final classcomments classcomments = new classcomments(userid, comment, currentDate);
                        // The notification copy carries the category name and the listing key
                        // along with the author, text and date, so it names the listing it belongs
                        // to.
                        final classcommentsnotif classcommentsnotif = new classcommentsnotif(userid, comment, currentDate, "portables", keyid, "0");
                        addComment(classcomments, keyid, classcommentsnotif);
                    }
                }
        });
    }
}
