/*
 * Backs a list of comment notifications: each row shows the commenter's name in bold followed by a
 * fixed phrase, the time and the commenter's photo. Tapping the row hands that entry's item key
 * and category to the lescommentaires screen. Five parallel lists supply the rows, all read at the
 * same position. The row count comes from the names list alone, so the other lists must be at
 * least as long.
 */
package com.Welbetix.welbetix.adapters;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Welbetix.welbetix.R;
import com.Welbetix.welbetix.lescommentaires;
import com.bumptech.glide.Glide;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class CommentAdapter extends BaseAdapter {
    //comments adapter
    ArrayList<String> commenterNames;
    ArrayList<String> photoUrls;
    ArrayList<String> categories;
    ArrayList<String> itemKeys;
    private lescommentaires activity;
    ArrayList<String>  times;
    LayoutInflater inflater;

    /**
     * Argument order is times, names, photo URLs, categories, item keys. The lists are
     * kept by reference.
     */
    public CommentAdapter(lescommentaires screen, ArrayList<String> dates, ArrayList<String> names, ArrayList<String> photos, ArrayList<String> types, ArrayList<String> keyIds){
        itemKeys = keyIds;
        commenterNames = names;
        photoUrls = photos;
        activity = screen;
        categories = types;
        times = dates;
        // The inflater is fetched once here and reused in getView for every row that has no
        // recycled view.
        inflater = (LayoutInflater) screen.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // The count follows the names list only, so a shorter times, photo, key or category list
        // makes getView throw for the extra positions, and the catch there absorbs it.
        return commenterNames.size();
    }


    @Override
    public Object getItem(int position) {
        return commenterNames.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {


        if (convertView == null) {
            // Inflated with no parent; a recycled row skips this and is rebound below.
            convertView = inflater.inflate(R.layout.cmnt, null);
        }
        CircleImageView senderPhoto = convertView.findViewById(R.id.currentuserimagecmnts);
        TextView itemName = convertView.findViewById(R.id.hernamecmnt);
        TextView time = convertView.findViewById(R.id.timeS);
        LinearLayout cmnt = convertView.findViewById(R.id.linearcmnt);

        try{
            // The name is wrapped in bold tags, the string resource is appended, and the whole is
            // parsed as HTML, so a name Ana shows as Ana in bold followed by the phrase.
            itemName.setText(Html.fromHtml("<b>" + commenterNames.get(position) + "</b> " + convertView.getResources().getString(R.string.commentairephrasenotif)) );
            time.setText(times.get(position));
            Glide.with(activity).load(photoUrls.get(position)).into(senderPhoto);
            cmnt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is final and captured here, so a recycled row gets a new listener
                    // bound to its new index on every getView call.
                    activity.openCategoryActivity(itemKeys.get(position),categories.get(position));
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
        return convertView;
    }
}
