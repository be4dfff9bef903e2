/*
 * Fills an Afficherdemandeserv screen from a one-time read of the post node. It copies
 * description, sexe, userid, titre, likes, wileya and date into the activity's fields, starts
 * reads of the post's albumphoto child and of the owner's user record, and turns the date into a
 * relative age for timeView. It also attaches the message, avatar, delete, like and share click
 * handlers. Every listener it creates gets this object and reaches the activity through it.
 * Because it sets ownerId and commentsRef, comments can only be written after it has run.
 */
package com.Welbetix.welbetix.activities;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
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

class ServiceLoadListener implements ValueEventListener {
    final Afficherdemandeserv activity;
    final String keyId;
    final Intent intent;

    ServiceLoadListener(Afficherdemandeserv activity, String keyId, Intent intent) {
        this.activity = activity;
        this.keyId = keyId;
        this.intent = intent;
    }

    @Override
    public void onCancelled(DatabaseError databaseError) {
    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
        activity.description = String.valueOf(dataSnapshot.child("description").getValue());
        activity.sex = String.valueOf(dataSnapshot.child("sexe").getValue());
        activity.ownerId = String.valueOf(dataSnapshot.child("userid").getValue());
        activity.title = String.valueOf(dataSnapshot.child("titre").getValue());
        // A missing likes field counts as 0.
        activity.likeCount = dataSnapshot.child("likes").exists() ? dataSnapshot.child("likes").getValue(Integer.class) : 0;
        activity.rootDatabase.getReference("Statut").child("Demande_service").child(this.keyId).child("albumphoto").addListenerForSingleValueEvent(new AlbumListener2(this));
        // Queries User for records whose userid equals the owner id; UserInfoListener stores the
        // name and photo and reloads the avatar when the answer arrives.
        FirebaseDatabase.getInstance().getReference("User").orderByChild("userid").equalTo(activity.ownerId).addListenerForSingleValueEvent(new UserInfoListener(this));
        activity.wilaya = String.valueOf(dataSnapshot.child("wileya").getValue());
        activity.serviceDate = String.valueOf(dataSnapshot.child("date").getValue());
        // Same pattern and thresholds as loadComments. Example: a post 3 days old gives diff
        // 259,200,000 ms, so diffMinutes is 4320, diffHours 72, diffDays 3 and diffWeeks 0, and
        // the label is 3 jrs.
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
        Date dateTime = new Date(System.currentTimeMillis());
        String formattedNow = sdf.format(dateTime);
        try {
            Date createdDate = sdf.parse(activity.serviceDate);
            long currentDateTime = sdf.parse(formattedNow).getTime();
            long diff = currentDateTime - createdDate.getTime();
            long diffMinutes = diff / 60000;
            long diffHours = diff / 3600000;
            long diffDays = diff / 86400000;
            long diffWeeks = diff / 604800000;
            long diffMonths = (long) (diff / 2.6279999994240003E09);
            long diffYears = diff / 31536000000L;
            String minutes = String.valueOf(diffMinutes);
            String hours = String.valueOf(diffHours);
            String days = String.valueOf(diffDays);
            String weeks = String.valueOf(diffWeeks);
            String months = String.valueOf(diffMonths);
            if (diffMinutes < 1) {
                activity.serviceDate = activity.getResources().getString(R.string.justnow);
            } else if (diffHours < 1) {
                activity.serviceDate = minutes + activity.getResources().getString(R.string.min);
            } else if (diffDays < 1) {
                activity.serviceDate = hours + activity.getResources().getString(R.string.h);
            } else if (diffWeeks < 1) {
                activity.serviceDate = days + " jrs";
            } else if (diffMonths < 1) {
                activity.serviceDate = weeks + "  Semaine";
            } else if (diffYears < 1) {
                activity.serviceDate = months + "  mois";
            }
            // setText runs only inside the try, so an unparsable date leaves timeView unset; a
            // post a year old or older shows its raw date.
            activity.timeView.setText(activity.serviceDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Needs a signed-in user; its uid goes to the message and like handlers and is compared
        // with ownerId below.
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        String userId = user.getUid();
        // Built here rather than in onCreate because the path needs ownerId from this snapshot.
        activity.commentsRef = activity.rootDatabase.getReference("User").child(activity.ownerId).child("mes_statut").child("Comments");
        activity.findViewById(R.id.messageclick).setOnClickListener(new ChatClickListener3(this, userId));
        activity.ownerAvatar.setOnClickListener(new ProfileClickListener4(this));
        activity.deleteButton = activity.findViewById(R.id.delete);
        // The delete button is shown only to the owner or the admin account.
        if (activity.ownerId.equals(userId) || user.getUid().equals(activity.getResources().getString(R.string.Adminid))) {
            String kid = this.intent.getStringExtra("keyid");
            activity.deleteButton.setVisibility(View.VISIBLE);
            activity.deleteButton.setOnClickListener(new DeleteClickListener5(this, kid, userId));
        }
        // Loads ownerPhoto as it stands at this point; UserInfoListener loads the avatar again
        // once the owner record has been read.
        Glide.with(activity).load(activity.ownerPhoto).into(activity.ownerAvatar);
        activity.titleView.setText(activity.title);
        activity.descriptionView.setText(activity.description);
        activity.sexView.setText(activity.sex);
        activity.wilayaView.setText(activity.wilaya);
        // The loading dialog from onCreate closes once the post's text fields are shown, while the
        // album, owner and like reads may still be pending.
        activity.loadingDialog.dismissLoading();
        activity.database = FirebaseDatabase.getInstance();
        ImageView jaime = activity.findViewById(R.id.jaimeid);
        TextView jj = activity.findViewById(R.id.jj);
        // Finds this user's entries in listedejaime by their kid value and hands the result, with
        // the jaimeid image and the jj text view, to LikeStateListener5.
        FirebaseDatabase.getInstance().getReference().child("Statut").child("Demande_service").child(this.keyId).child("listedejaime").orderByChild("kid").equalTo(userId).addListenerForSingleValueEvent(new LikeStateListener5(this, jaime, jj));
        activity.findViewById(R.id.jaimeclick).setOnClickListener(new LikeClickListener5(this, userId));
        activity.findViewById(R.id.shareclick).setOnClickListener(new ShareClickListener5(this));
    }
}
