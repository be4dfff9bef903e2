/*
 * Builds the rows of a list or grid widget from five parallel string lists. Each row shows a
 * title, a time and a like count, and its image is loaded with Glide; tapping the image hands that
 * row's id back to the screen that created the adapter. The constructors keep the caller's lists
 * by reference and record the creating screen in sourceType. getView reads that flag to pick which
 * activity owns the image load and which one receives the click.
 */
package com.Welbetix.welbetix.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.Welbetix.welbetix.Profileinformation;
import com.Welbetix.welbetix.R;
import com.Welbetix.welbetix.activities.Concour;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * Serves the profile screen (sourceType 0) and the contest list (sourceType 2). title, time, like,
 * image and contestIds are parallel lists read by row position.
 */
public class ConcourListAdapter extends BaseAdapter
{
    /**
     * Set only by the profile-screen constructor and left null otherwise. Because this field
     * shares its class's name, the unqualified call in the click listener resolves to this field.
     */
    private Profileinformation Profileinformation;
    ArrayList<String> title;
    ArrayList<String>time;
    ArrayList<String>like;
    ArrayList<String>image;
    ArrayList<String>contestIds;
    /**
     * Set only by the contest-list constructor. The listener's unqualified Concour call likewise
     * resolves to this field.
     */
    private Concour Concour;
    // 0: profile screen, 2: contest list
    int sourceType = 0;

    LayoutInflater inflater;



    public ConcourListAdapter(Profileinformation act, ArrayList<String>name, ArrayList<String>imageUrl
            ,ArrayList<String>id, ArrayList<String>date, ArrayList<String>likes){

        Profileinformation = act;
        title=name;
        time=date;
        like=likes;
        image=imageUrl;
        contestIds=id;


        inflater = (LayoutInflater) act.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
    }

    public ConcourListAdapter(Concour act, ArrayList<String>name, ArrayList<String>imageUrl
            ,ArrayList<String>ids, ArrayList<String>date, ArrayList<String>likes){
        this.Concour =act;
        title=name;
        time=date;
        like=likes;
        image=imageUrl;
        contestIds = ids;
        inflater = (LayoutInflater) act.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);

        // Any value other than 2 sends getView down the profile-screen branch.
        sourceType = 2;
    }




    @Override
    public int getCount() {
        // The row count comes from the title list alone, so the other lists need at least as many
        // entries.
        return title.size();
    }

    @Override
    public Object getItem(int position) {
        return title.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        // A recycled row passed in by the widget is reused, but its four views are looked up again
        // on every call.
        if (view == null)
            view = inflater.inflate(R.layout.cell, null);

        ImageView profile = view.findViewById(R.id.ImageView_gridItem);
        TextView title = view.findViewById(R.id.text_grid_item);
        TextView time = view.findViewById(R.id.time);
        TextView like = view.findViewById(R.id.likesnum);

        // An index past the end of any list throws here and is only printed. Texts set before the
        // failure keep their new value, and the rest keep what a recycled row showed.
        try {

            title.setText(this.title.get(position));
            time.setText(this.time.get(position));
            like.setText(this.like.get(position));

            if (sourceType == 0) {

                Glide.with(this.Profileinformation).load(this.image.get(position)).into(profile);
                // A new listener is set on every bind, replacing the one a recycled row carried.
                // Clicks therefore report this row's contest id.
                profile.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Profileinformation.openPostDetails(contestIds.get(position),"Concour");
                    }
                });
            } else {
                if (sourceType == 2) {
                    //Concour
                    Glide.with(this.Concour).load(this.image.get(position)).into(profile);

                    profile.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            Concour.openDetails(contestIds.get(position));

                        }
                    });
                }
            }
        }catch (Exception e) {e.printStackTrace();}

        return view;
    }
}
