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

/**
 * Conversation list with one row per chat. A tap opens the chat, and a long press asks to delete
 * it.
 */
public class MessageListAdapter extends BaseAdapter  {
    //messages adapter


    ArrayList<String> lastMessages;
    private Listedesmessages activity;
    ArrayList<String> names;
    ArrayList<String> photoUrls;
    ArrayList<String> unreadCounts;
    ArrayList<String> keys;
    LayoutInflater inflater;

    /**
     * Argument order is last messages, names, photo URLs, unread counts, chat ids. The lists are
     * kept by reference.
     */
    public MessageListAdapter(Listedesmessages a1, ArrayList<String> vec1, ArrayList<String> nom, ArrayList<String> profileimg, ArrayList<String> unreadcount, ArrayList<String> uniqueCHATID){


        lastMessages = vec1;
        names = nom;
        photoUrls = profileimg;
        activity = a1;
        unreadCounts = unreadcount;
        keys = uniqueCHATID;
        inflater = (LayoutInflater) a1.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * The count follows lastMessages, so the other lists must be at least as long.
     */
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
            convertView = inflater.inflate(R.layout.msg, null);
        }
        final CircleImageView img = (CircleImageView) convertView.findViewById(R.id.currentuserimagemsg);
        final TextView itemName = (TextView) convertView.findViewById(R.id.hername);
        final TextView itemMessage = (TextView) convertView.findViewById(R.id.hermsg);
        final LinearLayout gome = (LinearLayout) convertView.findViewById(R.id.linearmsg);
        final TextView badgeMsg = (TextView) convertView.findViewById(R.id.badge_msg);



        //set items attributes

        itemName.setText(names.get(position));

        // This line, the name above and the Glide load below sit outside the try. An index past
        // the end of names, lastMessages or photoUrls therefore throws out of getView instead of
        // being printed.
        itemMessage.setText(lastMessages.get(position));


        //set the images
        Glide.with(activity).load(photoUrls.get(position)).into(img);


        try {

            // "0" marks a conversation not yet seen. A recycled row may come with its badge hidden.
            if(unreadCounts.get(position).equals("0")){
                badgeMsg.setText("1");
                badgeMsg.setVisibility(View.VISIBLE);
            }else {
                badgeMsg.setVisibility(View.INVISIBLE);
            }


            // Both listeners are set again on every bind, so a recycled row acts on its current
            // chat id.
            gome.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                   activity.confirmDelete(keys.get(position));
                   // Consumed, so the release does not also open the chat.
                   return true;
                }
            });

            gome.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the chat with this row's name, photo URL and chat id.
                    activity.openChat(names.get(position),photoUrls.get(position),keys.get(position));
                }
            });
         }catch (Exception e){


            // Errors from the badge or listener setup are printed and the row is still returned.
            e.printStackTrace();

            }

        return convertView;
    }



}
