/*
 * Fills the article screen from one read of the article node and wires its buttons. The activity
 * passes in the article key, the signed-in user's id and the launching intent. Every loaded value
 * is written back into the activity's package-private fields, which the nested listeners reach
 * through their reference to this object. Album photos and the owner's name and photo come from
 * two more single reads started here, so they arrive after this method returns.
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

/**
 * Handles one snapshot of Statut/Vente_achat/<category>/<key>; the listeners created below hold
 * this instance to reach activity, keyId and currentUserId.
 */
class ArticleListener implements ValueEventListener {
    final afficherarticleavendre activity; final String keyId; final String currentUserId; final Intent postIntent;
    ArticleListener(afficherarticleavendre activity, String keyId, String currentUserId, Intent postIntent) { this.activity = activity; this.keyId = keyId; this.currentUserId = currentUserId; this.postIntent = postIntent; }
    @Override public void onCancelled(DatabaseError error) {}
    @Override public void onDataChange(DataSnapshot snapshot) {
        // String.valueOf turns a missing child into the text "null", so an absent field shows that
        // word instead of failing.
        activity.description = String.valueOf(snapshot.child("description").getValue());
        activity.state = String.valueOf(snapshot.child("etat").getValue());
        activity.ownerId = String.valueOf(snapshot.child("userid").getValue());
        for (DataSnapshot comment : snapshot.child("Comments").getChildren()) activity.commentKeys.add(comment.getKey());
        DataSnapshot likesSnap = snapshot.child("likes");
        // Without a likes node, likesCount keeps its previous value, which is 0 on first load.
        if (likesSnap.exists()) activity.likesCount = likesSnap.getValue(Integer.class);
        activity.rootDatabase.getReference("Statut").child("Vente_achat").child(activity.category).child(keyId).child("albumphoto").addListenerForSingleValueEvent(new AlbumPhotosListener2(this));
        // Matches user records on their userid field, so ownerId must be set above before this
        // query is built.
        FirebaseDatabase.getInstance().getReference("User").orderByChild("userid").equalTo(activity.ownerId).addListenerForSingleValueEvent(new AuthorListener(this));
        activity.title = String.valueOf(snapshot.child("titre").getValue());
        activity.wilaya = String.valueOf(snapshot.child("wileya").getValue());
        activity.price = String.valueOf(snapshot.child("prix").getValue());
        activity.delivery = String.valueOf(snapshot.child("livraison").getValue());
        activity.titleView.setText(activity.title);
        activity.descriptionView.setText(activity.description);
        activity.stateView.setText(activity.state);
        activity.wilayaView.setText(activity.wilaya);
        activity.priceView.setText(activity.price + " DA " );
        activity.deliveryView.setText(activity.delivery);
        activity.date = String.valueOf(snapshot.child("date").getValue());
        // Turn the stored date into a relative time label
        SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
        // Now is formatted and parsed with the same pattern as the stored date, so both lose their
        // milliseconds and are compared to the second.
        String currentDate = dateFormat.format(new Date(System.currentTimeMillis()));
        Date postDate, currentDateObj; long diffMillis;
        try {
            postDate = dateFormat.parse(activity.date); currentDateObj = dateFormat.parse(currentDate);
            diffMillis = currentDateObj.getTime() - postDate.getTime();
            final long minutes = diffMillis / (60*1000); final long hours = diffMillis / (60*60*1000);
            final long days = diffMillis / (60*60*24*1000); final long weeks = diffMillis / (60*60*24*1000*7);
            // A month is taken as 30.41666666 days, which is 365/12. The 24L makes the year
            // divisor of 31,536,000,000 long arithmetic, because that value does not fit in an
            // int.
            final long months = (long)(diffMillis / (60*60*24L*1000*30.41666666)); final long years = diffMillis / (60*60*24L*1000*365);
            String minutesText = String.valueOf(minutes), hoursText = String.valueOf(hours), daysText = String.valueOf(days), weeksText = String.valueOf(weeks), monthsText = String.valueOf(months);
            // The first unit below one picks the label. For example, 90 minutes is 5,400,000 ms,
            // giving minutes 90, hours 1 and days 0, so the label is "1" plus the h string. At a
            // year or more no branch matches and the raw stored date is shown.
            if (minutes < 1) activity.date = activity.getResources().getString(R.string.justnow);
            else if (hours < 1) activity.date = minutesText + activity.getResources().getString(R.string.min);
            else if (days < 1) activity.date = hoursText + activity.getResources().getString(R.string.h);
            else if (weeks < 1) activity.date = daysText + " jrs";
            else if (months < 1) activity.date = weeksText + "  Semaine";
            else if (years < 1) activity.date = monthsText + "  mois";
            // Reached only when both dates parse; after a ParseException the time view keeps its
            // layout text.
            activity.timeView.setText(activity.date);
        } catch (ParseException e) { e.printStackTrace(); }
        // ownerPhoto holds whatever the activity had when this runs; AuthorListener loads the
        // image again once the owner's record arrives.
        Glide.with(activity).load(activity.ownerPhoto).into(activity.ownerImage);
        // The owner's mes_statut/Comments node. postComment writes notifications here, so it must
        // be set before a comment is posted.
        activity.userStatusRef = activity.rootDatabase.getReference("User").child(activity.ownerId).child("mes_statut").child("Comments");
        LinearLayout messageClick = activity.findViewById(R.id.messageclick);
        messageClick.setOnClickListener(new ChatClickListener4(this));
        activity.ownerImage.setOnClickListener(new ProfileClickListener5(this));
        activity.firebaseDatabase = FirebaseDatabase.getInstance();
        final ImageView likeimage = activity.findViewById(R.id.jaimeid);
        final TextView likecount = activity.findViewById(R.id.jj);
        FirebaseDatabase.getInstance().getReference().child("Statut").child("Vente_achat").child(activity.category).child(keyId).child("listedejaime").orderByChild("kid").equalTo(currentUserId).addListenerForSingleValueEvent(new LikeStateListener6(this, likeimage, likecount));
        LinearLayout likeButton = activity.findViewById(R.id.jaimeclick);
        likeButton.setOnClickListener(new LikeClickListener6(this));
        activity.backButton = activity.findViewById(R.id.retour);
        activity.backButton.setOnClickListener(new BackClickListener4(this));
        activity.deleteButton = activity.findViewById(R.id.delete);
        FirebaseUser currentUser = FirebaseAuth.getInstance().getCurrentUser();
        // Only the owner of the article or the admin may delete it
        if (activity.ownerId.equals(currentUserId) || currentUser.getUid().equals(activity.getResources().getString(R.string.Adminid))) {
            activity.deleteButton.setVisibility(View.VISIBLE);
            activity.deleteButton.setOnClickListener(new DeleteClickListener6(this));
        }
        LinearLayout shareButton = activity.findViewById(R.id.shareclick);
        shareButton.setOnClickListener(new ShareClickListener6(this));
    }
}
