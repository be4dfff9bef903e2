/*
 * Feeds service-request rows to a list or grid widget from five parallel string lists: title,
 * time, like count, image URL and id. One constructor serves the service-request screen and the
 * other serves the profile screen, and the choice is recorded in sourceType. getView sets the same
 * three texts in both cases. It differs only in which activity Glide binds the image load to and
 * which callback a tap on the image calls with the row's id.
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
import com.Welbetix.welbetix.activities.DemandeService;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class DemandeServiceAdapter extends BaseAdapter
{
  // 0: service requests screen, 1: profile screen
  int sourceType = 0;
    private Profileinformation profile;
    private  DemandeService demandeService;
    private ArrayList<String> titles;
    private ArrayList<String>times;
    private ArrayList<String>likes;
    private ArrayList<String>images;
    private ArrayList<String>offerIds;

    LayoutInflater inflater;


    public DemandeServiceAdapter(Profileinformation act, ArrayList<String>titles, ArrayList<String>images
            ,ArrayList<String>offerIds, ArrayList<String>times, ArrayList<String>likes){
        this.profile=act;
        this.titles=titles;
        this.times=times;
        this.likes=likes;
        this.images=images;
        this.offerIds=offerIds;
        // The profile constructor is the one that sets 1. The service-request constructor keeps
        // the default 0.
        sourceType = 1;
        inflater = (LayoutInflater) act.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
    }

    public DemandeServiceAdapter(DemandeService act, ArrayList<String>titles, ArrayList<String>images
            ,ArrayList<String>offerIds, ArrayList<String>times, ArrayList<String>likes){
        this.demandeService =act;
        this.likes=likes;
        this.titles=titles;
        this.times = times;

        this.images = images;
        this.offerIds = offerIds;


        inflater = (LayoutInflater) act.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
    }




    @Override
    public int getCount() {
        // The row count follows the title list, so the time, like, image and id lists must be at
        // least as long.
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
        // A recycled row is reused when the widget supplies one, and a new one is inflated from
        // the cell layout only when it does not.
        if (view == null)
            view = inflater.inflate(R.layout.cell, null);

        // This local ImageView shadows the profile field. That is why the profile branch reaches
        // the activity through this.profile and DemandeServiceAdapter.this.profile.
        ImageView profile = view.findViewById(R.id.ImageView_gridItem);
        TextView title = view.findViewById(R.id.text_grid_item);
        TextView time = view.findViewById(R.id.time);
        TextView like = view.findViewById(R.id.likesnum);

        // A list shorter than the title list throws inside this block and is only printed. The row
        // is then returned partly filled.
        try {
            if (sourceType == 0) {
                title.setText(this.titles.get(position));
                time.setText(this.times.get(position));
                like.setText(this.likes.get(position));
                Glide.with(this.demandeService).load(this.images.get(position)).into(profile);
                // The listener is replaced on every bind, so a recycled row never keeps the
                // previous row's id.
                profile.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        demandeService.openDetail(offerIds.get(position));
                    }
                });

            }else{
                title.setText(this.titles.get(position));
                time.setText(this.times.get(position));
                like.setText(this.likes.get(position));
                Glide.with(this.profile).load(this.images.get(position)).into(profile);

                profile.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passes the id together with the fixed string "Demande_service" to the
                        // profile screen. The lookup runs at click time, outside the try block.
                        DemandeServiceAdapter.this.profile.openPostDetails(offerIds.get(position),"Demande_service");

                    }
                });
            }

        }catch (Exception e) {e.printStackTrace();}

        return view;
    }
}
