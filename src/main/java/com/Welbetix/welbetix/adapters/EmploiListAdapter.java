/*
 * Feeds job-offer rows to a list or grid widget from five parallel string lists that the caller
 * keeps owning. The profile screen and the job list each have their own constructor, and only the
 * job-list constructor sets sourceType to 1. getView fills the title, time and like texts the same
 * way for both screens. It then uses the flag to choose which activity Glide binds the image to
 * and which callback a tap on the image calls with the offer id.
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
import com.Welbetix.welbetix.activities.listedemploi;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class EmploiListAdapter extends BaseAdapter
{
    private Profileinformation profile;
    private  listedemploi employmentList;
    ArrayList<String> titles;
    ArrayList<String>times;
    ArrayList<String>likes;
    ArrayList<String>images;
    ArrayList<String>offerIds;
    // 0: shown on the profile screen, 1: shown in the job list
    int sourceType = 0;

    LayoutInflater inflater;



public EmploiListAdapter(Profileinformation act,ArrayList<String>name,ArrayList<String>imageUrl
,ArrayList<String>offerIds, ArrayList<String>date,ArrayList<String>likes){

    this.profile = act;
    this.titles=name;
    this.times=date;
    this.likes=likes;
    this.images=imageUrl;
    this.offerIds=offerIds;


    // sourceType is not touched here, so the profile screen keeps the default 0.
    inflater = (LayoutInflater) act.getSystemService
            (Context.LAYOUT_INFLATER_SERVICE);
}


    public EmploiListAdapter(listedemploi act, ArrayList<String>name, ArrayList<String>imageUrl
,ArrayList<String>offerIds, ArrayList<String>date, ArrayList<String>likes){
    this.employmentList = act;
    this.titles=name;
    this.times=date;
    this.likes=likes;
    this.images=imageUrl;
    this.offerIds=offerIds;
    sourceType = 1;
    inflater = (LayoutInflater) act.getSystemService
            (Context.LAYOUT_INFLATER_SERVICE);
}

    @Override
    public int getCount() {
        // The title list fixes the row count, and the other lists are indexed by the same
        // position.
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

        // Only a missing row is inflated, and recycled rows are refilled in place.
        if (view == null)
            view = inflater.inflate(R.layout.cell, null);

        ImageView profile = view.findViewById(R.id.ImageView_gridItem);
        TextView title = view.findViewById(R.id.text_grid_item);
        TextView time = view.findViewById(R.id.time);
        TextView like = view.findViewById(R.id.likesnum);

        // The texts are set before the branch because both screens show the same three fields.
        try {


                title.setText(titles.get(position));
                time.setText(times.get(position));
                like.setText(likes.get(position));

            if (sourceType == 0) {
                Glide.with(this.profile).load(images.get(position)).into(profile);

                profile.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Qualified with the outer instance because the local ImageView named
                        // profile hides the field.
                        EmploiListAdapter.this.profile.openPostDetails(offerIds.get(position),"Offre_emploi");
                    }
                });
            } else {

                // The else branch takes every value other than 0, which in practice is the
                // job-list constructor's 1.
                Glide.with(employmentList).load(images.get(position)).into(profile);

                profile.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        employmentList.openOffer(offerIds.get(position));
                    }
                });

            }
        }catch (Exception e) {e.printStackTrace();}

        return view;
    }
}
