/*
 * Binds one comment per row for eleven different detail screens, and each screen builds the
 * adapter through its own constructor with the same six parallel lists. Each constructor records
 * which screen it got as a mode from 1 to 11, and getView branches on that mode to pick the screen
 * used as Glide's context and as the target of the avatar tap and the long-press delete callback.
 * Every branch fills the same four views of the commetaire layout from the same position in the
 * lists. Rows are recycled, so text, image and both listeners are bound again on every call.
 */
package com.Welbetix.welbetix.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Welbetix.welbetix.Afficher_compte_N_P;
import com.Welbetix.welbetix.R;
import com.Welbetix.welbetix.activities.AfficherConcour;
import com.Welbetix.welbetix.activities.AfficherElectoMen;
import com.Welbetix.welbetix.activities.AfficherMaisson;
import com.Welbetix.welbetix.activities.AfficherOrdinateur;
import com.Welbetix.welbetix.activities.AfficherVoiture;
import com.Welbetix.welbetix.activities.Afficherdemandeserv;
import com.Welbetix.welbetix.activities.Afficheroffre;
import com.Welbetix.welbetix.activities.Afficheroffreserv;
import com.Welbetix.welbetix.activities.Afficherportable;
import com.Welbetix.welbetix.activities.afficherarticleavendre;
import com.bumptech.glide.Glide;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class CommentsAdapter extends BaseAdapter {
    /**
     * Keys of the comments themselves, passed with the commenter's uid to the screen's delete callback.
     */
    private ArrayList<String> commentKeys;
    /**
     * Comment bodies; their size alone sets getCount, so every other list must hold at least as
     * many entries.
     */
    private ArrayList<String> commentTexts;
    /**
     * Display times, put into the row as given with no formatting.
     */
    private ArrayList<String> times;
    /**
     * Per-comment commenter uids, passed first to openProfile and second to the delete callbacks.
     */
    private ArrayList<String> commenterIds;
    /**
     * Names shown in each row and also passed on to openProfile.
     */
    private ArrayList<String> commenterNames;
    /**
     * Avatar URLs loaded by Glide and also passed on to openProfile.
     */
    private ArrayList<String> photoUrls;
    /**
     * Each constructor sets exactly one of the eleven screen fields, the one matching its
     * parameter type; getView only reads the one its mode selects.
     */
    private Afficherportable portableActivity;
    private afficherarticleavendre articleActivity;
    AfficherVoiture voitureActivity;
    AfficherOrdinateur ordinateurActivity;
    private Afficherdemandeserv demandeServActivity;
    private Afficheroffreserv offreServActivity;
    private Afficheroffre offreActivity;
    AfficherMaisson maissonActivity;
    AfficherElectoMen electoMenActivity;
    private Afficher_compte_N_P accountActivity;
    AfficherConcour concourActivity;
    /**
     * Mode map: 1 article for sale, 2 demandeserv, 3 offre, 4 offreserv, 5 portable, 6 ordinateur,
     * 7 voiture, 8 electomen, 9 maisson, 10 concour, 11 compte. Every constructor overwrites the
     * initial 0.
     */
    int mode =0;
    /**
     * Fetched from whichever screen was passed, and used only when getView gets no recycled row.
     */
    LayoutInflater inflater;

    /**
     * Argument order is comment texts, commenter names, photo URLs, times, commenter uids, comment
     * push ids. The lists are kept by reference, not copied, so the caller's edits show up after
     * notifyDataSetChanged.
     */
    public CommentsAdapter(afficherarticleavendre screen, ArrayList<String> com , ArrayList<String> names, ArrayList<String> photos, ArrayList<String> time, ArrayList<String> userIds, ArrayList<String> commentIds){
        articleActivity = screen;
        commentKeys = commentIds;
        commentTexts = com;
        times = time;
        commenterIds = userIds;
        commenterNames = names;
        photoUrls = photos;
        mode = 1;
        // Every constructor ends by fetching the inflater from its screen, so getView can inflate
        // new rows no matter which screen built the adapter.
        inflater = (LayoutInflater) screen.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    /**
     * Mode 2, for the demandeserv screen; same list order as the article constructor.
     */
    public CommentsAdapter(Afficherdemandeserv screen, ArrayList<String> com , ArrayList<String> names, ArrayList<String> photos, ArrayList<String> time, ArrayList<String> userIds, ArrayList<String> commentIds){
        mode = 2;
        demandeServActivity = screen;
        commentTexts = com;
        commenterNames =names;
        photoUrls = photos;
        times = time;
        commenterIds = userIds;
        commentKeys = commentIds;
        inflater = (LayoutInflater) screen.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    /**
     * Mode 3, for the offre screen; same list order as the article constructor.
     */
    public CommentsAdapter(Afficheroffre screen, ArrayList<String> com , ArrayList<String> names, ArrayList<String> photos, ArrayList<String> time, ArrayList<String> userIds, ArrayList<String> commentIds){
        offreActivity = screen;
        commentKeys = commentIds;
        times = time;
        commentTexts = com;
        commenterNames =names;
        photoUrls = photos;
        commenterIds = userIds;
        mode = 3;
        inflater = (LayoutInflater) screen.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    /**
     * Mode 4, for the offreserv screen; only the stored screen and the mode differ from the
     * others.
     */
    public CommentsAdapter(Afficheroffreserv screen, ArrayList<String> com , ArrayList<String> names, ArrayList<String> photos, ArrayList<String> time, ArrayList<String> userIds, ArrayList<String> commentIds){
        mode = 4;
        times = time;
        commentKeys = commentIds;
        offreServActivity = screen;
        commentTexts = com;
        commenterNames =names;
        photoUrls = photos;
        commenterIds = userIds;
        inflater = (LayoutInflater) screen.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    /**
     * Mode 5, for the portable screen.
     */
    public CommentsAdapter(Afficherportable screen, ArrayList<String> com , ArrayList<String> names, ArrayList<String> photos, ArrayList<String> time, ArrayList<String> userIds, ArrayList<String> commentIds){
        mode = 5;
        times = time;
        commentKeys = commentIds;
        portableActivity = screen;
        commentTexts = com;
        commenterNames = names;
        photoUrls = photos;
        commenterIds = userIds;
        inflater = (LayoutInflater) screen.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    /**
     * Mode 6, for the ordinateur screen.
     */
    public CommentsAdapter(AfficherOrdinateur screen, ArrayList<String> com , ArrayList<String> names, ArrayList<String> photos, ArrayList<String> time, ArrayList<String> userIds, ArrayList<String> commentIds){
        mode = 6;
        times = time;
        commentKeys = commentIds;
        ordinateurActivity = screen;
        commentTexts = com;
        commenterNames = names;
        photoUrls = photos;
        commenterIds = userIds;
        inflater = (LayoutInflater) screen.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    /**
     * Mode 7, for the voiture screen.
     */
    public CommentsAdapter(AfficherVoiture screen, ArrayList<String> com , ArrayList<String> names, ArrayList<String> photos, ArrayList<String> time, ArrayList<String> userIds, ArrayList<String> commentIds){
        mode = 7;
        times = time;
        commentKeys = commentIds;
        voitureActivity = screen;
        commentTexts = com;
        commenterNames = names;
        photoUrls = photos;
        commenterIds = userIds;
        inflater = (LayoutInflater) screen.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    /**
     * Mode 8, for the electomen screen.
     */
    public CommentsAdapter(AfficherElectoMen screen, ArrayList<String> com , ArrayList<String> names, ArrayList<String> photos, ArrayList<String> time, ArrayList<String> userIds, ArrayList<String> commentIds){
        mode = 8;
        times = time;
        commentKeys = commentIds;
        electoMenActivity = screen;
        commentTexts = com;
        commenterNames = names;
        photoUrls = photos;
        commenterIds = userIds;
        inflater = (LayoutInflater) screen.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    /**
     * Mode 9, for the maisson screen.
     */
    public CommentsAdapter(AfficherMaisson screen, ArrayList<String> com , ArrayList<String> names, ArrayList<String> photos, ArrayList<String> time, ArrayList<String> userIds, ArrayList<String> commentIds){
        mode = 9;
        times = time;
        commentKeys = commentIds;
        maissonActivity = screen;
        commentTexts = com;
        commenterNames = names;
        photoUrls = photos;
        commenterIds = userIds;
        inflater = (LayoutInflater) screen.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    /**
     * Mode 10, for the concour screen.
     */
    public CommentsAdapter(AfficherConcour screen, ArrayList<String> com , ArrayList<String> names, ArrayList<String> photos, ArrayList<String> time, ArrayList<String> userIds, ArrayList<String> commentIds){
        mode = 10;
        times = time;
        commentKeys = commentIds;
        concourActivity = screen;
        commentTexts = com;
        commenterNames = names;
        photoUrls = photos;
        commenterIds = userIds;
        inflater = (LayoutInflater) screen.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    /**
     * Mode 11, for the account screen, the last mode the getView chain handles.
     */
    public CommentsAdapter(Afficher_compte_N_P screen, ArrayList<String> com , ArrayList<String> names, ArrayList<String> photos, ArrayList<String> time, ArrayList<String> userIds, ArrayList<String> commentIds){
        mode = 11;
        times = time;
        commentKeys = commentIds;
        accountActivity = screen;
        commentTexts = com;
        commenterNames = names;
        photoUrls = photos;
        commenterIds = userIds;
        inflater = (LayoutInflater) screen.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    @Override
    public int getCount() {
        return commentTexts.size();
    }


    @Override
    public Object getItem(int position) {
        // Returns the comment body at that position; the comment's key is only handed out through
        // the delete callbacks.
        return commentTexts.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever entries are added to or removed
        // from the lists.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // when convertView is not null we can reuse it directly, there is no need
        // to re-inflate it, we only bind new data to it's subviews
        if (convertView == null) {
            // Inflated without a parent, so layout_ attributes on the layout's root are not
            // applied at this point.
            convertView = inflater.inflate(R.layout.commetaire, null);
        }

            // Every branch looks up the same five view ids in this row; only the screen reference
            // and the name of the delete callback change.
            final View row = convertView;
            //get the view from the layout file
            CircleImageView avatar;
            final TextView nameView;
            final TextView time;
            final TextView commentView;
            final LinearLayout linearLayout;

            // Mode 1, the article-for-sale screen; its long press calls confirmDeleteComment.
            if(mode == 1){

               avatar = row.findViewById(R.id.currentuserimage);
               nameView = row.findViewById(R.id.nom);
               commentView = row.findViewById(R.id.moncommentaire);
               time = row.findViewById(R.id.timecmnt);
               linearLayout = row.findViewById(R.id.cmnt);

                try {
                    nameView.setText(commenterNames.get(position));
                    commentView.setText(commentTexts.get(position));
                    time.setText(times.get(position));
                    // Glide is given the screen rather than the row, so the image load is tied to
                    // that screen's lifecycle.
                    Glide.with(articleActivity).load(photoUrls.get(position)).into(avatar);
                    avatar.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // An avatar tap passes this row's commenter uid, name and photo
                            // URL.
                            articleActivity.openProfile(commenterIds.get(position),commenterNames.get(position),photoUrls.get(position));
                        }
                    });
                    linearLayout.setOnLongClickListener(new View.OnLongClickListener() {

                        @Override
                        public boolean onLongClick(View v) {
                            // A long press anywhere on the comment block passes the comment key
                            // and the commenter's uid for deletion.
                            articleActivity.confirmDeleteComment(commentKeys.get(position),commenterIds.get(position));
                            // Returning false reports the long press as not handled.
                            return false;
                        }
                    });
                    // Mode 1 returns from inside the try; if any step throws, control reaches the
                    // final return instead, with the same row.
                    return row;
                }catch (Exception e){
                    // A list shorter than commentTexts throws here. For example, with 3 texts and
                    // 2 names, position 2 fails on the first setText, so a recycled row keeps its
                    // old name, text, photo and listeners.
                    e.printStackTrace();
                }
            }else
            if(mode == 2){

                avatar = row.findViewById(R.id.currentuserimage);
                nameView = row.findViewById(R.id.nom);
                commentView = row.findViewById(R.id.moncommentaire);
                time = row.findViewById(R.id.timecmnt);
                linearLayout = row.findViewById(R.id.cmnt);


                //set the image
                try {
                    nameView.setText(commenterNames.get(position));
                    commentView.setText(commentTexts.get(position));
                    time.setText(times.get(position));
                    Glide.with(demandeServActivity).load(photoUrls.get(position)).into(avatar);
                    // A new listener replaces the old one on each bind, so a recycled row never
                    // opens the profile of the position it showed before.
                    avatar.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            demandeServActivity.openProfile(commenterIds.get(position),commenterNames.get(position),photoUrls.get(position));
                        }
                    });
                    linearLayout.setOnLongClickListener(new View.OnLongClickListener() {

                        @Override
                        public boolean onLongClick(View v) {
                            // Same argument order as the other modes: comment key first, commenter
                            // uid second.
                            demandeServActivity.showDeleteCommentDialog(commentKeys.get(position),commenterIds.get(position));
                            return false;
                        }
                    });

                }catch (Exception e){
                    e.printStackTrace();
                }
            }else
                if(mode == 3){

                    avatar = row.findViewById(R.id.currentuserimage);
                    nameView = row.findViewById(R.id.nom);
                    commentView = row.findViewById(R.id.moncommentaire);
                    time = row.findViewById(R.id.timecmnt);
                    linearLayout = row.findViewById(R.id.cmnt);


                    //set the image
                    try {
                        // Fields are bound in the order name, text, time, photo, so an index
                        // failure part way leaves the later fields as the recycled row had them.
                        nameView.setText(commenterNames.get(position));
                        commentView.setText(commentTexts.get(position));
                        time.setText(times.get(position));
                        Glide.with(offreActivity).load(photoUrls.get(position)).into(avatar);
                        avatar.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                offreActivity.openProfile(commenterIds.get(position),commenterNames.get(position),photoUrls.get(position));
                            }
                        });
                        linearLayout.setOnLongClickListener(new View.OnLongClickListener() {

                            @Override
                            public boolean onLongClick(View v) {
                                offreActivity.confirmDeleteComment(commentKeys.get(position),commenterIds.get(position));
                                return false;
                            }
                        });

                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }else
                if(mode == 4){

                    avatar = row.findViewById(R.id.currentuserimage);
                    nameView = row.findViewById(R.id.nom);
                    commentView = row.findViewById(R.id.moncommentaire);
                    time = row.findViewById(R.id.timecmnt);
                    linearLayout = row.findViewById(R.id.cmnt);

                    //set the image
                    try {
                        nameView.setText(commenterNames.get(position));
                        commentView.setText(commentTexts.get(position));
                        time.setText(times.get(position));
                        Glide.with(offreServActivity).load(photoUrls.get(position)).into(avatar);
                        avatar.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                offreServActivity.openProfile(commenterIds.get(position),commenterNames.get(position),photoUrls.get(position));
                            }
                        });
                        linearLayout.setOnLongClickListener(new View.OnLongClickListener() {

                            @Override
                            public boolean onLongClick(View v) {
                                offreServActivity.showDeleteCommentDialog(commentKeys.get(position),commenterIds.get(position));
                                return false;
                            }
                        });

                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }else
                    if(mode == 5){

                        avatar = row.findViewById(R.id.currentuserimage);
                        nameView = row.findViewById(R.id.nom);
                        commentView = row.findViewById(R.id.moncommentaire);
                        time = row.findViewById(R.id.timecmnt);
                        linearLayout = row.findViewById(R.id.cmnt);

                        //set the images
                        try {

                            nameView.setText(commenterNames.get(position));
                            commentView.setText(commentTexts.get(position));
                            time.setText(times.get(position));
                            Glide.with(portableActivity).load(photoUrls.get(position)).into(avatar);
                            avatar.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    portableActivity.openProfile(commenterIds.get(position),commenterNames.get(position),photoUrls.get(position));
                                }
                            });
                            linearLayout.setOnLongClickListener(new View.OnLongClickListener() {

                                @Override
                                public boolean onLongClick(View v) {
                                    // This screen's callback has a different name but takes the
                                    // same key and uid pair.
                                    portableActivity.confirmDelete(commentKeys.get(position),commenterIds.get(position));
                                    return false;
                                }
                            });

                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }else
                        if(mode == 6){

                            avatar = row.findViewById(R.id.currentuserimage);
                            nameView = row.findViewById(R.id.nom);
                            commentView = row.findViewById(R.id.moncommentaire);
                            time = row.findViewById(R.id.timecmnt);
                            linearLayout = row.findViewById(R.id.cmnt);


                            //set the images
                            try {
                                nameView.setText(commenterNames.get(position));
                                commentView.setText(commentTexts.get(position));
                                time.setText(times.get(position));
                                Glide.with(ordinateurActivity).load(photoUrls.get(position)).into(avatar);
                                avatar.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        ordinateurActivity.openProfile(commenterIds.get(position),commenterNames.get(position),photoUrls.get(position));
                                    }
                                });

                                linearLayout.setOnLongClickListener(new View.OnLongClickListener() {

                                    @Override
                                    public boolean onLongClick(View v) {
                                        ordinateurActivity.deleteComment(commentKeys.get(position),commenterIds.get(position));
                                        return false;
                                    }
                                });

                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }else
                            if(mode == 7){


                                avatar = row.findViewById(R.id.currentuserimage);
                                nameView = row.findViewById(R.id.nom);
                                commentView = row.findViewById(R.id.moncommentaire);
                                time = row.findViewById(R.id.timecmnt);
                                linearLayout = row.findViewById(R.id.cmnt);


                                //set the images
                                try {
                                    nameView.setText(commenterNames.get(position));
                                    commentView.setText(commentTexts.get(position));
                                    time.setText(times.get(position));
                                    Glide.with(voitureActivity).load(photoUrls.get(position)).into(avatar);
                                    avatar.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            voitureActivity.openProfile(commenterIds.get(position),commenterNames.get(position),photoUrls.get(position));
                                        }
                                    });

                                    linearLayout.setOnLongClickListener(new View.OnLongClickListener() {

                                        @Override
                                        public boolean onLongClick(View v) {
                                            voitureActivity.confirmDeleteComment(commentKeys.get(position),commenterIds.get(position));
                                            return false;
                                        }
                                    });

                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            }else

                                if(mode == 8){

                                    avatar = row.findViewById(R.id.currentuserimage);
                                    nameView = row.findViewById(R.id.nom);
                                    commentView = row.findViewById(R.id.moncommentaire);
                                    time = row.findViewById(R.id.timecmnt);
                                    linearLayout = row.findViewById(R.id.cmnt);



                                    try {
                                        nameView.setText(commenterNames.get(position));
                                        commentView.setText(commentTexts.get(position));
                                        time.setText(times.get(position));
                                        Glide.with(electoMenActivity).load(photoUrls.get(position)).into(avatar);
                                        avatar.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                electoMenActivity.openProfile(commenterIds.get(position),commenterNames.get(position),photoUrls.get(position));
                                            }
                                        });

                                        linearLayout.setOnLongClickListener(new View.OnLongClickListener() {

                                            @Override
                                            public boolean onLongClick(View v) {
                                                electoMenActivity.deleteComment(commentKeys.get(position),commenterIds.get(position));
                                                return false;
                                            }
                                        });

                                    }catch (Exception e){
                                        e.printStackTrace();
                                    }
                                }else
                                    if(mode == 9){


                                        avatar = row.findViewById(R.id.currentuserimage);
                                        nameView = row.findViewById(R.id.nom);
                                        commentView = row.findViewById(R.id.moncommentaire);
                                        time = row.findViewById(R.id.timecmnt);
                                        linearLayout = row.findViewById(R.id.cmnt);

                                        //set the images
                                        try {
                                            nameView.setText(commenterNames.get(position));
                                            commentView.setText(commentTexts.get(position));
                                            time.setText(times.get(position));
                                            Glide.with(maissonActivity).load(photoUrls.get(position)).into(avatar);
                                            avatar.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    maissonActivity.openProfile(commenterIds.get(position),commenterNames.get(position),photoUrls.get(position));
                                                }
                                            });

                                            linearLayout.setOnLongClickListener(new View.OnLongClickListener() {

                                                @Override
                                                public boolean onLongClick(View v) {
                                                    maissonActivity.confirmDeleteComment(commentKeys.get(position),commenterIds.get(position));
                                                    return false;
                                                }
                                            });

                                        }catch (Exception e){
                                            e.printStackTrace();
                                        }
                                    }else

                                        if(mode == 10){


                                            avatar = row.findViewById(R.id.currentuserimage);
                                            nameView = row.findViewById(R.id.nom);
                                            commentView = row.findViewById(R.id.moncommentaire);
                                            time = row.findViewById(R.id.timecmnt);
                                            linearLayout = row.findViewById(R.id.cmnt);


                                            try {
                                                nameView.setText(commenterNames.get(position));
                                                commentView.setText(commentTexts.get(position));
                                                time.setText(times.get(position));
                                                Glide.with(concourActivity).load(photoUrls.get(position)).into(avatar);
                                                avatar.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        concourActivity.openProfile(commenterIds.get(position),commenterNames.get(position),photoUrls.get(position));
                                                    }
                                                });

                                                linearLayout.setOnLongClickListener(new View.OnLongClickListener() {

                                                    @Override
                                                    public boolean onLongClick(View v) {
                                                        concourActivity.showDeleteCommentDialog(commentKeys.get(position),commenterIds.get(position));
                                                        return false;
                                                    }
                                                });

                                            }catch (Exception e){
                                                e.printStackTrace();
                                            }
                                        }else

                                            if(mode == 11){

                                                avatar = row.findViewById(R.id.currentuserimage);
                                                nameView = row.findViewById(R.id.nom);
                                                commentView = row.findViewById(R.id.moncommentaire);
                                                time = row.findViewById(R.id.timecmnt);
                                                linearLayout = row.findViewById(R.id.cmnt);


                                                //set the images
                                                try {
                                                    nameView.setText(commenterNames.get(position));
                                                    commentView.setText(commentTexts.get(position));
                                                    time.setText(times.get(position));
                                                    Glide.with(accountActivity).load(photoUrls.get(position)).into(avatar);
                                                    avatar.setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            accountActivity.openProfile(commenterIds.get(position),commenterNames.get(position),photoUrls.get(position));
                                                        }
                                                    });

                                                    linearLayout.setOnLongClickListener(new View.OnLongClickListener() {

                                                        @Override
                                                        public boolean onLongClick(View v) {
                                                            accountActivity.confirmDeleteComment(commentKeys.get(position),commenterIds.get(position));
                                                            return false;
                                                        }
                                                    });

                                                }catch (Exception e){
                                                    e.printStackTrace();
                                                }
                                            }

            // Modes 2 to 11, and mode 1 after a caught exception, return here.
            return row;
    }
}
