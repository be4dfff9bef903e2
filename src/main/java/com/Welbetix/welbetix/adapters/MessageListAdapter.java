/*
 * Lists conversations for the Listedesmessages screen: each row shows the other person's name,
 * photo and last message, plus an unread badge driven by a string flag. A tap hands the name,
 * photo and chat key to openChat, and a long press hands the key to confirmDelete. Five parallel
 * lists are read at the same position, and the last-messages list sets the count.
 */
package com.Welbetix.welbetix.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Welbetix.welbetix.R;
import com.Welbetix.welbetix.activities.Listedesmessages;
import com.bumptech.glide.Glide;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class MessageListAdapter extends BaseAdapter  {
    //messages adapter


    ArrayList<String> lastMessages;
    private Listedesmessages activity;
    ArrayList<String> names;
    ArrayList<String> photoUrls;
    /**
     * Per-conversation flags compared with the string "0"; any other value hides the badge.
     */
    ArrayList<String> seenFlags;
    ArrayList<String> keys;
    LayoutInflater inflater;

    /**
     * Argument order is last messages, names, photo URLs, seen flags, chat ids. The lists are
     * kept by reference.
     */
    public MessageListAdapter(Listedesmessages screen, ArrayList<String> messageTexts, ArrayList<String> userNames, ArrayList<String> userPhotos, ArrayList<String> seenFlagList, ArrayList<String> chatKeys){


        lastMessages = messageTexts;
        names = userNames;
        photoUrls = userPhotos;
        activity = screen;
        seenFlags = seenFlagList;
        keys = chatKeys;
        inflater = (LayoutInflater) screen.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return lastMessages.size();
    }


    @Override
    public Object getItem(int position) {
        return lastMessages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            // Inflated with no parent; a recycled row keeps its old badge state and listeners
            // until they are bound again below.
            convertView = inflater.inflate(R.layout.msg, null);
        }
        final CircleImageView img = convertView.findViewById(R.id.currentuserimagemsg);
        final TextView itemName = convertView.findViewById(R.id.hername);
        final TextView itemMessage = convertView.findViewById(R.id.hermsg);
        final LinearLayout row = convertView.findViewById(R.id.linearmsg);
        final TextView badgeMsg = convertView.findViewById(R.id.badge_msg);



        //set items attributes

        itemName.setText(names.get(position));

        itemMessage.setText(lastMessages.get(position));


        //set the images
        Glide.with(activity).load(photoUrls.get(position)).into(img);


        try {

            // "0" marks a conversation not yet seen. A recycled row may come with its badge hidden.
            if(seenFlags.get(position).equals("0")){
                // An unseen conversation always shows 1, not a message count.
                badgeMsg.setText("1");
                badgeMsg.setVisibility(View.VISIBLE);
            }else {
                // INVISIBLE rather than GONE keeps the badge's space, so the row layout stays the
                // same whether the badge shows or not.
                badgeMsg.setVisibility(View.INVISIBLE);
            }


            row.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                   activity.confirmDelete(keys.get(position));
                   // Consumed, so the release does not also open the chat.
                   return true;
                }
            });

            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The lists are read at click time, so changes made to them after binding but
                    // before the tap are what get passed.
                    activity.openChat(names.get(position),photoUrls.get(position),keys.get(position));
                }
            });
         }catch (Exception e){


            e.printStackTrace();

            }

        return convertView;
    }



}
