/*
 * Renders a chat conversation as bubbles. Each message's sender id is compared with the current
 * user's id: a match uses the own-message layout with only the text, anything else uses the
 * other-message layout with the text and the other user's photo. Sender ids and texts are parallel
 * lists read at the same position, and the texts list sets the count.
 */
package com.Welbetix.welbetix.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.Welbetix.welbetix.Chatmain;
import com.Welbetix.welbetix.R;
import com.bumptech.glide.Glide;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class MessageAdapter extends BaseAdapter {
    /**
     * Must not be null, since getView calls equals on it for every row.
     */
    String currentUserId;
    ArrayList<String> senderIds;
    ArrayList<String> messages;
    /**
     * One URL shared by all incoming bubbles; Glide loads it into each such row.
     */
    String otherUserImage;
    private Chatmain  chatActivity;

    /**
     * Argument order is screen, sender ids, message texts, their name and photo, current user id. Sender
     * ids and messages are parallel lists.
     */
    public MessageAdapter(Chatmain screen ,ArrayList<String> fromIds, ArrayList<String> texts ,String otherUserName, String otherUserPhoto, String myId){
        currentUserId = myId;
        senderIds = fromIds;
        messages = texts;
        otherUserImage = otherUserPhoto;
        chatActivity = screen;
        LayoutInflater inflater = (LayoutInflater) screen.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    @Override
    public int getCount() {
        return messages.size();
    }


    @Override
    public Object getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View itemLayout;

        // a fresh row is always inflated, since own and other messages use different layouts
        boolean sentByMe = currentUserId.equals(senderIds.get(position));

        // For example, with myId u1 and senderIds [u1, u2], row 0 uses my_message and row 1 uses
        // their_message.
        if (sentByMe) {
             // Inflated against parent without attaching, so the root's layout_ attributes apply
             // while the ListView adds the view itself.
             itemLayout = LayoutInflater.from(chatActivity)
                                                    .inflate(R.layout.my_message, parent, false);
            TextView myTextMessage = itemLayout.findViewById(R.id.message);
            myTextMessage.setText(messages.get(position));
        }else {
            itemLayout = LayoutInflater.from(chatActivity)
                                               .inflate(R.layout.their_message, parent , false);
            CircleImageView personPhotoMessage = itemLayout.findViewById(R.id.currentuserimagemsg1);
            TextView theirTextmessage = itemLayout.findViewById(R.id.message);
            Glide.with(chatActivity).load(otherUserImage).into(personPhotoMessage);
            theirTextmessage.setText(messages.get(position));
        }
        return itemLayout;
    }
}
