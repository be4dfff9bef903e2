/*
 * Receives the one-shot read of a real-estate post and fills the AfficherMaisson screen from it,
 * writing the post fields straight onto the activity. From there it starts the album read, the
 * owner lookup and the like-state query, each with its own listener, sets a relative time label,
 * and wires the message, profile, like, back, delete and share handlers. The loading dialog opened
 * in onCreate is dismissed here, without waiting for those further reads to reply.
 */
package com.Welbetix.welbetix.activities;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Welbetix.welbetix.R;
import com.bumptech.glide.Glide;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

class PostListener implements ValueEventListener {
    final AfficherMaisson owner;
    /**
     * Listeners constructed with this object reach the activity through owner and the post through
     * postKey.
     */
    final String postKey;
    final String currentUserId;
    final Intent intent;

    PostListener(AfficherMaisson owner, String postKey, String currentUserId, Intent intent) {
        this.owner = owner;
        this.postKey = postKey;
        this.currentUserId = currentUserId;
        this.intent = intent;
    }

    public void onCancelled(DatabaseError error) {
    }

    public void onDataChange(DataSnapshot snapshot) {
        // The screen may be gone by the time the post arrives.
        if (owner.isDestroyed()) return;
        // String.valueOf turns a missing field into the text null, which is then shown as is.
        owner.description = String.valueOf(snapshot.child("descrp").getValue());
        owner. price =String.valueOf( snapshot.child("prix").getValue());
        owner.likeCount= snapshot.child("likes").getValue(Integer.class).intValue();
        owner.title = String.valueOf( snapshot.child("titre").getValue());
        owner.wilaya =String.valueOf( snapshot.child("wileya").getValue());
        owner.area = String.valueOf (snapshot.child("superficie").getValue());
        owner.roomCount = String.valueOf (snapshot.child("numchambre").getValue());
        owner.ownerId = String.valueOf(snapshot.child("userid").getValue());

        // The album, owner and like-state reads run asynchronously; the code after them does not
        // wait for their replies.
        FirebaseDatabase.getInstance().getReference("Statut").child("Vente_achat").child("Immobilier").child(postKey).child("albumphoto").addListenerForSingleValueEvent(new AlbumListener(this));


        FirebaseDatabase.getInstance().getReference("User").orderByChild("userid").equalTo(owner.ownerId).addListenerForSingleValueEvent(new OwnerListener2(this));



        owner. titleText.setText(owner.title);
        owner. descriptionText.setText(owner.description);
        // Units are appended here, so area, room count and price are stored as plain values.
        owner. areaText.setText(owner.area + " M2");
        owner. wilayaText.setText(owner.wilaya);
        owner. roomsText.setText(owner.roomCount + " Chambres");
        owner. priceText.setText(owner.price + " DA ");

        owner.postTime=String.valueOf(snapshot.child("date").getValue());
        final SimpleDateFormat  dateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
        final String  nowText = dateFormat.format(new Date(System.currentTimeMillis()));
        // Turn the post date into a relative time label
        try {
            // Same pattern new comments are saved with. Example: a post 3 hours old gives minutes
            // 180, hours 3, days 0, so the label is 3 followed by the h string; a year or more
            // keeps the stored date text.
            final Date postDate = dateFormat.parse(owner.postTime);
            final Date nowDate = dateFormat.parse(nowText);
            final long diff = nowDate.getTime() - postDate.getTime();
            final long minutes=diff / (60 * 1000);
            final long hours=diff / (60 * 60 * 1000);
            final long days=diff / (24 * 60 * 60 * 1000);
            final long weeks=diff / (7 * 24 * 60 * 60 * 1000);
            // average month length in milliseconds
            final long months=(long)(diff / 2.6279999994240003E9);
            final long years=diff / (365L * 24 * 60 * 60 * 1000);
            final  String min = String.valueOf(minutes);
            final  String heure = String.valueOf(hours);
            final  String jours =String.valueOf(days);
            final  String semaine = String.valueOf(weeks);
            final  String moi = String.valueOf(months);
            if (minutes<1) {
                owner.postTime=owner.getResources().getString(R.string.justnow);

            }else if (hours<1) {
                owner.postTime=(min+owner.getResources().getString(R.string.min));
            }else if (days < 1) {
                owner.postTime=heure + owner.getResources().getString(R.string.h);
            }else if (weeks<1) {
                owner.postTime=jours+" jrs";
            }else if (months<1) {
                owner.postTime=semaine+"  Semaine";
            }
            else if (years<1) {
                owner.postTime=moi+"  mois";

            }owner.timeText .setText(owner.postTime);
        } catch (final ParseException e) {
            e.printStackTrace();
        }


        // ownerPhoto is read at this moment, right after the owner lookup is issued, not after it
        // replies.
        Glide.with(owner).load(owner.ownerPhoto).into(owner. ownerAvatar);
        // The owner's notification node: addComment writes comment copies here and
        // confirmDeleteComment removes them by comment key.
        owner.commentsRef = FirebaseDatabase.getInstance().getReference("User").child(owner.ownerId).child("mes_statut").child("Comments");


        owner.findViewById(R.id.messageclick).setOnClickListener(new MessageClickListener2(this));
        owner. ownerAvatar.setOnClickListener(new ProfileClickListener(this));

        owner.database= FirebaseDatabase.getInstance();
        // Replaces the post reference set in onCreate; from here postRef points at the top-level
        // listedejaime node.
        owner.postRef=owner. database.getReference("listedejaime") ;
        final ImageView   likeIcon = owner.findViewById(R.id.jaimeid);
        final TextView    likeText = owner.findViewById(R.id.jj);

        // Looks for a like entry under this post whose kid equals the current user, and hands the
        // result with the icon and text to LikeStateListener2.
        FirebaseDatabase.getInstance().getReference().child("Statut").child("Vente_achat").child("Immobilier").child(postKey).child("listedejaime").orderByChild("kid").equalTo(currentUserId).addListenerForSingleValueEvent(new LikeStateListener2(this, likeIcon, likeText));

        owner.findViewById(R.id.jaimeclick).setOnClickListener(new LikeClickListener2(this));

        owner. backButton =owner.findViewById(R.id.retour);owner. backButton.setOnClickListener(new BackClickListener(this));

        owner.deleteButton =owner.findViewById(R.id.delete);

        // Dismissed once the text fields are set, even though the album, owner and like replies
        // may still be pending.
        owner.loadingDialog.dismissLoading();

        FirebaseUser currentUser = FirebaseAuth.getInstance().getCurrentUser();
        // Delete is offered to the post owner and to the user whose id matches the Adminid string;
        // for others the button's visibility is left as the layout sets it.
        if(owner. ownerId.equals(currentUserId) || currentUser.getUid().equals(owner.getResources().getString(R.string.Adminid) )) {

            owner.deleteButton.setVisibility(View.VISIBLE);
            owner. deleteButton.setOnClickListener(new DeleteClickListener2(this));


        }
        final LinearLayout  shareButton  = owner.findViewById(R.id.shareclick);
        shareButton.setOnClickListener(new ShareClickListener2(this));

    }


}
