package com.Welbetix.welbetix;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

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
import com.google.firebase.database.ServerValue;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;

import de.hdodenhof.circleimageview.CircleImageView;
import me.relex.circleindicator.CircleIndicator;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 *  gère l'affichage des détails d'un compte en vente ou achat.
 * Il peut  afficher une image, une description, le nom de la wilaya, le prix et le mode de paiement..
 * Les utilisateurs peuvent commenter le compte, aimer le compte ou partager un lien de téléchargement de l'application.
 * Les commentaires sont affichés dans une ListView et sont mis à jour dans la base de données Firebase.
 * Il offre également la possibilité de supprimer le compte si l'utilisateur actuel en est le propriétaire ou s'il est administrateur.
 * Lorsque les utilisateurs clic sur l'icône de message, il les dirige vers une conversation avec le propriétaire du compte.
 * L'auteur d'un commentaire ou un administrateur peut supprimer ce commentaire.
 * Les utilisateurs peuvent également cliquer sur l'image de profil du propriétaire du compte pour accéder à sa page de profil
 */
public class Afficher_compte_N_P extends AppCompatActivity {
    //the database and firebase variables
    FirebaseDatabase database;
    FirebaseDatabase firebaseDatabase;
    DatabaseReference postRef;
    DatabaseReference commentsRef;

    //the views and xml elements
    CircleImageView currentUserImage;
    ListView commentsList;
    EditText commentInput;
    TextView titleView;
    TextView descriptionView;
    TextView wilayaView;
    TextView priceView;
    TextView paymentView;
    CircleImageView profileImage;
    TextView nameView;
    TextView timeView;
    ViewPager imagePager;
    ImageButton deleteButton;
    ImageButton backButton;
    LoadingDialog loadingDialog;

    //to store  comment variables values, account information and photos
    String commentKey;
    String commentContent;
    String commentTime;
    String accountType;
    String description;
    String wilaya;
    String price;
    String paymentMode;
    String postDate;
    String userId;
    String photoUrl;
    String commenterId;
    String userName;
    String userPhoto;
    String commenterPhoto;
    String commenterName;
    String title;
    /**
     * Keys of the post's comments, read with the post and again by each loadComments call, used
     * when the whole post is deleted.
     */
    ArrayList<String> commentKeys = new ArrayList<>();
    int likeCount;
    int selectedIndex;
    ArrayList<String> photoUrls = new ArrayList<>();
    int photoIndex = 0;

    /*cette fonction a pour but d'envoyer un commentaire vers la base de données puis de recharger la ListView.
    * elle prend en paramètre un objet classcomments(comment) contenant l'id de l'auteur, le texte et la date du commentaire,
     * la clé unique de la publication et un objet de la classe classcommentsnotif qui représente une notification de commentaire(notification)*/

   /*la méthode crée une nouvelle clé sous "Comments" de la publication et récupère l'id de l'utilisateur courant.
   Elle enregistre ensuite le commentaire sous cette clé. Si l'utilisateur courant n'est pas l'utilisateur qui a publié le post,
   elle ajoute aussi la notification de commentaire dans la liste des commentaires de l'auteur de la publication.
   Enfin, elle réinitialise l'indice de selection et recharge la liste des commentaires en utilisant la méthode loadComments*/
    private void postComment(final classcomments comment, final String kid, final classcommentsnotif notification) {

        // Comments live under Statut/Vente_achat/<accountType>/<post key>/Comments, so
        // accountType, taken from the intent in onCreate, must be set before this runs.
        final DatabaseReference ref = FirebaseDatabase.getInstance().getReference("Statut").child("Vente_achat").child(accountType).child(kid).child("Comments");
        // push().getKey() creates a new unique key on the client without writing anything. The
        // same key names both the comment under the post and the owner's notification copy, so
        // confirmDeleteComment and the post deletion can remove both with one key.
        final String newKey = ref.push().getKey();
        final String currentUserId = FirebaseAuth.getInstance().getCurrentUser().getUid();
        ref.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                ref.child(newKey).setValue(comment);
                // No notification is written when the owner comments on their own post. userId and
                // commentsRef are only set once the post has loaded in onCreate, so this depends
                // on that load having finished.
                if (!userId.equals(currentUserId)) {
                    commentsRef.child(newKey).setValue(notification);
                }
                // Resets the selection and reloads from the database so the new comment appears in
                // the list.
                selectedIndex = 0;
                loadComments(commentsList);
            }

