package com.Welbetix.welbetix.activities;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Welbetix.welbetix.R;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.s;
import com.google.firebase.database.a;
import com.google.firebase.database.b_2;
import com.google.firebase.database.d_2;
import com.google.firebase.database.g_2;
import com.google.firebase.database.q;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

class OrdinateurLoader implements q {
    final AfficherOrdinateur activity;
    final String postKey;
    final String currentUserId;
    final Intent intent;

    OrdinateurLoader(AfficherOrdinateur activity, String postKey, String currentUserId, Intent intent) {
        this.activity = activity;
        this.postKey = postKey;
        this.currentUserId = currentUserId;
        this.intent = intent;
    }

    @Override
    public void a(b_2 databaseError) {

    }

    @Override
    public void b(a dataSnapshot) {
        final AfficherOrdinateur a = activity;
        a.description = String.valueOf(dataSnapshot.b("descrp").h());
        a.state = String.valueOf(dataSnapshot.b("etat").h());
        a.brand = String.valueOf(dataSnapshot.b("marque").h());
        a.processor = String.valueOf(dataSnapshot.b("processeur").h());
        a.price = String.valueOf(dataSnapshot.b("prix").h());
        a.likes = dataSnapshot.b("likes").i(Integer.class);
        a.delivery = String.valueOf(dataSnapshot.b("livraison").h());
        a.title = String.valueOf(dataSnapshot.b("titre").h());
        a.wilaya = String.valueOf(dataSnapshot.b("wileya").h());
        a.screen = String.valueOf(dataSnapshot.b("ecran").h());
        a.ram = String.valueOf(dataSnapshot.b("ram").h());
        a.ownerId = String.valueOf(dataSnapshot.b("userid").h());

        g_2.b()
                .e("Statut")
                .v("Vente_achat")
                .v("ordinateurs")
                .v(postKey)
                .v("albumphoto")
                .b(new PhotosListener(this));
        g_2.b().e("User").k("userid").g(a.ownerId).b(new OwnerListener(this));


        a.titleView.setText(a.title);
        a.descriptionView.setText(a.description);
        a.stateView.setText(a.state);
        a.wilayaView.setText(a.wilaya);
        a.processorView.setText(a.processor);
        a.brandView.setText(a.brand);
        a.ramView.setText(a.ram);
        a.sizeView.setText(a.screen);
        a.priceView.setText(a.price+ " DA ");
        a.deliveryView.setText(a.delivery);


         a.date = String.valueOf(dataSnapshot.b("date").h());
        SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
        // Turn the stored date into a relative time label
        try {
            final java.util.Date timess = dateFormat.parse(a.date);
            final String currentruntimed = dateFormat.format(new Date(System.currentTimeMillis()));
            final Date currentDate = dateFormat.parse(currentruntimed);
            long diff = (currentDate.getTime() - timess.getTime()) ;
            long minutes = diff /60000;
            long hours = diff / 3600000;
            long days = diff/86400000;
            long weeks = diff/604800000;
            final  long months =(long) (diff / 2.6279999994240003E9);
            long years =(diff / 31536000000L);
            final String m = String.valueOf(minutes);
            final String h = String.valueOf(hours);
            final String d = String.valueOf(days);
            final String w = String.valueOf(weeks);
            final String mm = String.valueOf(months);
            if(minutes < 1){
                a.date = a.getResources().getString(R.string.justnow);
            } else if (hours < 1) {
                a.date = m + a.getResources().getString(R.string.min);
            } else if (days < 1) {
                a.date = h + a.getResources().getString(R.string.h);
            } else if (weeks < 1) {
                a.date = d + " jrs";
            } else if (months < 1) {
                a.date = w + "  Semaine";
            } else if(years < 1){
                a.date =mm + "  mois";
            }
            a.timeView.setText(a.date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        com.bumptech.glide.b_2.u(a).t(a.ownerPhoto).u0(a.ownerAvatar);
        a.commentsRef = g_2.b().e("User").v(a.ownerId).v("mes_statut").v("Comments");
        LinearLayout messageclick = (LinearLayout) a.findViewById(R.id.messageclick);
        messageclick.setOnClickListener(new ChatClickListener(this));
        a.ownerAvatar.setOnClickListener(new ProfileClickListener(this));


        a.database = g_2.b();
        a.likesRef = a.database.e("listedejaime");
        a.likesRef.y().w();
        final ImageView likewhite = a.findViewById(R.id.jaimeid);
        final TextView likenumwhite = a.findViewById(R.id.jj);
        final d_2 mDatabase = g_2.b().d();
        final d_2 ref = mDatabase
                .v("Statut")
                .v("Vente_achat")
                .v("ordinateurs")
                .v(postKey)
                .v("listedejaime");
        ref.k("kid").g(currentUserId).b(new LikeStateListener(this, likewhite, likenumwhite));
        LinearLayout jaimeclick = a.findViewById(R.id.jaimeclick);
        jaimeclick.setOnClickListener(new LikeClickListener(this));
        a.backButton = a.findViewById(R.id.retour);
        a.backButton.setOnClickListener(new BackClickListener(this));
        a.deleteButton = a.findViewById(R.id.delete);
        final s user2 = FirebaseAuth.getInstance().d() ;
        if(a.ownerId.equals(currentUserId)||user2.W().equals(a.getResources().getString(R.string.Adminid))){
            a.deleteButton.setVisibility(View.VISIBLE);
            a.deleteButton.setOnClickListener(new DeleteClickListener(this));
        }
        a.activityHelper.dismissLoading();
        LinearLayout shareclicke = (LinearLayout) a.findViewById(R.id.shareclick);
        shareclicke.setOnClickListener(new ShareClickListener(this));

    }
}
