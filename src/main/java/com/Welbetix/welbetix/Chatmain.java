/*
 * Shows a one-to-one chat between the signed-in user and the user whose id, name and picture
 * arrive in the intent. Each conversation is kept twice, under Messages/<me>/<them> and
 * Messages/<them>/<me>. A persistent listener on the user's own copy counts its children and picks
 * a window size. loadmsgs fetches the last messages in that window once and rebuilds the list.
 * Scrolling above the top grows the window by 20. sendMessage writes the message, a last-message
 * summary and a server timestamp to both copies, and each write fires the listener again.
 */
package com.Welbetix.welbetix;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.Welbetix.welbetix.adapters.MessageAdapter;
import com.Welbetix.welbetix.serializable.messageinfo;
import com.Welbetix.welbetix.serializable.msg;
import com.bumptech.glide.Glide;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ServerValue;
import com.google.firebase.database.ValueEventListener;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class Chatmain extends AppCompatActivity {
     private EditText message_input;
     CircleImageView imagecurrentuser;
     DatabaseReference mychatref;
    DatabaseReference theirchatref;
    String theirname;
    String theirpic;
    String myname;
    MyGridView messages_view;
    String lastmsguserid;
    String lastmsg;
    String theirid;
    ValueEventListener countListener;
/**
 * Holds the current window size. It stays 0 until the first count arrives, and the scroll handler
 * refuses to grow the window while it is 0.
 */
long loadedcount=0;
/**
 * Counts every child of the conversation node, including the infolstmsg summary and date entries.
 * It can therefore exceed the number of real messages.
 */
long totalmsgs;
/**
 * Set to 1 after the first load, so the list's scroll anchoring is configured only once.
 */
int onstart=0;
    public void loadmsgs(long nmbr )
    {
      String uid= FirebaseAuth.getInstance().getCurrentUser().getUid();
        final MyGridView messages_view=findViewById(R.id.messages_view);
        // A single-value read of the newest nmbr children. The window may include the summary and
        // date entries, which the hasChild("message") filter drops.
        FirebaseDatabase.getInstance().getReference("Messages").child(uid).child(theirid).limitToLast((int)nmbr).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                final ArrayList<String>  listmsgs=new ArrayList<>();
                final ArrayList<String>  listuids=new ArrayList<>();
                for ( DataSnapshot child : dataSnapshot.getChildren()) {
                    if(child.hasChild("message")){
                        lastmsguserid=String.valueOf(child.child("fromuserid").getValue());
                        lastmsg=String.valueOf(child.child("message").getValue());
                        listmsgs.add(lastmsg);
                        listuids.add(lastmsguserid);
                    }

                }
                // The adapter is rebuilt on each load from two index-aligned lists, where sender
                // id i belongs to message text i.
                MessageAdapter messageAdapter=new MessageAdapter(Chatmain.this,listuids,listmsgs ,theirname ,theirpic ,uid );
                messages_view.setAdapter(messageAdapter);

if(onstart==0)
{ onstart++;
    // Always-scroll transcript mode plus stacking from the bottom keeps the list anchored on the
    // newest messages.
    messages_view.setTranscriptMode(GridView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
    messages_view.setStackFromBottom(true);

}


            }
            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chatmain);
        messages_view=findViewById(R.id.messages_view);
        messages_view.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
if(messages_view!=null) {
    int posy= messages_view.getScrollY();
    // A negative scroll offset means the list was pulled past its top. For example, with 45
    // children the window grows from 20 to 40 to 60, then stops because 45 is no longer above 60.
    if(posy<0) {
        // Scrolled past the top: load 20 more messages if there are any left
if(totalmsgs>20L)
           if(loadedcount!=0L)
            if(totalmsgs>loadedcount)
               loadmsgs(loadedcount+=20L);
    }
}
            }
        });
        imagecurrentuser=findViewById(R.id.imagecurrentuser);
         message_input=findViewById(R.id.editTextmsg);
         TextView usermsgname=findViewById(R.id.usermsgname);
        Intent intent = getIntent();
        theirid =  intent.getStringExtra("theirid");
        theirpic=  intent.getStringExtra("theirpic");
        theirname=  intent.getStringExtra("theirname");
        final String currentUserUid;
        final FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        currentUserUid = user.getUid();
        Glide.with(this).load(String.valueOf(user.getPhotoUrl())).into(imagecurrentuser);
        usermsgname.setText(theirname);
        FirebaseDatabase.getInstance().getReference("User").child(currentUserUid).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                // Filled asynchronously and used as the sender name in the summary written to the
                // other user's copy.
                myname=  String.valueOf(dataSnapshot.child("nom").getValue());
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
         mychatref =FirebaseDatabase.getInstance().getReference("Messages").child(currentUserUid).child(theirid);
        theirchatref=FirebaseDatabase.getInstance().getReference("Messages").child(theirid).child(currentUserUid);

    countListener = mychatref.addValueEventListener(new ValueEventListener() {
         @Override
         public void onDataChange(DataSnapshot dataSnapshot) {

             // Start with at most 20 messages
             totalmsgs= dataSnapshot.getChildrenCount();
             // Window rule: with 20 or fewer children, the window is the full count, e.g. 5 gives
             // 5. Above 20, the first count sets the window to 20, and a window already set is
             // left alone. A count of 0 loads nothing.
             if(totalmsgs>20L || totalmsgs==0L) {
                 if (loadedcount == 0 && totalmsgs != 0)
                     loadedcount = 20L;
             }
                else loadedcount=totalmsgs;
             if ( totalmsgs != 0)
              loadmsgs(loadedcount);



         }

         @Override
         public void onCancelled(DatabaseError databaseError) {

         }
     });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the persistent count listener needs removing. The single-value reads detach by
        // themselves after firing.
        mychatref.removeEventListener(countListener);
    }
    public void sendMessage(View view) {
        String message=message_input.getText().toString();
        if(!message.isEmpty()) {
            FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
            String fromuserid = user.getUid();
            // Each side gets its own summary. The user's copy shows the other person's name and
            // picture, and the other copy shows the user's.
            messageinfo mySummary = new messageinfo(message, theirname, theirpic, "1");
            // Push keys are generated separately for each copy, so the same message has different
            // keys in the two conversation nodes.
            String myRootKey = mychatref.push().getKey();
            messageinfo theirSummary = new messageinfo(message, myname, String.valueOf(user.getPhotoUrl()),"0");
                  String theirRootKey = theirchatref.push().getKey();
                    message_input.setText("");
                    mychatref.child("infolstmsg").setValue(mySummary);
                    theirchatref.child("infolstmsg").setValue(theirSummary);
        message_input.setText("");

            String date = (new SimpleDateFormat("MM/dd/yyyy HH:mm:ss")).format(new Date(System.currentTimeMillis()));

            msg msg = new msg(message, fromuserid, date);
            mychatref.child(myRootKey).setValue(msg);
            theirchatref.child(theirRootKey).setValue(msg);
            Map<String, Object> map = new HashMap<>();
            // ServerValue.TIMESTAMP is replaced by the server's time in milliseconds. Writing it
            // updates the date on both copies, beside the messages.
            map.put("date", ServerValue.TIMESTAMP);


            mychatref.updateChildren(map);
            theirchatref.updateChildren(map);
        }


        }


};
