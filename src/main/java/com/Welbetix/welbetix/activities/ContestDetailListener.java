/*
 * Handles the one-time read of Statut/Concour/<contestId>. It copies each field into the activity,
 * starts the album and owner reads, turns the stored date into relative text, fills the views and
 * wires every button. The helper listeners it creates hold a reference to it and reach the
 * activity and currentUserId through its fields. It is also where userCommentsRef is set and the
 * loading dialog is dismissed, so commenting and deleting depend on this callback having run.
 */
package com.Welbetix.welbetix.activities;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Welbetix.welbetix.R;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Shared context for the listeners created below: the activity, the contest id, the signed-in uid
 * and the launching intent.
 */
class ContestDetailListener implements ValueEventListener {
    final AfficherConcour outer;
    final String contestId;
    final String currentUserId;
    final Intent intent;

    ContestDetailListener(AfficherConcour outer, String contestId, String currentUserId, Intent intent) {
        this.outer = outer;
        this.contestId = contestId;
        this.currentUserId = currentUserId;
        this.intent = intent;
    }

    @Override
    public void onCancelled(DatabaseError databaseError) {
    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
        outer.age = String.valueOf(dataSnapshot.child("age").getValue());
        outer.description = String.valueOf(dataSnapshot.child("descrp").getValue());
        // The album read runs alongside this one; PhotosListener fills photoUrls and the pager
        // when it returns.
        outer.database.getReference("Statut").child("Concour").child(contestId).child("albumphoto").addListenerForSingleValueEvent(new PhotosListener(this));
        outer.level = String.valueOf(dataSnapshot.child("niveau").getValue());
        outer.sex = String.valueOf(dataSnapshot.child("sexevalue").getValue());
        outer.ownerId = String.valueOf(dataSnapshot.child("userid").getValue());
        outer.likes = dataSnapshot.child("likes").getValue(Integer.class);
        outer.title = String.valueOf(dataSnapshot.child("titre").getValue());
        // Looks the owner up by the userid field; OwnerListener then sets the owner's name and
        // photo.
        FirebaseDatabase.getInstance().getReference("User").orderByChild("userid").equalTo(outer.ownerId).addListenerForSingleValueEvent(new OwnerListener(this));
        outer.wilaya = String.valueOf(dataSnapshot.child("wilaya").getValue());
        outer.date = String.valueOf(dataSnapshot.child("date").getValue());
        // Same pattern and relative-time rules as loadComments. Example: a post 10 days old gives
        // differencesem 1, which is not below 1, and differencemoi 0, which is, so the text is 1
        // followed by Semaine.
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
        String currentDateandTime = sdf.format(new Date(System.currentTimeMillis()));
        try {
            Date posted = sdf.parse(outer.date);
            Date now = sdf.parse(currentDateandTime);

            long difference = now.getTime() - posted.getTime();
            long differencemin = difference / (60 * 1000);
            long differenceh = difference / (60 * 60 * 1000);
            long differencejr = difference / (24 * 60 * 60 * 1000);
            long differencesem = difference / (7 * 24 * 60 * 60 * 1000);
            long differencemoi = (long) (difference / 2.6279999994240003E9);
            long differenceans = difference / (365L * 24 * 60 * 60 * 1000);

            String dmin = String.valueOf(differencemin);
            String dh = String.valueOf(differenceh);
            String djr = String.valueOf(differencejr);
            String dsem = String.valueOf(differencesem);
            String dmoi = String.valueOf(differencemoi);


            if (differencemin < 1) {
                outer.date = outer.getResources().getString(R.string.justnow);
            } else if (differenceh < 1) {
                outer.date = dmin + outer.getResources().getString(R.string.min);
            } else if (differencejr < 1) {
                outer.date = dh + outer.getResources().getString(R.string.h);
            } else if (differencesem < 1) {
                outer.date = djr + " jrs";
            } else if (differencemoi < 1) {
                outer.date = dsem + "  Semaine";
            } else if (differenceans < 1) {
                outer.date = dmoi + "  mois";
            }
            // At a year or more no branch matches, and the raw stored date is shown.
            outer.timeView.setText(outer.date);

        } catch (ParseException e) {
            e.printStackTrace();
        }
        outer.userImage.setOnClickListener(new OwnerClickListener(this));
        outer.titleView.setText(outer.title);
        outer.ageView.setText(outer.age);
        outer.descriptionView.setText(outer.description);
        outer.levelView.setText(outer.level);
        outer.sexView.setText(outer.sex);
        outer.wilayaView.setText(outer.wilaya);
        // Set here because ownerId is known only now; postComment writes notifications through
        // this reference.
        outer.userCommentsRef = outer.database.getReference("User").child(outer.ownerId).child("mes_statut").child("Comments");
        outer.photoPager.setOnClickListener(new ImageClickListener(this));
        // The screen is revealed before the album and owner reads finish.
        outer.loadingDialog.dismissLoading();
        LinearLayout messageButton = outer.findViewById(R.id.messageclick);
        messageButton.setOnClickListener(new MessageClickListener(this));
        outer.deleteButton = outer.findViewById(R.id.delete);
        // Only the contest owner sees and can use the delete button.
        if (outer.ownerId.equals(currentUserId)) {
            outer.deleteButton.setVisibility(View.VISIBLE);
            outer.deleteButton.setOnClickListener(new DeleteClickListener(this));
        }
        outer.db = FirebaseDatabase.getInstance();
        outer.likesRef = outer.db.getReference("listedejaime");
        outer.likesRef.push().getKey();

        final ImageView heart = outer.findViewById(R.id.jaimeid);
        final TextView likestext = outer.findViewById(R.id.jj);

        // Paints the heart blue if a like entry whose kid equals the current uid exists; otherwise
        // the layout's default look stays.
        FirebaseDatabase.getInstance().getReference().child("Statut").child("Concour").child(contestId).child("listedejaime").orderByChild("kid").equalTo(currentUserId).addListenerForSingleValueEvent(new LikeStateListener(this, heart, likestext));
        LinearLayout likeLayout = outer.findViewById(R.id.jaimeclick);
        // Each tap re-queries the like state rather than relying on the current icon.
        likeLayout.setOnClickListener(new LikeClickListener(this));
        LinearLayout shareclick = outer.findViewById(R.id.shareclick);
        shareclick.setOnClickListener(new ShareClickListener(this));
    }
}
