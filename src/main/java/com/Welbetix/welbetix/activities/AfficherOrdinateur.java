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

import androidx.appcompat.app.c_2;
import androidx.viewpager.widget.ViewPager;

import com.Welbetix.welbetix.LoadingDialog;
import com.Welbetix.welbetix.Profileinformation;
import com.Welbetix.welbetix.R;
import com.Welbetix.welbetix.adapters.CommentsAdapter;
import com.Welbetix.welbetix.serializable.classcomments;
import com.Welbetix.welbetix.serializable.classcommentsnotif;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.s;
import com.google.firebase.database.a;
import com.google.firebase.database.b_2;
import com.google.firebase.database.d_2;
import com.google.firebase.database.g_2;
import com.google.firebase.database.q;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class AfficherOrdinateur extends c_2 {
    ViewPager imagePager;
    ArrayList<String> photoUrls = new ArrayList<>();
    TextView titleView, descriptionView, stateView, wilayaView, brandView, processorView, ramView, priceView, sizeView, deliveryView, nameView, timeView;
    String photoUrl, description, title, state, brand, processor, price, delivery, wilaya, screen, ram, date;
    int likes, photoIndex = 0;
    CircleImageView ownerAvatar, currentUserAvatar;
    g_2 database;
    TextView toolbarTitle;
    d_2 likesRef;
    ImageButton deleteButton, backButton;
    String ownerId, ownerPhoto, ownerName,commentKey ,commentUserId , commentText,commentDate , userName;
    d_2 commentsRef;
    ListView commentsList;
    LoadingDialog activityHelper;
    int commentCount;

    private void postComment(final classcomments comment, final String keyid , final classcommentsnotif commentnotif){
        final d_2 postRef = g_2.b()
                .e("Statut")
                .v("Vente_achat")
                .v("ordinateurs")
                .v(keyid)
                .v("Comments");
        final String commentkeyid = postRef.y().w();
        final String userid = FirebaseAuth.getInstance().d().W();
        postRef.b(new q() {
            @Override
            public void a(b_2 databaseError) {
            }

            @Override
            public void b(a dataSnapshot) {
                postRef.v(commentkeyid).A(comment);
                if(!ownerId.equals(userid)){
                    commentsRef.v(commentkeyid).A(commentnotif);
                }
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
    public void deleteComment(final String commentkey , final String userid ){
        final String keyyid = getIntent().getStringExtra("keyid");
        final s user =  FirebaseAuth.getInstance().d();
        if(user.W().equals(userid)||user.W().equals(getResources().getString(R.string.Adminid))){
            final androidx.appcompat.app.b_2.a drp = new androidx.appcompat.app.b_2.a(this);
                drp.l(getResources().getString(R.string.Suprimer));
                drp.g(getResources().getString(R.string.Suprimercmnt));
                drp.d(true);

                drp.h(getResources().getString(R.string.Annuler), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                    }
                });

                drp.j(getResources().getString(R.string.Suprimer), new DialogInterface.OnClickListener() {
                 public void onClick(DialogInterface dialog, int which)
                   {
                       final d_2 dm = g_2.b()
                               .e("Statut")
                               .v("Vente_achat")
                               .v("ordinateurs")
                               .v(keyyid)
                               .v("Comments")
                               .v(commentkey);
                       final d_2 dm2 = g_2.b()
                               .e("User")
                               .v(ownerId)
                               .v("mes_statut")
                               .v("Comments")
                               .v(commentkey);

                       dm.z();
                       dm2.z();
                       finish();
                       startActivity(getIntent());
                   }
               });
                drp.a().show();
                 }
    }
    public void loadComments(ListView listView){
        final ListView commentslisView = listView;
        final String n = getIntent().getStringExtra("keyid");
        g_2 db = g_2.b();
        d_2 dd = db
                .e("Statut")
                .v("Vente_achat")
                .v("ordinateurs")
                .v(n)
                .v("Comments");
        dd
                .b(new q() {
                    @Override
                    public void a(b_2 databaseError) {

                    }

                    @Override
                    public void b(a dataSnapshot) {
                        final ArrayList<String> listindex = new ArrayList<>();
                        final ArrayList<String>listcomment = new ArrayList<>();
                        final ArrayList<String> listtime = new ArrayList<>();
                        final ArrayList<String> listphoto = new ArrayList<>();
                        final ArrayList<String> listuserId = new ArrayList<>();
                        final ArrayList<String> l = new ArrayList<>();

                        for(a commentslist : dataSnapshot.d()){
                            commentKeys = new ArrayList<>();
                            commentKeys.add(commentslist.f());
                            commentKey = commentslist.f();
                            commentText = String.valueOf(commentslist.b("comments").h());
                            commentDate = String.valueOf(commentslist.b("date").h());
                            SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
                            // Turn the stored date into a relative time label
                            try {
                                final Date timess = dateFormat.parse(commentDate);
                                final String currentruntimed = dateFormat.format(new java.util.Date(System.currentTimeMillis()));
                                final Date currentDate = dateFormat.parse(currentruntimed);
                                long diff = (currentDate.getTime() - timess.getTime())  ;
                                long minutes = diff /60000;
                                long hours = diff / 3600000;
                                long days = diff/86400000;
                                long weeks = diff/604800000;
                                final  long months =(long) (diff / 2.6279999994240003E9);
                                long years =(diff / 31536000000L);
                                final String m = String.valueOf(minutes);
                                final String h = String.valueOf(hours);
                                final String d = String.valueOf(days);
                                final String w = String.valueOf(weeks);
                                final String mm = String.valueOf(months);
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
                                e.printStackTrace();
                            }

                            commentUserId = String.valueOf(commentslist.b("userid").h());
                            listindex.add(commentText);
                            listtime.add(commentDate);
                            listuserId.add(commentUserId);
                            l.add(commentKey);
                             }
                        final ArrayList<String> listcomment1 = listcomment;
                        final ArrayList<String> listcomment11 = listphoto;
                        final ArrayList<String> listcomment111 = listtime;
                        final ArrayList<String> listcomment1111 = listuserId;
                        final ArrayList<String> listcomment11111 = l;
                        for (String de:listcomment1111) {
                            d_2 rr =  g_2.b()
                                    .e("User")
                                    .v(de);
                            rr .k("date").c(
                                    new q() {
                                @Override
                                public void a(b_2 databaseError) {

                                }

                                @Override
                                public void b(a dataSnapshot) {
                                            userName = String.valueOf(dataSnapshot.b("nom").h());
                                            ownerPhoto = String.valueOf(dataSnapshot.b("photo").h());
                                            listcomment1.add(userName);
                                            listcomment11.add(ownerPhoto);
                                    CommentsAdapter adapter = new CommentsAdapter(
                                            AfficherOrdinateur.this,
                                            listindex,
                                            listcomment1,
                                            listcomment11,
                                            listcomment111,
                                            listcomment1111,
                                            listcomment11111
                                    );
                                    commentslisView.setAdapter(adapter);

                                }
                            });
                                    }


                        }
                });
    }

    ArrayList<String> commentKeys = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.afficher_ordinateur);
        activityHelper = new LoadingDialog(AfficherOrdinateur.this);
        activityHelper.showLoading();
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
        g_2.b();

        d_2 yyt = g_2.b().e("User");
        yyt.k("date").c(new q() {
            @Override
            public void a(b_2 databaseError) {

                }

            @Override
            public void b(a dataSnapshot) {

                    }
        });
        currentUserAvatar = findViewById(R.id.imagecurrent);
        g_2.b().d();
        final s user =  FirebaseAuth.getInstance().d();
        String photos  ;
        if (user.Q() == null){
            photos ="";
        }else{
            photos = user.Q().toString();
        }
        if (user.Q() != null) {
            com.bumptech.glide.b_2.u(this).t(photos).u0(currentUserAvatar);
        }
        final Intent intent = getIntent();
        final String myid = FirebaseAuth.getInstance().d().W();
        final String keyid = intent.getStringExtra("keyid");
        g_2 dd = g_2.b();
        final LinearLayout commentsLayout =  findViewById(R.id.affcmnttext);
         dd.e("Statut")
                 .v("Vente_achat")
                 .v("ordinateurs")
                 .v(keyid)
                 .b(new q() {
            @Override
            public void a(b_2 databaseError) {

            }

            @Override
            public void b(a dataSnapshot) {
                if(dataSnapshot.k("Comments")){
                    commentsLayout.setVisibility(View.VISIBLE);
                }
            }
        });
         likesRef = g_2.b().e("Statut")
                .v("Vente_achat")
                .v("ordinateurs")
                .v(keyid);

         likesRef.b(new OrdinateurLoader(this, keyid, myid, intent));
    }
    public void onShowPopup(View view) {
        final androidx.appcompat.app.b_2.a mBuilder = new androidx.appcompat.app.b_2.a(AfficherOrdinateur.this);
        final View sView = getLayoutInflater().inflate(R.layout.fb_popup_layout, null);
        mBuilder.m(sView);
        Dialog mDialog = mBuilder.a();
        mDialog.show();
        mDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        commentsList = sView.findViewById(R.id.commentsListView);
        loadComments(commentsList);

        final EditText comment = sView.findViewById(R.id.getcmnt);
        ImageButton sendcomment = sView.findViewById(R.id.sendcmnt);
        final Intent intent2 = getIntent();
        sendcomment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String commentraw = comment.getText().toString();
                if (!commentraw.isEmpty() ) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT,0);

                    String n = intent2.getStringExtra("keyid");
                    final s user =  FirebaseAuth.getInstance().d();
                    final String userid = user.W();
                    comment.getText().clear();
                    user.M();
                    SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
                    final String currentDateandTime = dateFormat.format(new java.util.Date(System.currentTimeMillis()));
                    final classcomments comment = new classcomments(userid, commentraw   , currentDateandTime);

                    final classcommentsnotif commentnotif = new classcommentsnotif(userid,commentraw, currentDateandTime ,   "ordinateurs", n, "0");
                    postComment(comment, n , commentnotif);
                }
            }
        });

    }
}