            @Override
            public void onCancelled(DatabaseError error) {

            }
        });


    }
    //===========================================================================================================================================================
    //cette fonction ouvre la page de profil de l'utilisateur donné
    public void openProfile(String userid,String name,String photo) {
        // The extras match those used by the owner-photo click in onCreate.
        Intent intent = new Intent(getBaseContext(), Profileinformation.class);
        intent.putExtra("userid", userid);
        intent.putExtra("userphoto", photo);
        intent.putExtra("name", name);
        startActivity(intent);
    }
    //===========================================================================================================================================================
    /**cette fonction a pour but d'afficher une boîte de dialogue avec deux boutons le premier qui permet de suprimer le commentaire
     * et le deuxième de l'annuler*/
 /*la méthode commence par récupérer la clé unique de la publication à partir de l'intent pour accéder à la publication dans la base de données.
    Elle vérifie ensuite si l'utilisateur actuel est l'auteur du commentaire ou s'il est un administrateur pour pouvoir supprimer le commentaire.*/
    public void confirmDeleteComment(final String commentKey, final String commentUserId) {

        // The post key comes from the launching intent's "keyid" extra, the same extra onCreate
        // uses.
        final String kid = getIntent().getStringExtra("keyid");
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        // Only the comment's author, or the user whose uid equals R.string.Adminid, gets the
        // dialog. For anyone else this call does nothing.
        if (user.getUid().equals(commentUserId) ||
                user.getUid().equals(getResources().getString(R.string.Adminid))) {

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getResources().getString(R.string.Suprimer));
            builder.setMessage(getResources().getString(R.string.Suprimercmnt));
            builder.setCancelable(true);
            builder.setNegativeButton(getResources().getString(R.string.Annuler), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            builder.setPositiveButton(getResources().getString(R.string.Suprimer), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    DatabaseReference ref = FirebaseDatabase.getInstance().getReference("Statut").child("Vente_achat")
                            .child(accountType).child(kid).child("Comments")
                            .child(commentKey);
                    // The owner's notification copy shares the comment's key, so the same key
                    // removes it.
                    DatabaseReference notificationRef = FirebaseDatabase.getInstance().getReference("User").child(userId)
                            .child("mes_statut").child("Comments").child(commentKey);
                    ref.removeValue();
                    notificationRef.removeValue();
                    // Finishing and restarting with the same intent reloads the screen without the
                    // comment. The two removals are not awaited first.
                    finish();
                    startActivity(getIntent());
                }
            });
            AlertDialog alert = builder.create();
            alert.show();


        }
    }
    //===========================================================================================================================================================
    /**cette fonction  a pour but de charger les commentaires pour un compte annonce et les afficher dans une ListView*/
    /*Pour chaque commentaire, elle récupère les données de la base de données Firebase telles que la clé de commentaire,
     le texte du commentaire, la date de création du commentaire et l'identifiant de l'utilisateur qui a commenté.
     Ensuite, elle convertit la date en format de temps écoulé en utilisant SimpleDateFormat et assigne la valeur à la variable commentTime.
     Pour chaque identifiant d'utilisateur récupéré, elle récupère les données de l'utilisateur telles que le nom et la photo de profil.
     Les données des commentaires sont ajoutées à des ArrayList.
    Enfin, la méthode utilise une instance de CommentsAdapter pour gérer l'affichage des commentaires
     dans une ListView avec les données récupérées de la base de données Firebase*/

    public void loadComments(final ListView view){
        final String kid = getIntent().getStringExtra("keyid");

        FirebaseDatabase.getInstance().getReference("Statut").child("Vente_achat").child(accountType).child(kid).child("Comments").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                final ArrayList<String> cmtcontents =new ArrayList<>();
                final ArrayList<String> cmtname =new ArrayList<>();
                final ArrayList<String >cmtphoto= new ArrayList<>();
                final ArrayList<String >cmttime= new ArrayList<>();
                final ArrayList<String> cmtuserid = new ArrayList<>();
                final ArrayList<String> cmtkey = new ArrayList<>();
                // commentKeys is rebuilt on every load. The post deletion in onCreate uses it to
                // remove the owner's notification copies.
                commentKeys = new ArrayList<>();
                for (DataSnapshot post : snapshot.getChildren()) {
                    commentKey = post.getKey();
                    commentKeys.add(post.getKey());
                    commentContent = String.valueOf(post.child("comments").getValue());
                    commentTime = String.valueOf(post.child("date").getValue());
                    // This pattern must match the one used to write comments in onShowPopup. A
                    // stored date in any other shape throws ParseException and is shown as stored.
                    SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
                    // Now is formatted and parsed back, so both ends have whole-second precision
                    // and use the same default time zone.
                    String end = sdf.format(new Date(System.currentTimeMillis()));
                    try {
                        Date start = sdf.parse(commentTime);
                        long elapsed = sdf.parse(end).getTime() - start.getTime();
                        long minutes = elapsed / (60 * 1000);
                        long hours = elapsed / (60 * 60 * 1000);
                        long days = elapsed / (24 * 60 * 60 * 1000);
                        long weeks = elapsed / (7 * 24 * 60 * 60 * 1000);
                        // environ 30,42 jours en millisecondes
                        long months= (long) (elapsed / 2.6279999994240003E9);
                        // The long literal keeps this product in 64 bits. 365*24*60*60*1000 is
                        // 31,536,000,000, which is past the int maximum of 2,147,483,647. The week
                        // divisor, 604,800,000, still fits in an int.
                        long year= (elapsed / (365L * 24 * 60 * 60 * 1000));
                        String minutesText = String.valueOf(minutes);
                        String hoursText = String.valueOf(hours);
                        String daysText = String.valueOf(days);
                        String weeksText = String.valueOf(weeks);
                        String monthsText = String.valueOf(months);

                        // The first matching unit wins. For example, 90 minutes elapsed gives
                        // minutes 90, hours 1 and days 0, so the label is "1" followed by
                        // R.string.h. 10 days gives weeks 1 and months 0, so the label is "1
                        // Semaine". At a year or more no branch matches, and the stored date
                        // string is shown unchanged.
                        if (minutes < 1)
                            commentTime = getResources().getString(R.string.justnow);
                        else if (hours < 1)
                            commentTime = minutesText + getResources().getString(R.string.min);
                        else if (days < 1)
                            commentTime = hoursText + getResources().getString(R.string.h);
                        else if (weeks < 1)
                            commentTime = daysText+" jrs";
                        else if (months < 1)
                            commentTime= weeksText + "  Semaine";
                        else if (year < 1)
                            commentTime= monthsText + "  mois";


                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    commenterId= String.valueOf(post.child("userid").getValue());
                    cmtcontents.add(commentContent);
                    cmttime.add(commentTime);
                    cmtuserid.add(commenterId);
                    cmtkey.add(commentKey);

                }


                // There is one user lookup per comment, read once. Each answer goes to its
                // comment's index; the adapter is rebuilt and set again on each answer, so the
                // list fills in as the names arrive.
                for (int i = 0; i < cmtuserid.size(); i++) {
                    cmtname.add("");
                    cmtphoto.add("");
                }
                for (int i = 0; i < cmtuserid.size(); i++) {
                    final int index = i;
                    FirebaseDatabase.getInstance().getReference("User").child(cmtuserid.get(i)).orderByChild("date").addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot snapshot) {
                            commenterName = String.valueOf(snapshot.child("nom").getValue());
                            commenterPhoto = String.valueOf(snapshot.child("photo").getValue());
                            cmtname.set(index, commenterName);
                            cmtphoto.set(index, commenterPhoto);
                            //populate list view
                            CommentsAdapter adapter=new CommentsAdapter(Afficher_compte_N_P.this,cmtcontents,cmtname, cmtphoto, cmttime, cmtuserid,cmtkey);

                            view.setAdapter(adapter);
                        }

                        @Override
                        public void onCancelled(DatabaseError error) {

                        }
                    });

                }

            }

            @Override
            public void onCancelled(DatabaseError error) {

            }
        });

    }
    //===========================================================================================================================================================
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.afficher_compte__n__p);
        final Intent intent=getIntent();
        accountType= intent.getStringExtra("account_type");
        // The loading dialog stays up until the post data callback reaches its end and dismisses
        // it.
        loadingDialog = new LoadingDialog(this);
        loadingDialog.showLoading();
        /**connexion avec la base de donnée*/
        DatabaseReference ref =FirebaseDatabase.getInstance().getReference("User");
        ref.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
            }
            @Override
            public void onCancelled(DatabaseError firebaseError) {
            }
        });
        currentUserImage = findViewById(R.id.currentuserimage);
        firebaseDatabase = FirebaseDatabase.getInstance();
        final FirebaseUser currentUser = FirebaseAuth.getInstance().getCurrentUser();
        // This is an empty string when the user has no photo. Glide is only called when a photo
        // URL exists.
        String currentUserPhoto = (currentUser.getPhotoUrl() == null)
                ? ""
                : currentUser.getPhotoUrl().toString();
        if (currentUser.getPhotoUrl() != null) {
            Glide.with(Afficher_compte_N_P.this).load(currentUserPhoto).into(currentUserImage);

        }
        // getCurrentUser() is dereferenced directly here and throughout, so this screen expects a
        // signed-in user.
        final String currentUserId = FirebaseAuth.getInstance().getCurrentUser().getUid();

        imagePager=findViewById(R.id.img);

        titleView=findViewById(R.id.titre);
        descriptionView =findViewById(R.id.descrp);
        wilayaView =findViewById(R.id.putwileya);
        paymentView =findViewById(R.id.putpaiement);
        priceView=findViewById(R.id.putprix);
        profileImage = findViewById(R.id.imgutilisateur);
        nameView =findViewById(R.id.name);
        timeView =findViewById(R.id.time);
        Toolbar toolbar = findViewById(R.id.toolbar2);

        backButton = findViewById(R.id.retour);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();

            }
        });

        /*Ce code permet  d'afficher la section de commentaires lorsque
        la publication contient des commentaires dans la base de données Firebase.*/

        final String kid = intent.getStringExtra("keyid");
            final LinearLayout commentsLayout = findViewById(R.id.affcmnttext);
            // The comments section is made visible only when the post already has a Comments
            // child.
            FirebaseDatabase.getInstance().getReference("Statut").child("Vente_achat").child(accountType).child(kid).addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot snapshot) {
                    if (snapshot.hasChild("Comments")) {

                commentsLayout.setVisibility(View.VISIBLE);
                    }
                }
                @Override
                public void onCancelled(DatabaseError error) {

                }
            });




            postRef = firebaseDatabase.getReference("Statut").child("Vente_achat").child(accountType).child(kid);
            postRef.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot snapshot) {
                    firebaseDatabase.getReference("Statut").child("Vente_achat").child(accountType).child(kid)
                            .child("albumphoto").addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot snapshot) {

                            // One value is read per album child, by position. For three children,
                            // photo0, photo1 and photo2 are added in that order.
                            for(DataSnapshot photo : snapshot.getChildren()){
                                photoUrl= String.valueOf(snapshot.child("photo"+String.valueOf(photoIndex)).getValue());
                                photoUrls.add(photoUrl);
                                photoIndex ++;
                            }

                            // The indicator observes the adapter, so its dots follow the page
                            // count.
                            final ImagePagerAdapter adapter=new ImagePagerAdapter(Afficher_compte_N_P.this,photoUrls,kid,accountType);
                            imagePager.setAdapter(adapter);
                            CircleIndicator indicator = findViewById(R.id.indicator);
                            indicator.setViewPager(imagePager);
                            adapter.registerDataSetObserver(indicator.getDataSetObserver());
                        }

                        @Override
                        public void onCancelled(DatabaseError error) {

                        }
                    });
                    description= String.valueOf(snapshot.child("descrp").getValue());
                    for (DataSnapshot comment : snapshot.child("Comments").getChildren()) commentKeys.add(comment.getKey());
                    userId= String.valueOf(snapshot.child("userid").getValue());
                    title= String.valueOf(snapshot.child("titre").getValue());
                    // likes is read as an Integer and kept in likeCount. The like toggle changes
                    // it locally and writes the same change to the stored total.
                    likeCount =  snapshot.child("likes")
                            .getValue(Integer.class);
                    wilaya= String.valueOf(snapshot.child("wilaya").getValue());
                    postDate= String.valueOf(snapshot.child("date").getValue());
                    price= String.valueOf(snapshot.child("prix").getValue());
                    paymentMode= String.valueOf(snapshot.child("mode_paiement").getValue());

                    // Fetch data from Firebase Realtime Database
                    FirebaseDatabase.getInstance().getReference("User").orderByChild("userid").equalTo(userId).addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot owners) {
                            for (DataSnapshot owner : owners.getChildren()) {
                                userName = String.valueOf(owner.child("nom").getValue());
                                userPhoto = String.valueOf(owner.child("photo").getValue());

                                Glide.with(Afficher_compte_N_P.this).load(userPhoto).into(profileImage);
                                nameView.setText(userName);
                            }
                        }


                        @Override
                        public void onCancelled(DatabaseError error) {
                        }
                    });

                    SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
                    String end = sdf.format(new Date(System.currentTimeMillis()));
                    try {
                        Date start = sdf.parse(postDate);
                        long elapsed = sdf.parse(end).getTime() - start.getTime();
                        long minutes = elapsed / (60 * 1000);
                        long hours = elapsed / (60 * 60 * 1000);
                        long days = elapsed / (24 * 60 * 60 * 1000);
                        long weeks = elapsed / (7 * 24 * 60 * 60 * 1000);
                        // environ 30,42 jours en millisecondes
                        long months= (long) (elapsed / 2.6279999994240003E9);
                        // The long literal is needed here too, because a year in milliseconds
                        // overflows an int.
                        long year= (elapsed / (365L * 24 * 60 * 60 * 1000));
                        String minutesText = String.valueOf(minutes);
                        String hoursText = String.valueOf(hours);
                        String daysText = String.valueOf(days);
                        String weeksText = String.valueOf(weeks);
                        String monthsText = String.valueOf(months);

                        // Same ladder as for comments. For example, 3 days gives days 3 and weeks
                        // 0, so the label is "3 jrs". A post a year old or more keeps its raw date
                        // text.
                        if (minutes < 1)
                            postDate = getResources().getString(R.string.justnow);
                        else if (hours < 1)
                            postDate = minutesText + getResources().getString(R.string.min);
                        else if (days < 1)
                            postDate= hoursText + getResources().getString(R.string.h);
                        else if (weeks < 1)
                            postDate= daysText+" jrs";
                        else if (months < 1)
                            postDate= weeksText + "  Semaine";
                        else if (year < 1)
                            postDate= monthsText + "  mois";
                        timeView.setText(postDate);


                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    //===========================================================================================================================================================
                        commentsRef = firebaseDatabase.getReference("User").child(userId)
                            .child("mes_statut").child("Comments");
                        // Opens the owner's profile with the same extras that openProfile uses.
                        profileImage.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(getBaseContext(), Profileinformation.class);
                                intent.putExtra("userid", userId);
                                intent.putExtra("userphoto", userPhoto);
                                intent.putExtra("name", userName);
                                startActivity(intent);
                            }
                        });
                    //===========================================================================================================================================================
                        deleteButton = findViewById(R.id.delete);
                        final FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
                    // The delete button is shown only to the post owner or to the user matching
                    // R.string.Adminid.
                    if (userId.equals(currentUserId) ||
                            user.getUid().equals(getResources().getString(R.string.Adminid))) {
                        deleteButton.setVisibility(View.VISIBLE);
                        deleteButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(Afficher_compte_N_P.this);
                                builder.setTitle(getResources().getString(R.string.Suprimer));
                                builder.setMessage(getResources().getString(R.string.Suprimerpub));
                                builder.setCancelable(true);
                                builder.setNegativeButton(getResources().getString(R.string.Annuler), new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                });
                                builder.setPositiveButton(getResources().getString(R.string.Suprimer), new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                        // Each album photo is deleted from Storage by its URL.
                                        // These deletions are not awaited and their results are
                                        // ignored.
                                        for (int k = 0; k < photoUrls.size(); k++) {
                                            FirebaseStorage.getInstance().getReferenceFromUrl(photoUrls.get(k))
                                                    .delete()
                                                    .addOnSuccessListener(new OnSuccessListener<Void>() {
                                                        @Override
                                                        public void onSuccess(Void aVoid) {
                                                        }
                                                    })
                                                    .addOnFailureListener(new OnFailureListener() {
                                                        @Override
                                                        public void onFailure(Exception exception) {
                                                        }
                                                    });
                                        }
                                        FirebaseDatabase database = FirebaseDatabase.getInstance();
                                        // Removes the post node itself, including its comments and
                                        // likes, since those are stored beneath it.
                                        database.getReference("Statut").child("Vente_achat")
                                                .child(accountType).child(kid).removeValue();
                                        // The post is also removed from the mirror under the
                                        // owner's mes_statut.
                                        database.getReference("User").child(userId).child("mes_statut").child("Vente_achat")
                                                .child(accountType).child(kid).removeValue();
                                        // Removes the comment notifications whose keys were
                                        // read with the post or by the most recent loadComments.
                                        for(int k=0; k<commentKeys.size();k++){
                                            database.getReference("User").child(userId)
                                                    .child("mes_statut").child("Comments").child(commentKeys.get(k)).removeValue();

                                        }
                                        // Leaves for the listing screen once the removals have
                                        // been issued.
                                        Intent intent = new Intent(getBaseContext(), VenteAchat.class);
                                        startActivity(intent);
                                    }
                                });
                                AlertDialog alert = builder.create();
                                alert.show();

                            }
                        });
                    }
                    Glide.with(Afficher_compte_N_P.this).load(userPhoto).into(profileImage);
                    titleView.setText(title);
                    descriptionView.setText(description);
                    wilayaView.setText(wilaya);
                    priceView.setText(price);
                    paymentView.setText(paymentMode);
                    commentInput =  findViewById(R.id.getcomment);
                    //===========================================================================================================================================================
