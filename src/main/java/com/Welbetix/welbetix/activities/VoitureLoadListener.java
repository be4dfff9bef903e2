/*
 * Turns the listing snapshot into screen text and a relative age label. It also sets the activity
 * state later steps need: ownerId, commentsRef and the delete button. AfficherVoiture.onCreate
 * supplies the activity, listing key, current user id and launching intent. This listener passes
 * itself to the album, owner, like and button listeners, which read those same fields.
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
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * One-shot read of the listing node. It copies the fields into the activity, starts the album,
 * owner and like-state reads, and wires the buttons. Nothing is done once the screen is destroyed.
 */
class VoitureLoadListener implements ValueEventListener {
    /**
     * The helper listeners reach the activity, key and intent through these fields.
     */
    final AfficherVoiture activity;
    final String keyId;
    final String userId;
    final Intent intent;

    VoitureLoadListener(final AfficherVoiture activity, String keyId, final String userId, final Intent intent) {
        this.activity = activity;
        this.keyId = keyId;
        this.userId = userId;
        this.intent = intent;
    }

    @Override
    public void onCancelled(DatabaseError databaseError) {
    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
        if (activity.isDestroyed()) {
            return;
        }
        activity.description = String.valueOf(dataSnapshot.child("descrp").getValue());
        activity.gearbox = String.valueOf(dataSnapshot.child("boite").getValue());
        activity.brand = String.valueOf(dataSnapshot.child("marque").getValue());
        activity.energy = String.valueOf(dataSnapshot.child("energie").getValue());
        activity.price = String.valueOf(dataSnapshot.child("prix").getValue());
        // The listing needs a likes value, because unboxing a missing one into the int field
        // throws.
        activity.likeCount = dataSnapshot.child("likes").getValue(Integer.class);
        activity.title = String.valueOf(dataSnapshot.child("titre").getValue());
        activity.wilaya = String.valueOf(dataSnapshot.child("wileya").getValue());
        activity.mileage = String.valueOf(dataSnapshot.child("kilometre").getValue());
        // ownerId drives the owner lookup, the notification path, delete rights and the
        // notification skip in addComment.
        activity.ownerId = String.valueOf(dataSnapshot.child("userid").getValue());

        final DatabaseReference photoRef = FirebaseDatabase.getInstance().getReference("Statut").child("Vente_achat").child("voitures").child(keyId).child("albumphoto");
        photoRef.addListenerForSingleValueEvent(new AlbumPhotosListener(this));

        // Finds the owner's profile by its userid field; OwnerLoadListener then sets the name and
        // photo.
        FirebaseDatabase.getInstance().getReference("User").orderByChild("userid").equalTo(activity.ownerId).addListenerForSingleValueEvent(new OwnerLoadListener(this));

        activity.titleView.setText(activity.title);
        activity.descriptionView.setText(activity.description);
        activity.wilayaView.setText(activity.wilaya);
        activity.brandView.setText(activity.brand);
        activity.energyView.setText(activity.energy);
        activity.gearboxView.setText(activity.gearbox);
        activity.mileageView.setText(activity.mileage + "Km");
        activity.priceView.setText(activity.price + " DA ");
        activity.postedTime = String.valueOf(dataSnapshot.child("date").getValue());
        SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
        // The current time goes through the same format and parse as the stored date, so both are
        // compared at one-second precision.
        String currentDate = dateFormat.format(new Date(System.currentTimeMillis()));
        // Relative time label for the post date; shown only when the date parses
        try {
            Date postDate = dateFormat.parse(activity.postedTime);
            Date now = dateFormat.parse(currentDate);
            long diff = now.getTime() - postDate.getTime();
            // For a post 3 days old, diff is 259,200,000 ms. That gives elapsedHours 72, day 3 and
            // week 0, so the label is "3 jrs".
            long elapsedMinutes = diff / (60 * 1000);
            long elapsedHours = diff / (60 * 1000 * 60);
            // 60*60*1000*24 is 86,400,000 and fits in an int; the week and year products use long
            // literals.
            long day = diff / (60 * 60 * 1000 * 24);
            long week = diff / (60L * 60L * 1000L * 24L * 7L);
            long month = (long) (diff / (1000.00 * 60.00 * 60.00 * 24.00 * 30.41666666));
            long year = diff / (60L * 60L * 1000L * 24L * 365L);
            String minutes = String.valueOf(elapsedMinutes);
            String hours = String.valueOf(elapsedHours);
            String days = String.valueOf(day);
            String weeks = String.valueOf(week);
            String months = String.valueOf(month);
            if (elapsedMinutes < 1) {
                activity.postedTime = activity.getResources().getString(R.string.justnow);
            } else if (elapsedHours < 1) {
                activity.postedTime = minutes + activity.getResources().getString(R.string.min);
            } else if (day < 1) {
                activity.postedTime = hours + activity.getResources().getString(R.string.h);
            } else if (week < 1) {
                activity.postedTime = days + " jrs";
            } else if (month < 1) {
                activity.postedTime = weeks + "  Semaine";
            } else if (year < 1) {
                activity.postedTime = months + "  mois";
            }
            // Ages of a year or more match no branch, so the raw stored date is shown.
            activity.timeView.setText(activity.postedTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Glide.with(activity).load(activity.ownerPhoto).into(activity.ownerImage);
        // Owner's notification node, which addComment writes to and confirmDeleteComment deletes
        // from.
        activity.commentsRef = FirebaseDatabase.getInstance().getReference("User").child(activity.ownerId).child("mes_statut").child("Comments");
        LinearLayout chatButton = activity.findViewById(R.id.messageclick);
        chatButton.setOnClickListener(new ChatClickListener2(this));
        activity.ownerImage.setOnClickListener(new ProfileClickListener3(this));
        activity.firebaseDatabase = FirebaseDatabase.getInstance();
        // Reuses categoryRef for the listedejaime node, so it no longer points at the listing
        // after this.
        activity.categoryRef = activity.firebaseDatabase.getReference("listedejaime");
        String firebasechild = activity.categoryRef.push().getKey();
         ImageView jaimeid = activity.findViewById(R.id.jaimeid);
         TextView jj = activity.findViewById(R.id.jj);
        // Checks whether the current user's id appears as kid in the listing's listedejaime
        // entries; LikeStateListener4 then sets the like icon and text.
        FirebaseDatabase.getInstance().getReference().child("Statut").child("Vente_achat").child("voitures").child(keyId).child("listedejaime").orderByChild("kid").equalTo(userId).addListenerForSingleValueEvent(new LikeStateListener4(this, jaimeid, jj));
        LinearLayout jaimeclick = activity.findViewById(R.id.jaimeclick);
        jaimeclick.setOnClickListener(new LikeClickListener4(this));
        activity.backButton = activity.findViewById(R.id.retour);
        activity.backButton.setOnClickListener(new BackClickListener3(this));
        activity.deleteButton = activity.findViewById(R.id.delete);
        final FirebaseUser currentUser = FirebaseAuth.getInstance().getCurrentUser();
        // The delete button appears only for the listing owner or the Adminid user; otherwise it
        // keeps its layout state and gets no listener.
        if (activity.ownerId.equals(userId) || currentUser.getUid().equals(activity.getResources().getString(R.string.Adminid))) {
            activity.deleteButton.setVisibility(View.VISIBLE);
            activity.deleteButton.setOnClickListener(new DeleteClickListener4(this));
        }
        // Dismissed here, after the text and listeners are set, while the album, owner and like
        // reads may still be running.
        activity.loader.dismissLoading();
        LinearLayout shareclick = activity.findViewById(R.id.shareclick);
        shareclick.setOnClickListener(new ShareClickListener4(this));
    }

}
