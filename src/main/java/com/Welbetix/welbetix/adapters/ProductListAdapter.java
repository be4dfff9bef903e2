/*
 * Binds product listings from parallel string lists into rows that show a title, the post date in
 * the time view and the price in the likes view. Seven constructors, one per calling screen (the
 * profile screen and six category lists), each store their own activity field and a distinct
 * sourceType from 0 to 6. getView branches on that value to choose which activity Glide ties the
 * image load to and which of its methods a tap on the image calls with the product id. Only the
 * profile constructor also stores a details list, which its click callback passes along.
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
import com.Welbetix.welbetix.activities.ListeElectroMen;
import com.Welbetix.welbetix.activities.ListeVoiture;
import com.Welbetix.welbetix.activities.Liste_Maissen;
import com.Welbetix.welbetix.activities.Portablelistes;
import com.Welbetix.welbetix.activities.listeventeachat;
import com.Welbetix.welbetix.activities.listrordinateur;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class ProductListAdapter extends BaseAdapter
{
    private Profileinformation profile;
    private ArrayList<String> titles;
    private ArrayList<String>dates;
    private ArrayList<String>images;
    private ArrayList<String>ids;
    private ListeVoiture carList;
    /**
     * details is filled only by the profile constructor and read only in the sourceType 1 branch.
     * It stays null for every other screen.
     */
    private ArrayList<String>prices,details;
    private listrordinateur computerList;

    private listeventeachat saleList;

    private Portablelistes portableList;

    private ListeElectroMen electroList;

    private Liste_Maissen maissenList;

    LayoutInflater inflater;


    // Identifies which screen created the adapter; selects the click target in getView
    int sourceType = 0;



    /**
     * The profile variant takes a seventh list, prixdetails, which is forwarded on click together
     * with the id.
     */
    public ProductListAdapter(Profileinformation act, ArrayList<String>name, ArrayList<String>imageUrl
            , ArrayList<String>key, ArrayList<String>postDates, ArrayList<String>prix,ArrayList<String>prixdetails){

        profile = act;
        // details must be at least as long as titles. A shorter list throws only when a row is
        // tapped, because the lookup runs inside the click listener.
        details=prixdetails;
        prices=prix;
        titles=name;
        dates=postDates;
        images=imageUrl;
        ids=key;

        inflater = (LayoutInflater) act.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);

        // The profile screen maps to 1.
        sourceType = 1;
    }


    public ProductListAdapter(ListeElectroMen act, ArrayList<String>name, ArrayList<String>imageUrl
            , ArrayList<String>key, ArrayList<String>postDates, ArrayList<String>prix){

        this.electroList =act;
        this.titles=name;
        this.dates=postDates;
        images=imageUrl;
        ids=key;
        prices=prix;
        sourceType = 5;

        // Reading the service through the field is the same as using act, since the field was
        // assigned just above.
        inflater = (LayoutInflater) this.electroList.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);


    }



    public ProductListAdapter(ListeVoiture act, ArrayList<String>name, ArrayList<String>imageUrl
            , ArrayList<String>key, ArrayList<String>postDates, ArrayList<String>prix){

        this.carList =act;
        this.titles=name;
        this.dates=postDates;
        images=imageUrl;
        ids=key;
        prices=prix;
        // The car list maps to 4, whose click opens the car detail through openVoiture.
        sourceType = 4;

        inflater = (LayoutInflater) this.carList.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);


    }

    
    public ProductListAdapter(Liste_Maissen act, ArrayList<String>name, ArrayList<String>imageUrl
            , ArrayList<String>key, ArrayList<String>postDates, ArrayList<String>prix){

        this.maissenList =act;
        this.titles=name;
        this.dates=postDates;
        images=imageUrl;
        ids=key;
        prices=prix;
        // Liste_Maissen maps to 6.
        sourceType = 6;

        inflater = (LayoutInflater) this.maissenList.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);


    }

    
    public ProductListAdapter(Portablelistes act, ArrayList<String>name, ArrayList<String>imageUrl
            , ArrayList<String>key, ArrayList<String>postDates, ArrayList<String>prix){

        this.portableList =act;
        this.titles=name;
        this.dates=postDates;
        images=imageUrl;
        ids=key;
        prices=prix;
        // The portable list maps to 2.
        sourceType = 2;

        inflater = (LayoutInflater) this.portableList.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);


    }

    
    public ProductListAdapter(listeventeachat act, ArrayList<String>name, ArrayList<String>imageUrl
            , ArrayList<String>key, ArrayList<String>postDates, ArrayList<String>prix){

        this.saleList =act;
        this.titles=name;
        this.dates=postDates;
        images=imageUrl;
        ids=key;
        prices=prix;


        // This constructor leaves sourceType at its default 0, which getView treats as the
        // buy-and-sell list. Any new screen must set its own value so it does not fall into that
        // branch.
        inflater = (LayoutInflater) this.saleList.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);


    }

    
    public ProductListAdapter(listrordinateur act, ArrayList<String>name, ArrayList<String>imageUrl
            , ArrayList<String>key, ArrayList<String>postDates, ArrayList<String>prix){

        this.computerList =act;
        this.titles=name;
        this.dates=postDates;
        images=imageUrl;
        ids=key;
        prices=prix;
        // The computer list maps to 3.
        sourceType = 3;

        inflater = (LayoutInflater) this.computerList.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);


    }

    @Override
    public int getCount() {
        // The row count follows titles. dates, prices, images and ids are indexed by the same
        // position and need at least as many entries.
        return this.titles.size();
    }

    @Override
    public Object getItem(int position) {
        return this.titles.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // The widget's recycled row is reused when offered. Otherwise a cell layout is inflated
        // without a parent.
        if (view == null)
            view = this.inflater.inflate(R.layout.cell, null);

        ImageView productImage = view.findViewById(R.id.ImageView_gridItem);
        TextView title = view.findViewById(R.id.text_grid_item);

        TextView time = view.findViewById(R.id.time);
        TextView like = view.findViewById(R.id.likesnum);

        try {
            // The shared cell layout is reused for products: the date goes into the time view and
            // the price into the likes view.
            title.setText(this.titles.get(position));
            time.setText(this.dates.get(position));
            like.setText(this.prices.get(position));

            // Every constructor yields a value from 0 to 6, so exactly one branch runs. Each
            // branch uses only the activity field that its constructor set.
            if (this.sourceType == 0)   //Vente Achat
            {
                Glide.with(saleList).load(images.get(position)).into(productImage);

                productImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each bind replaces the listener, so a recycled row's image always opens
                        // the product it now shows.
                        saleList.openDetail(ids.get(position));

                    }
                });
            }
            else if (this.sourceType == 1)    //Profile
            {
                Glide.with(profile).load(this.images.get(position)).into(productImage);

                productImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The id, the fixed string "Vente_achat" and this row's details entry go
                        // to the profile screen. All three are looked up at tap time.
                        profile.openCategory(ids.get(position),"Vente_achat",details.get(position));

                    }
                });
            }
            else if (this.sourceType == 2)  //Portable
            {
                Glide.with(portableList).load(images.get(position)).into(productImage);

                productImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        portableList.openDetails(ids.get(position));

                    }
                });
            }
            
            else if (this.sourceType == 3)  //Computer
            {
                Glide.with(computerList).load(images.get(position)).into(productImage);
                

                productImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        computerList.openDetails(ids.get(position));

                    }
                });
            }
            
            else if(this.sourceType == 4)   //ListeVoiture
            {
                
                Glide.with(carList).load(images.get(position)).into(productImage);
                

                productImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The car list is the only category screen whose callback is openVoiture
                        // rather than openDetail or openDetails.
                        carList.openVoiture(ids.get(position));

                    }
                });
            }
            
            else if(this.sourceType == 5)
            {
                
                Glide.with(electroList).load(images.get(position)).into(productImage);
                

                productImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        electroList.openDetail(ids.get(position));

                    }
                });
            }

            else if(this.sourceType == 6)   //Maissen
            {
                Glide.with(maissenList).load(images.get(position)).into(productImage);
                

                productImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        maissenList.openDetail(ids.get(position));

                    }
                });
            }

            }catch (Exception e) {e.printStackTrace();}

        return view;
    }
}
