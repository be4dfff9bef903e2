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

    ArrayList<String> photoUrls = new ArrayList<String>();
    int photoCount =0;
    String photoUrl,title,age,description,level,sex,wilaya,ownerName,ownerPhoto,ownerId;
    int likes;
    String date,commentKey,commenterId,commentTime,commentCount,commenterName,commenterPhoto;

    int commentIndex;
    ImageButton deleteButton;
    LoadingDialog bannerAds;
    FirebaseDatabase database;
    FirebaseDatabase db;
    DatabaseReference likesRef;
    ArrayList<String> commentKeys = new ArrayList<String>();
    ArrayList<ArrayList> comments = new ArrayList<>();
    DatabaseReference userCommentsRef;
    ListView commentsList;


    private void postComment(final classcomments comms, final String keyid, final classcommentsnotif commsnotif){
        final DatabaseReference commentRef=FirebaseDatabase.getInstance().getReference("Statut").child("Concour").child(keyid).child("Comments");
        final String commentId=commentRef.push().getKey();
        final FirebaseUser user=FirebaseAuth.getInstance().getCurrentUser();
        final String currentUserId=user.getUid();
        commentRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                //add the comment to post comments
                commentRef.child(commentId).setValue(comms);
                //add the comment to user comments
                if (!ownerId.equals(currentUserId)) {
                    userCommentsRef.child(commentId).setValue(commsnotif);
                }
                commentIndex=0;
                loadComments(commentsList);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });


    }
    public void openProfile(String keyid,String name,String photo){
        Intent i = new Intent(getBaseContext(), Profileinformation.class);
        i.putExtra("userid",keyid);
        i.putExtra("userphoto",photo);
        i.putExtra("name",name);
        startActivity(i);

    }

    public void showDeleteCommentDialog(final String commentKey, final String commentOwnerId){
        final   String keyid = getIntent().getStringExtra("keyid");
        final FirebaseUser currentUser=FirebaseAuth.getInstance().getCurrentUser();
        if (currentUser.getUid().equals(commentOwnerId) || currentUser.getUid().equals(getResources().getString(R.string.Adminid))){
        AlertDialog.Builder quit =new AlertDialog.Builder(this);
        quit.setTitle(getResources().getString(R.string.Suprimer));
        quit.setMessage(getResources().getString(R.string.Suprimercmnt));
        quit.setCancelable(true);
        quit.setNegativeButton(getResources().getString(R.string.Annuler),new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });
        quit.setPositiveButton(getResources().getString(R.string.Suprimer),new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                DatabaseReference dfp = FirebaseDatabase.getInstance().getReference("Statut").child("Concour").child(keyid).child("Comments").child(commentKey);
                DatabaseReference dst = FirebaseDatabase.getInstance().getReference("User").child(ownerId).child("mes_statut").child("Comments").child(commentKey);
                dfp.removeValue();
                dst.removeValue();
            AfficherConcour.this.finish();
            AfficherConcour.this.startActivity(AfficherConcour.this.getIntent());
            }
        });

        AlertDialog alertDialog = quit.create();
        alertDialog.show(); }

    }

    public void loadComments(ListView lv){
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
                commentCount = String.valueOf(commentSnapShot.child("comments").getValue());

                commentTime = String.valueOf(commentSnapShot.child("date").getValue());
                SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
                String currentDateandTime = sdf.format(new Date(System.currentTimeMillis()));
                try {
                    Date d1 = sdf.parse(commentTime);
                    Date d2 = sdf.parse(currentDateandTime);

                    long difference=d2.getTime()-d1.getTime();
                    long differencemin=difference / (60 * 1000);
                    long differenceh = difference / (60 * 60 * 1000);
                    long differencejr = difference / (24 * 60 * 60 * 1000);
                    long differenceem = difference / (7 * 24 * 60 * 60 * 1000);
                    long differencemoi = (long) (difference / 2.6279999994240003E9);
                    long differenceans = difference / (365L * 24 * 60 * 60 * 1000);

                    String dmin = String.valueOf(differencemin);
                    String dh = String.valueOf(differenceh);
                    String djr = String.valueOf(differencejr);
                    String dem = String.valueOf(differenceem);
                    String dmoi = String.valueOf(differencemoi);

                    if (differencemin<1) {commentTime = getResources().getString(R.string.justnow); }
                    else if (differenceh < 1) {commentTime = dmin + getResources().getString(R.string.min); }
                    else if (differencejr < 1) {commentTime = dh + getResources().getString(R.string.h); }
                    else if (differenceem < 1) {commentTime = djr + " jrs"; }
                    else if (differencemoi < 1) {commentTime = dem + "  Semaine"; }
                    else if (differenceans < 1) {commentTime = dmoi + "  mois"; }



                } catch (ParseException e) {
                    e.printStackTrace();
                }

                commenterId = String.valueOf(commentSnapShot.child("userid").getValue());
                comments.add(commentCount);
                dates.add(commentTime);
               userids.add(commenterId);
               keys.add(commentKey);
                }
                for (int i=0; i< userids.size();i++) {
                    names.add("");
                    photos.add("");
                }
                for (int i=0; i< userids.size();i++) {
                    final int index = i;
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
                    CommentsAdapter adapter = new CommentsAdapter(AfficherConcour.this,comments,names,photos,dates,userids,keys);
                            lv.setAdapter(adapter);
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
        bannerAds = new LoadingDialog(AfficherConcour.this);
        bannerAds.showLoading();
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

            FirebaseAuth.getInstance();
            database = FirebaseDatabase.getInstance();
            database.getReference();
        final FirebaseUser currentUser=FirebaseAuth.getInstance().getCurrentUser();
            final String currentUserId=currentUser.getUid();
            final String photo = currentUser.getPhotoUrl() == null ? "" : currentUser.getPhotoUrl().toString();
            if (currentUser.getPhotoUrl()!=null) {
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
        final LinearLayout commenttext=findViewById(R.id.affcmnttext);
        FirebaseDatabase.getInstance().getReference("Statut").child("Concour").child(keyid).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
            }
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                if (dataSnapshot.hasChild("Comments")) {
                    commenttext.setVisibility(View.VISIBLE);
                }
            }
        });
        likesRef=database.getReference("Statut").child("Concour").child(keyid);
        likesRef.addListenerForSingleValueEvent(new ContestDetailListener(this, keyid, currentUserId, intent));
    }
        public void onShowPopup(View v) {
        AlertDialog.Builder quit = new AlertDialog.Builder(AfficherConcour.this);
        LayoutInflater inflater = getLayoutInflater();
        final View dialog = inflater.inflate(R.layout.fb_popup_layout, null);

        quit.setView(dialog);

        AlertDialog mAd = quit.create();
        mAd.show();
        mAd.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        commentsList = (ListView) dialog.findViewById(R.id.commentsListView);
        loadComments(commentsList);
        final EditText commentInput = (EditText) dialog.findViewById(R.id.getcmnt);
        ImageButton sendComment = (ImageButton) dialog.findViewById(R.id.sendcmnt);
        sendComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String comm = commentInput.getText().toString();
                final Intent i = getIntent();
                if (!comm.isEmpty()) {
                    //hide keyboard
                    InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                    final String keyid = i.getStringExtra("keyid");

                    final FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
                    commentInput.getText().clear();

                    final String userId = user.getUid();

                    SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
                    String date = dateFormat.format(new Date(System.currentTimeMillis()));

                    //add comment to database
                    final classcomments comments = new classcomments(userId, comm, date);
                    final classcommentsnotif commentsnotif = new classcommentsnotif(userId, comm, date, "Concour", keyid, "0");
                    postComment(comments, keyid, commentsnotif);
                }
            }

        });


    }   }
