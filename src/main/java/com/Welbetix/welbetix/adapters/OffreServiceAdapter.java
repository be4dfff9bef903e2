/*
 * Binds service-offer style rows from five parallel string lists, each row showing a title, a
 * time, a like count and an image. Three screens can create the adapter: the profile screen, the
 * service-offer list and the account list. Each constructor stores its own activity and sets
 * sourceType to 0, 1 or 2. getView fills the three texts identically for every screen, then uses
 * sourceType to choose the activity that owns the Glide load and the callback that gets the tapped
 * row's id. Only the field for the creating screen is non-null.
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
import com.Welbetix.welbetix.activities.Netflix;
import com.Welbetix.welbetix.activities.OffreService;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class OffreServiceAdapter extends BaseAdapter
{
    private Profileinformation profile;
    private ArrayList<String> titles;
    private  Netflix netflix;
    private  OffreService offreService;
    private ArrayList<String>times;
    private ArrayList<String>likes;
    private ArrayList<String>images;
    private ArrayList<String>offerIds;
    private ArrayList<String>unusedList;
    // 0: profile screen, 1: service offers, 2: Netflix accounts
    int sourceType = 0;

    LayoutInflater inflater;

/**
 * All three constructors take the lists in the same order: titles, images, ids, then timeList
 * for the time view and likeList for the likes view.
 */
public OffreServiceAdapter(Profileinformation act, ArrayList<String>titleList, ArrayList<String>imageList
,ArrayList<String>idList,ArrayList<String>timeList,ArrayList<String>likeList)

{
    profile = act;
    likes=likeList;
    titles=titleList;
    images=imageList;
    times=timeList;
    offerIds=idList;
    // This assignment repeats the default but makes the profile mapping explicit next to the other
    // two constructors.
    sourceType = 0;
    inflater = (LayoutInflater) act.getSystemService
            (Context.LAYOUT_INFLATER_SERVICE);
}


    public OffreServiceAdapter(Netflix act, ArrayList<String>titleList, ArrayList<String>imageList
    , ArrayList<String>idList,ArrayList<String>timeList,ArrayList<String>likeList)

    {
        netflix = act;
        titles=titleList;
        images=imageList;
        times=timeList;
        offerIds=idList;
        // The Netflix activity maps to 2, which getView handles in its final else branch.
        sourceType = 2;
        likes=likeList;
        inflater = (LayoutInflater) act.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
    }

    public OffreServiceAdapter(OffreService act, ArrayList<String>titleList, ArrayList<String> imageList
            , ArrayList<String>idList,ArrayList<String>timeList,ArrayList<String>likeList)

    {
        offreService = act;
        titles=titleList;
        images=imageList;
        times=timeList;
        offerIds=idList;
        // The OffreService activity maps to 1.
        sourceType = 1;
        likes=likeList;
        inflater = (LayoutInflater) act.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // The title list decides how many rows the widget asks for, so every other list must have
        // at least that many entries.
        return titles.size();
    }

    @Override
    public Object getItem(int position) {
        return titles.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        // A recycled row is refilled rather than inflated again. Its views are still looked up on
        // each call.
        if (view == null)
            view = inflater.inflate(R.layout.cell, null);

        // This local ImageView shadows the profile field, which is why the profile branch
        // qualifies the field explicitly.
        ImageView profile = view.findViewById(R.id.ImageView_gridItem);
        TextView title = view.findViewById(R.id.text_grid_item);
        TextView time = view.findViewById(R.id.time);
        TextView like = view.findViewById(R.id.likesnum);

        try {

            // The three branches set the same texts and differ only in the Glide owner and the
            // click callback. Only the activity field matching sourceType is non-null.
            if (sourceType == 0) {

                title.setText(titles.get(position));
                time.setText(times.get(position));
                like.setText(likes.get(position));
                Glide.with(this.profile).load(images.get(position)).into(profile);

                // A fresh listener on every bind replaces any listener a recycled row still holds.
                profile.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        OffreServiceAdapter.this.profile.openPostDetails(offerIds.get(position),"Offre_service");
                    }
                });
            } else if (sourceType == 1) {
                    title.setText(titles.get(position));
                    time.setText(times.get(position));
                    like.setText(likes.get(position));
                    Glide.with(offreService).load(images.get(position)).into(profile);

                    profile.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            offreService.openOffer(offerIds.get(position));
                        }
                    });

            }
                else{
                    // Reached for any value other than 0 and 1, and only the Netflix constructor
                    // produces one.
                    title.setText(titles.get(position));
                    time.setText(times.get(position));
                    like.setText(likes.get(position));
                    Glide.with(netflix).load(images.get(position)).into(profile);

                    profile.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The id is read when the tap happens, outside the try block around
                            // the bind.
                            netflix.openAccountDetail(offerIds.get(position));
                        }
                    });
                }

        }catch (Exception e) {e.printStackTrace();}

        return view;
    }
}
