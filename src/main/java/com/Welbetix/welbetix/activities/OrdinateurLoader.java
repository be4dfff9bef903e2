/*
 * Applies a single read of one computer post to its AfficherOrdinateur. onDataChange copies the
 * post's children into the activity's fields and starts two follow-up reads, one for the photo
 * album and one for the owner's User record. It then fills the text views and the relative posting
 * time, and wires the chat, profile, like, back, delete and share listeners. Each listener is
 * given this loader so it can reach the activity, the post key and the current uid.
 */
package com.Welbetix.welbetix.activities;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Welbetix.welbetix.R;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

class OrdinateurLoader implements ValueEventListener {
    final AfficherOrdinateur activity;
    final String postKey;
    /**
     * Uid of the signed-in user, compared with ownerId for chat and delete and matched against
     * like entries.
     */
    final String currentUserId;
    final Intent intent;

    OrdinateurLoader(AfficherOrdinateur activity, String postKey, String currentUserId, Intent intent) {
        this.activity = activity;
        this.postKey = postKey;
        this.currentUserId = currentUserId;
        this.intent = intent;
    }

    @Override
    public void onCancelled(DatabaseError databaseError) {

    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
        final AfficherOrdinateur a = activity;
        a.description = String.valueOf(dataSnapshot.child("descrp").getValue());
        a.state = String.valueOf(dataSnapshot.child("etat").getValue());
        a.brand = String.valueOf(dataSnapshot.child("marque").getValue());
        a.processor = String.valueOf(dataSnapshot.child("processeur").getValue());
        a.price = String.valueOf(dataSnapshot.child("prix").getValue());
        a.likes = dataSnapshot.child("likes").getValue(Integer.class);
        a.delivery = String.valueOf(dataSnapshot.child("livraison").getValue());
        a.title = String.valueOf(dataSnapshot.child("titre").getValue());
        a.wilaya = String.valueOf(dataSnapshot.child("wileya").getValue());
        a.screen = String.valueOf(dataSnapshot.child("ecran").getValue());
        a.ram = String.valueOf(dataSnapshot.child("ram").getValue());
        // ownerId is set before the listeners below, which compare against it and build the
        // owner's comments path from it.
        a.ownerId = String.valueOf(dataSnapshot.child("userid").getValue());

        FirebaseDatabase.getInstance()
                .getReference("Statut")
                .child("Vente_achat")
                .child("ordinateurs")
                .child(postKey)
                .child("albumphoto")
                .addListenerForSingleValueEvent(new PhotosListener2(this));
        // Finds the owner's User record by its userid field, not by node key.
        FirebaseDatabase.getInstance().getReference("User").orderByChild("userid").equalTo(a.ownerId).addListenerForSingleValueEvent(new OwnerListener3(this));


        a.titleView.setText(a.title);
        a.descriptionView.setText(a.description);
        a.stateView.setText(a.state);
        a.wilayaView.setText(a.wilaya);
        a.processorView.setText(a.processor);
        a.brandView.setText(a.brand);
        a.ramView.setText(a.ram);
        a.sizeView.setText(a.screen);
        // The price is shown with a DA suffix.
        a.priceView.setText(a.price+ " DA ");
        a.deliveryView.setText(a.delivery);


         // The raw stored date in a.date is replaced by a relative label using the same rules as
         // loadComments. For example, a post two days old gives days 2 and weeks 0, so the label
         // is "2 jrs". At a year or more the raw date is shown.
         a.date = String.valueOf(dataSnapshot.child("date").getValue());
        SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
        // Turn the stored date into a relative time label
        try {
            final java.util.Date postDate = dateFormat.parse(a.date);
            final String currentDateandTime = dateFormat.format(new Date(System.currentTimeMillis()));
            final Date currentDate = dateFormat.parse(currentDateandTime);
            long diff = (currentDate.getTime() - postDate.getTime()) ;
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
                a.date = a.getResources().getString(R.string.justnow);
            } else if (hours < 1) {
                a.date = m + a.getResources().getString(R.string.min);
            } else if (days < 1) {
                a.date = h + a.getResources().getString(R.string.h);
            } else if (weeks < 1) {
                a.date = d + " jrs";
            } else if (months < 1) {
                a.date = w + "  Semaine";
            } else if(years < 1){
                a.date =mm + "  mois";
            }
            // timeView is set only inside the try; when the stored date fails to parse, it keeps
            // its layout text.
            a.timeView.setText(a.date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        com.bumptech.glide.Glide.with(a).load(a.ownerPhoto).into(a.ownerAvatar);
        // Notification copies of comments go under the owner's mes_statut/Comments; postComment
        // and deleteComment use this path.
        a.commentsRef = FirebaseDatabase.getInstance().getReference("User").child(a.ownerId).child("mes_statut").child("Comments");
        LinearLayout messageclick = a.findViewById(R.id.messageclick);
        messageclick.setOnClickListener(new ChatClickListener(this));
        a.ownerAvatar.setOnClickListener(new ProfileClickListener2(this));


        a.database = FirebaseDatabase.getInstance();
        // likesRef is repointed here from the post node to the root listedejaime node.
        a.likesRef = a.database.getReference("listedejaime");
        a.likesRef.push().getKey();
        final ImageView likeIcon = a.findViewById(R.id.jaimeid);
        final TextView likeText = a.findViewById(R.id.jj);
        final DatabaseReference mDatabase = FirebaseDatabase.getInstance().getReference();
        final DatabaseReference ref = mDatabase
                .child("Statut")
                .child("Vente_achat")
                .child("ordinateurs")
                .child(postKey)
                .child("listedejaime");
        // Looks for a like entry under the post whose kid equals the current uid;
        // LikeStateListener3 gets the icon and text so it can show the result.
        ref.orderByChild("kid").equalTo(currentUserId).addListenerForSingleValueEvent(new LikeStateListener3(this, likeIcon, likeText));
        LinearLayout jaimeclick = a.findViewById(R.id.jaimeclick);
        jaimeclick.setOnClickListener(new LikeClickListener3(this));
        a.backButton = a.findViewById(R.id.retour);
        a.backButton.setOnClickListener(new BackClickListener2(this));
        a.deleteButton = a.findViewById(R.id.delete);
        final FirebaseUser user2 = FirebaseAuth.getInstance().getCurrentUser() ;
        // Delete is offered only to the post owner or the account matching the Adminid string
        // resource; for anyone else the button keeps its layout visibility and gets no listener.
        if(a.ownerId.equals(currentUserId)||user2.getUid().equals(a.getResources().getString(R.string.Adminid))){
            a.deleteButton.setVisibility(View.VISIBLE);
            a.deleteButton.setOnClickListener(new DeleteClickListener3(this));
        }
        // The album, owner and like reads started above may still be pending when the loading
        // dialog closes.
        a.loadingDialog.dismissLoading();
        LinearLayout shareclicke = a.findViewById(R.id.shareclick);
        shareclicke.setOnClickListener(new ShareClickListener3(this));

    }
}
