/*
 * Lists the signed-in user's conversations stored under Messages/<uid>, with paging on scroll,
 * opening and deleting of chats. onCreate counts the conversations, then calls loadListings with
 * the full count when there are 20 or fewer, and with 10 otherwise. onScrollChanged adds 10 to
 * loadedLimit and reloads. loadListings queries the latest conversations by date, reads each one's
 * infolstmsg node separately, and rebuilds MessageListAdapter after each answer. openChat marks a
 * conversation as seen and opens Chatmain, and confirmDelete removes a conversation after the user
 * confirms a dialog.
 */
package com.Welbetix.welbetix.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.Welbetix.welbetix.Chatmain;
import com.Welbetix.welbetix.LoadingDialog;
import com.Welbetix.welbetix.MainActivity;
import com.Welbetix.welbetix.MyGridView;
import com.Welbetix.welbetix.R;
import com.Welbetix.welbetix.ScrollListener;
import com.Welbetix.welbetix.ScrollViewExt;
import com.Welbetix.welbetix.adapters.MessageListAdapter;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;

public class Listedesmessages extends AppCompatActivity implements ScrollListener {

    /**
     * Set from the count read in onCreate. Paging only runs when it is above 20.
     */
    long childCount= 0 ;

    /**
     * theirId is the other user's id and is passed as "theirid". A signed-in user is required,
     * since getCurrentUser() is dereferenced.
     */
    public void openChat(String userName, String photoUrl, String theirId) {
        String myuid = FirebaseAuth.getInstance().getCurrentUser().getUid();

        Intent intent = new Intent(getBaseContext(), Chatmain.class) ;
        intent.putExtra("theirid", theirId);
        intent.putExtra("theirpic", photoUrl);
        intent.putExtra("theirname", userName);
        DatabaseReference ref = FirebaseDatabase.getInstance().getReference("Messages").child(myuid).child(theirId);
        // The snapshot of the last message is not used. The read only delays the write that sets
        // "see" to "1" until it answers.
        ref.orderByKey().limitToLast(1).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onCancelled(DatabaseError databaseError) {
            }

            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // mark the conversation as seen
                ref.child("infolstmsg").child("see").setValue("1");

            }
        });
        // Finishing and then restarting getIntent() puts a fresh list activity in place of this
        // one. Starting Chatmain last puts the chat on top of it.
        finish();
        startActivity(getIntent());
        startActivity(intent);
    }

    public void retour2(MenuItem item){
        Intent intent = new Intent(getBaseContext(), MainActivity.class);
        startActivity(intent);
    }
/**
 * Scratch values written by each infolstmsg answer in loadListings before they are copied into the
 * lists.
 */