//===========================================================================================================================================================
                     final LinearLayout messageButton = findViewById(R.id.messageclick);
                    messageButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // A chat opens only when the viewer is not the owner, so tapping on
                            // one's own post does nothing.
                            if (!userId.equals(currentUserId)) {
                            Intent intent = new Intent(getBaseContext(), Chatmain.class);
                            intent.putExtra("theirid", userId);
                            intent.putExtra("theirpic", userPhoto);
                            intent.putExtra("theirname", userName);
                            startActivity(intent);
                        }
                        }
                    });

                    database = FirebaseDatabase.getInstance();
                    final ImageView likeIcon=findViewById(R.id.jaimeidsrv);
                    final  TextView likeText=findViewById(R.id.jjsrv);
                    final DatabaseReference likeRef = FirebaseDatabase.getInstance().getReference().child("Statut").child("Vente_achat").child(accountType).child(kid).child("listedejaime");
                    // Likes are stored at listedejaime/<uid> with a kid field equal to that uid.
                    // This query finds the viewer's own like and, if present, shows the liked
                    // state.
                    likeRef.orderByChild("kid").equalTo(currentUserId).addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot snapshot) {
                            if(snapshot.exists()) {
                                likeIcon.setImageDrawable(getResources().getDrawable(R.drawable.jaimeblue));
                                likeText.setTextColor(Color.parseColor("#0284FE"));
                            }
                        }

                        @Override
                        public void onCancelled(DatabaseError error) {

                        }
                    });
                    //===========================================================================================================================================================
                     final LinearLayout like=findViewById(R.id.jaimeclicksrv);
                    like.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            final String kid = intent.getStringExtra("keyid");

                            ImageView likeIcon=findViewById(R.id.jaimeidsrv);
                             TextView likeText=findViewById(R.id.jjsrv);
                            DatabaseReference ref = FirebaseDatabase.getInstance().getReference().child("Statut").child("Vente_achat").child(accountType).child(kid).child("listedejaime");
                            // Each tap re-checks the database for the viewer's like rather than
                            // relying on the icon's current state.
                            ref.orderByChild("kid").equalTo(currentUserId).addListenerForSingleValueEvent(new ValueEventListener() {
                                @Override
                                public void onDataChange(DataSnapshot snapshot) {
                                    // un like existant est retiré, sinon il est ajouté
                                    if(snapshot.exists()) {
                                        likeIcon.setImageDrawable(getResources().getDrawable(R.drawable.pppp));
                                        likeText.setTextColor(Color.parseColor("#808080"));
                                        // Setting null removes the viewer's entry.
                                        ref.child(currentUserId).setValue(null);
                                        likeCount --;
                                    }else{
                                        keyid post = new keyid(currentUserId);
                                        likeCount ++;
                                        likeIcon.setImageDrawable(getResources().getDrawable(R.drawable.jaimeblue));
                                        likeText.setTextColor(Color.parseColor("#0284FE"));
                                        ref.child(currentUserId).setValue(post);
                                    }
                                    // The stored total changes by the same ±1 as this screen's
                                    // likeCount, so likes written meanwhile from other screens are
                                    // kept.
                                    FirebaseDatabase.getInstance().getReference("Statut").child("Vente_achat").child(accountType).child(kid).child("likes").setValue(ServerValue.increment(snapshot.exists() ? -1 : 1));


                                }

                                @Override
                                public void onCancelled(DatabaseError error) {

                                }
                            });


                        }
                    });
                    //===========================================================================================================================================================
                        final LinearLayout shareButton=findViewById(R.id.shareclick);
                        shareButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {


                                Intent sendIntent = new Intent();
                                sendIntent.setAction(Intent.ACTION_SEND);
                                sendIntent.putExtra(Intent.EXTRA_TEXT, " Téléchargez l'application Chance dz maintenant depuis  play Store : https://play.google.com/store/apps/details?id=com.Welbetix.welbetix");
                                sendIntent.setType("text/plain");
                                startActivity(sendIntent);
                            }
                        });
                        // Dismissed once the post fields are shown, while the photo and owner
                        // lookups may still be running.
                        loadingDialog.dismissLoading();

                }
                @Override
                public void onCancelled(DatabaseError firebaseError) {
                }
            });




    }

    //cette méthode affiche une fenêtre de dialogue contenant une liste de commentaires sur un post.
    /*La méthode affiche une boîte de dialogue plein écran contenant une ListView et un champ de saisie pour les commentaires,
    puis charge les commentaires depuis la base de données.
    Lorsque l'utilisateur envoie un commentaire non vide, la méthode publie le commentaire dans la base de données et recharge les commentaires.*/
    public void onShowPopup(View v) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        View view = getLayoutInflater().inflate(R.layout.fb_popup_layout, null);

        builder.setView(view);
        Dialog dialog = builder.create();
        dialog.show();
        // The size is set after show() so the dialog fills the screen.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        commentsList = view.findViewById(R.id.commentsListView);
        loadComments(commentsList);

        final EditText commentText = view.findViewById(R.id.getcmnt);
        ImageButton sendButton = view.findViewById(R.id.sendcmnt);

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View t) {
                String comment = commentText.getText().toString();
                Intent intent = getIntent();

                // Empty input is ignored. The text is not trimmed, so a comment of spaces alone is
                // still posted.
                if (!comment.isEmpty()) {
                    selectedIndex = 0;
                    InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                    // Toggles the soft keyboard after sending.
                    inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                    String kid = intent.getStringExtra("keyid");
                    FirebaseUser cUser = FirebaseAuth.getInstance().getCurrentUser();
                    commentText.getText().clear();

                    String currentUserId = cUser.getUid();

                    // This is the same pattern loadComments parses for the elapsed-time label.
                    SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
                    String currentDateandTime = sdf.format(new Date(System.currentTimeMillis()));
                    classcomments post = new classcomments(currentUserId, comment, currentDateandTime);
                    // The notification carries accountType and the post key, so it identifies
                    // which post was commented on.
                    classcommentsnotif notification = new classcommentsnotif(currentUserId, comment, currentDateandTime, accountType,kid,"0");

                    postComment(post, kid, notification);

                }
            }
        });

    }


}
