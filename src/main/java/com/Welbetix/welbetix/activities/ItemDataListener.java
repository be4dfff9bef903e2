/*
 * Handles the single read of the listing node. It copies the listing's fields into
 * AfficherElectoMen, fills the views, and starts three more reads: album photos, the seller's
 * profile, and whether the current user already liked the listing. It also wires the message,
 * profile, like, back, delete and share clicks. sellerid and sellerCommentsRef are set here, and
 * the activity's saveComment and deleteComment depend on them, so they only work once this
 * callback has run. The synchronous part ends by dismissing the loading dialog that onCreate
 * showed, while the photo, seller and like reads may still be pending.
 */
package com.Welbetix.welbetix.activities;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.Welbetix.welbetix.Chatmain;
import com.Welbetix.welbetix.Profileinformation;
import com.Welbetix.welbetix.R;
import com.Welbetix.welbetix.VenteAchat;
import com.Welbetix.welbetix.adapters.ImagePagerAdapter;
import com.Welbetix.welbetix.serializable.keyid;
import com.bumptech.glide.Glide;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ServerValue;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import me.relex.circleindicator.CircleIndicator;

/**
 * Keeps the activity whose fields it fills, the item key, the signed-in user's id, and the
 * starting intent, which click handlers read the keyid extra from again.
 */
class ItemDataListener implements ValueEventListener {

    final AfficherElectoMen activity ;
    final String keyid;
    final String currentUserId ;
    final Intent intent ;


    ItemDataListener(AfficherElectoMen activity, String keyid, String currentUserId, Intent intent) {
        this.activity =activity;
        this.keyid = keyid ;
        this.currentUserId = currentUserId ;
        this.intent = intent ;

    }