String seen,photoUrl, lastMessage,userName;
    LoadingDialog loader;
    ScrollViewExt scrollView;
    /**
     * Page size requested. It stays 0 when 20 or fewer conversations load at once, and that blocks
     * paging.
     */
    long loadedLimit = 0;

    /**
     * Removes the whole Messages/<myuid>/<theirId> node, not only its infolstmsg. It then starts a
     * new Listedesmessages so the list is read again.
     */
    public void confirmDelete(String theirId){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Suprimer ");
        builder.setMessage("Suprimer cette conversation ? ");
        builder.setCancelable(true);
        // The cancel button does nothing beyond the dialog's own dismissal.
        builder.setNegativeButton("Annuler", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

            }
        });
        builder.setPositiveButton("Suprimer", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

                String myuid = FirebaseAuth.getInstance().getCurrentUser().getUid();
                DatabaseReference ref = FirebaseDatabase.getInstance().getReference("Messages").child(myuid).child(theirId);
                ref.removeValue();
                Intent intent = new Intent(getBaseContext(), Listedesmessages.class) ;
                startActivity(intent);
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }
    public  void loadListings (long per){
        String myuid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        // The query returns the per conversations whose "date" child sorts last. With per 20 and
        // 35 conversations, it returns 20 of them.
        Query query = FirebaseDatabase.getInstance().getReference("Messages").child(myuid).orderByChild("date").limitToLast((int) per);
        query.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                MyGridView gridView = findViewById(R.id.gridlistmsg);
                ArrayList<String> lastMessages = new ArrayList<>();
                ArrayList<String> userNames = new ArrayList<>();
                ArrayList<String> photoUrls = new ArrayList<>();
                ArrayList<String> seenFlags = new ArrayList<>();
                ArrayList<String> chatKeys = new ArrayList<>();

                // Each conversation needs its own read of infolstmsg, so the grid fills
                // asynchronously with one entry per answer.
                for (DataSnapshot child : dataSnapshot.getChildren()) {

                            FirebaseDatabase.getInstance().getReference("Messages").child(myuid).child(child.getKey())
                                    .child("infolstmsg").addListenerForSingleValueEvent(new ValueEventListener() {
                                @Override
                                public void onCancelled(DatabaseError databaseError) {

                                }

                                @Override
                                public void onDataChange(DataSnapshot postSnapshot) {

                                    lastMessage = String.valueOf(postSnapshot.child("lastmsg").getValue());
                                    userName = String.valueOf(postSnapshot.child("nom").getValue());
                                    photoUrl = String.valueOf(postSnapshot.child("photo").getValue());
                                    seen = String.valueOf(postSnapshot.child("see").getValue());
                                    // Inserting at index 0 puts each new answer at the front. All
                                    // five lists are inserted at the same place, so their indexes
                                    // stay aligned.
                                    lastMessages.add(0, lastMessage);
                                    userNames.add(0, userName);
                                    photoUrls.add(0, photoUrl);
                                    seenFlags.add(0, seen);
                                    chatKeys.add(0, child.getKey());


                                    // A new adapter is built after every answer, so the grid grows
                                    // one row at a time, and the first answer dismisses the
                                    // loader.
                                    MessageListAdapter adapter = new MessageListAdapter(Listedesmessages.this, lastMessages, userNames, photoUrls, seenFlags, chatKeys);
                                    gridView.setAdapter(adapter);
                                    loader.dismissLoading();

                                }
                            });
                        }





            }
        });
    }

    /**
     * When the bottom is reached and there are more than 20 conversations, 10 are added to
     * loadedLimit and the list reloads. 35 conversations load as 10, then 20, 30 and 40.
     */
    @Override
    public void onScrollChanged(ScrollViewExt scrollView, int x, int y, int oldX, int oldY) {

        // at the bottom, load 10 more conversations
        if (!scrollView.canScrollVertically(1)) {
            if (childCount > 20) {
                if (loadedLimit != 0){
                    loadedLimit= loadedLimit+10;
                    loadListings(loadedLimit);


                }
            }

        }
        scrollView.canScrollVertically(-1);


    }


    /**
     * Opens MainActivity without calling super, so pressing back does not finish this activity.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(getBaseContext(), MainActivity.class));
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_listedesmessages);

        loader = new LoadingDialog(this);
        loader.showLoading();
        scrollView = findViewById(R.id.scrl);
        scrollView.setScrollViewListener(this);

        // getCurrentUser() is dereferenced here, so this screen needs a signed-in user.
        String myuid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        FirebaseDatabase.getInstance().getReference("Messages").child(myuid).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onCancelled(DatabaseError databaseError) {

            }

            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                childCount = dataSnapshot.getChildrenCount();
                if (childCount == 0) {

                    loader.dismissLoading();
                } else {
                   // Up to 20 conversations load at once and paging stays off. With more than 20,
                   // the first page holds 10 and loadedLimit starts at 10.
                   if (childCount <= 20) {
                        loadListings(childCount);

                    } else if (loadedLimit == 0) {
                        loadedLimit = 10;
                        loadListings(10);
                    }

                }
            }
        });
    }
}