    @Override
    public void onCancelled(DatabaseError error) {

    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onDataChange(DataSnapshot snapshot) {


        // A missing child becomes the text "null", and that text is shown as is in the views
        // below.
        activity.description = String.valueOf(snapshot.child("descrp").getValue());
        activity.state = String.valueOf(snapshot.child("etat").getValue());
        activity.brand = String.valueOf(snapshot.child("marque").getValue());
        activity.price = String.valueOf(snapshot.child("prix").getValue());
        // A missing likes child gives null, and unboxing it into the int field throws.
        activity.likes = snapshot.child("likes").getValue(Integer.class);
        activity.title = String.valueOf(snapshot.child("titre").getValue());
        activity.wilaya = String.valueOf(snapshot.child("wileya").getValue());
        // Every later path built from sellerid (seller query, notification path, delete paths)
        // uses this value, including the text "null" when the child is missing.
        activity.sellerid = String.valueOf(snapshot.child("userid").getValue());
        activity.delivery = String.valueOf(snapshot.child("livraison").getValue());

        FirebaseDatabase database = FirebaseDatabase.getInstance();
        DatabaseReference albumRef = database.getReference("Statut").child("Vente_achat").child("Electromenage").child(keyid).child("albumphoto");

        ValueEventListener photosListener = new ValueEventListener() {
            @Override
            public void onCancelled(DatabaseError error) {

            }

            @Override
            public void onDataChange(DataSnapshot snapshot) {

                // Photos are read as photo0, photo1, … with one key per child, so the album keys
                // must run from 0 with no gaps. photoUrls and photoIndex are never reset, so a
                // repeated callback keeps appending.
                for (DataSnapshot child : snapshot.getChildren()) {
                    // Example: children photo0, photo1 and photo2 add three URLs. With keys photo0
                    // and photo2 the second pass reads photo1, so the text "null" is added and
                    // photo2 is never read.
                    activity.photo = String.valueOf(snapshot.child("photo" + String.valueOf(activity.photoIndex)).getValue());
                    activity.photoUrls.add(activity.photo);
                    activity.photoIndex++;
                }

                // The adapter is built after the loop, so an album with no children gives an empty
                // pager.
                ImagePagerAdapter viewPagerAdapter = new ImagePagerAdapter(activity, activity.photoUrls, keyid, "Electromenage");
                activity.viewPager.setAdapter(viewPagerAdapter);
                //display the current page
                CircleIndicator indicator = activity.findViewById(R.id.indicator);
                // Binding the indicator to the adapter
                indicator.setViewPager(activity.viewPager);
                // The observer keeps the indicator dots matched to the adapter's page count.
                viewPagerAdapter.registerDataSetObserver(indicator.getDataSetObserver());

            }
        };

        albumRef.addListenerForSingleValueEvent(photosListener);


        ValueEventListener sellerListener = new ValueEventListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onCancelled(DatabaseError error) {

            }

            @Override
            public void onDataChange(DataSnapshot snapshot) {

                for (DataSnapshot child : snapshot.getChildren()) {
                    activity.sellerName = String.valueOf(child.child("nom").getValue());
                    activity.sellerPhoto = String.valueOf(child.child("photo").getValue());
                    Glide.with(activity).load(activity.sellerPhoto).into(activity.sellerImage);
                    activity.name.setText(activity.sellerName);
                }
            }
        };

        // Selects users whose userid child equals sellerid. If several match, the last one
        // iterated sets the name and photo.
        database.getReference("User").orderByChild("userid").equalTo(activity.sellerid).addListenerForSingleValueEvent(sellerListener);

        // These texts come straight from this snapshot, so they appear before the photo and seller
        // reads answer.
        activity.titletext.setText(activity.title);
        activity.desctext.setText(activity.description);
        activity.etattext.setText(activity.state);
        activity.wilayatext.setText(activity.wilaya);
        activity.markextext.setText(activity.brand);
        // The price is shown with " DA " appended.
        activity.prixtext.setText(activity.price + " DA ");
        activity.livraisontext.setText(activity.delivery);

        // This is the same relative-time conversion as in loadComments. A 3-day gap gives weeks 0,
        // which yields "3 jrs", and from 365 days on the raw stored date is shown.
        activity.date = String.valueOf(snapshot.child("date").getValue());
        SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
        String currentDateAndTime = (dateFormat.format(new Date(System.currentTimeMillis())));
        try {
            java.util.Date postDate = dateFormat.parse(activity.date);
            java.util.Date now = dateFormat.parse(currentDateAndTime);
            long timeInMilliseconds = now.getTime() - postDate.getTime();
            long minutes = timeInMilliseconds/ (60 * 1000);
            long hours = timeInMilliseconds/ (60*60* 1000);
            long days = timeInMilliseconds/ (24*60*60*1000);
            long weeks = timeInMilliseconds/ (7*24*60*60*1000);
            long months = (long) (timeInMilliseconds/ 2.6279999994240003E9);
            long ans = timeInMilliseconds/ 31536000000L;
            String minutestxt = String.valueOf(minutes);
            String hourstxt = String.valueOf(hours);
            String daystxt = String.valueOf(days);
            String weekstxt = String.valueOf(weeks);
            String monthstxt = String.valueOf(months);
            if(minutes<1){
                activity.date =activity.getResources().getString(R.string.justnow);

            }
            else if(hours<1){
                activity.date = minutestxt + activity.getResources().getString(R.string.min);

            }

            else if(days<1){
                activity.date = hourstxt +  activity.getResources().getString(R.string.h);

            }
            else if(weeks<1){
                activity.date = daystxt + " jrs";

            }
            else if(months<1){
                activity.date = weekstxt + "  Semaine";
            }
            else if(ans<1){
                activity.date = monthstxt + "  mois" ;

            }
            // The time is set only inside the try, so if parsing fails the view keeps its layout
            // text.
            activity.time.setText(activity.date);
        }
        catch (ParseException e)
        {e.printStackTrace();}

        // sellerPhoto may not be loaded yet here; the seller lookup above sets it and loads the
        // photo again when it answers.
        Glide.with(activity).load(activity.sellerPhoto).into(activity.sellerImage);
        LinearLayout messageclick = activity.findViewById(R.id.messageclick);

        // Built from the sellerid read above. saveComment writes the seller's notification through
        // this reference.
        activity.sellerCommentsRef=database.getReference("User").child(activity.sellerid).child("mes_statut").child("Comments");

        messageclick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the seller taps message on their own listing, an empty toast is shown
                // instead of opening the chat.
                if (!activity.sellerid.equals(currentUserId)) {
                Intent a = new Intent(activity.getBaseContext(), Chatmain.class);
                a.putExtra("theirid",activity.sellerid);
                a.putExtra("theirpic",activity.sellerPhoto);
                a.putExtra("theirname",activity.sellerName);
                activity.startActivity(a);}
                else {
                    Toast.makeText(activity,"",Toast.LENGTH_SHORT).show();
                }

            }
        });


                    activity.sellerImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The extras hold whatever seller name and photo have loaded at tap time, and may
                // be null before the seller lookup answers.
                Intent a = new Intent(activity.getBaseContext(), Profileinformation.class);
                a.putExtra("userid", activity.sellerid );
                a.putExtra("userphoto", activity.sellerPhoto );
                a.putExtra("name", activity.sellerName );
                activity.startActivity(a);
            }
        });

        // The dialog is dismissed as soon as the synchronous setup ends, without waiting for the
        // pending reads.
        activity.loadingDialog.dismissLoading();

        activity.mfirebasedatabase = FirebaseDatabase.getInstance();
        // likesRef now points at the root listedejaime node rather than at the item node.
        activity.likesRef= activity.mfirebasedatabase.getReference("listedejaime");
        ImageView likeIcon = activity.findViewById(R.id.jaimeid);
        TextView likeText = activity.findViewById(R.id.jj);
        // Matches entries under the item's listedejaime whose kid equals the current user. Any
        // match turns the icon and label blue; no match leaves the layout's default look.
        FirebaseDatabase.getInstance().getReference().child("Statut").child("Vente_achat").child("Electromenage").child(keyid).child("listedejaime").orderByChild("kid").equalTo(currentUserId).addListenerForSingleValueEvent(
            new ValueEventListener() {
            @Override
            public void onCancelled(DatabaseError databaseError) {

            }

            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if(dataSnapshot.exists()) {

                    likeIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.jaimeblue));
                    likeText.setTextColor(Color.parseColor("#0284FE"));
                }
            }
        });

        LinearLayout jaimeclick = activity.findViewById(R.id.jaimeclick);
        jaimeclick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // This is the same value as keyid, read again from the intent.
                String key = intent.getStringExtra("keyid");
                ImageView likeIcon = activity.findViewById(R.id.jaimeid);
                TextView likeText = activity.findViewById(R.id.jj);

                DatabaseReference likeListRef= FirebaseDatabase.getInstance().getReference().child("Statut").child("Vente_achat").child("Electromenage").child(key).child("listedejaime");
                // Each tap queries again. An existing entry is removed and the count goes down by
                // one; otherwise an entry keyed by currentUserId is written and the count goes up by
                // one.
                likeListRef.orderByChild("kid").equalTo(currentUserId).addListenerForSingleValueEvent(
                        new ValueEventListener() {
                            @Override
                            public void onCancelled(DatabaseError databaseError) {

                            }

                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {
                                if (dataSnapshot.exists()) {
                                    likeIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.pppp));
                                    likeText.setTextColor(Color.parseColor("#808080"));
                                    // The query matches by kid, but the removal targets the child
                                    // named currentUserId. That works for entries written below,
                                    // which are keyed by currentUserId.
                                    likeListRef.child(currentUserId).setValue(null);
                                    activity.likes=activity.likes-1 ;

                                } else {
                                    // The new entry is stored under currentUserId, so a later
                                    // tap's kid query can find it and remove it.
                                    keyid like = new keyid(currentUserId);
                                    activity.likes=activity.likes+1 ;
                                    likeIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.jaimeblue));
                                    likeText.setTextColor(Color.parseColor("#0284FE"));
                                    likeListRef.child(currentUserId).setValue(like);

                                }
                                // The stored total changes by one on the server, so likes made by
                                // others since the item data arrived are kept.
                                FirebaseDatabase.getInstance().getReference("Statut").child("Vente_achat").child("Electromenage").child(key).child("likes").setValue(ServerValue.increment(dataSnapshot.exists() ? -1 : 1));
                            }
                        }



                );

            }
        });

        activity.backButton = activity.findViewById(R.id.retour) ;

        activity.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Back behaves the same as the system back action.
                activity.onBackPressed();
            }
        });


        activity.deleteButton = activity.findViewById(R.id.delete);
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        // Only the seller or the account whose uid equals R.string.Adminid sees the button and
        // gets its listener. For anyone else it keeps its layout visibility and has no listener.
        if(activity.sellerid.equals(currentUserId) || user.getUid().equals(activity.getResources().getString(R.string.Adminid))) {
            activity.deleteButton.setVisibility(View.VISIBLE);
        activity.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setTitle(activity.getResources().getString(R.string.Suprimer));
                    builder.setMessage(activity.getResources().getString(R.string.Suprimerpub));
                    builder.setCancelable(true);
                    builder.setNegativeButton(activity.getResources().getString(R.string.Annuler), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dia, int id) {

                        }
                    });
                    builder.setPositiveButton(activity.getResources().getString(R.string.Suprimer), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dia, int id) {

                            // Each photo in photoUrls is removed from Firebase Storage. The
                            // results are not waited for, and failures are ignored.
                            for (int i = 0; i < activity.photoUrls.size(); i++) {
                                // getReferenceFromUrl turns each stored download URL back into a
                                // Storage reference.
                                FirebaseStorage.getInstance().getReferenceFromUrl(activity.photoUrls.get(i)).delete().addOnSuccessListener(new OnSuccessListener<Void>() {
                                    @Override
                                    public void onSuccess(Void aVoid) {
                                        // File deleted successfully
                                    }
                                }).addOnFailureListener(new OnFailureListener() {
                                    @Override
                                    public void onFailure(Exception exception) {
                                        // Uh-oh, an error occurred!
                                    }
                                });
                            }
                            String key;
                            FirebaseDatabase database = FirebaseDatabase.getInstance();
                                    key= intent.getStringExtra("keyid");
                                    // This removes the item node, then the entry under the seller's
                                    // mes_statut. Both paths use the intent key.
                                    database.getReference("Statut").child("Vente_achat").child("Electromenage").child(key).removeValue();
                                    database.getReference("User").child(activity.sellerid).child("mes_statut").child("Vente_achat").child("Electromenage").child(key).removeValue();
                                    // commentKeys is only filled after loadComments has run. If
                                    // the comments popup was never opened, no notification entries
                                    // are removed here.
                                    for (int i = 0; i < activity.commentKeys.size(); i++) {
                                    database.getReference("User").child(activity.sellerid).child("mes_statut").child("Comments").child(activity.commentKeys.get(i)).removeValue();}

                            // Opens the VenteAchat screen; this activity is not finished here.
                            Intent intent = new Intent(activity.getBaseContext(),VenteAchat.class);
                            activity.startActivity(intent);

                        }
                    });
                    AlertDialog dialog = builder.create();
                    dialog.show();
            }
        });
        }

        // Sends a fixed plain-text message through ACTION_SEND, started directly with no chooser.
        LinearLayout shareclick = activity.findViewById(R.id.shareclick);
        shareclick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_TEXT, " Téléchargez l'application Chance dz maintenant depuis  play Store : https://play.google.com/store/apps/details?id=com.Welbetix.welbetix");
                intent.setType("text/plain");
                activity.startActivity(intent);
            }
        });

    }

}
