/*
 * Binds each category tile to its list screen. One list screen can serve several categories, told
 * apart by a string extra: Netflix serves two account types, and listeventeachat serves three
 * categories. The back button starts MainActivity rather than simply closing this screen.
 */
package com.Welbetix.welbetix;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.Welbetix.welbetix.activities.ListeElectroMen;
import com.Welbetix.welbetix.activities.ListeVoiture;
import com.Welbetix.welbetix.activities.Liste_Maissen;
import com.Welbetix.welbetix.activities.Netflix;
import com.Welbetix.welbetix.activities.Portablelistes;
import com.Welbetix.welbetix.activities.listeventeachat;
import com.Welbetix.welbetix.activities.listrordinateur;

/**
 * The buy/sell hub: one entry per category. The names passed as extras are the node names under
 * Statut/Vente_achat, so they must be spelled exactly.
 */
public class VenteAchat extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vente_achat);
        // A null key means no extra is attached, as for the first five categories, whose screens
        // each serve a single category.
        open(R.id.categorie_voitures, ListeVoiture.class, null, null);
        open(R.id.categorie_immobilier, Liste_Maissen.class, null, null);
        open(R.id.categorie_ordinateurs, listrordinateur.class, null, null);
        open(R.id.categorie_portables, Portablelistes.class, null, null);
        open(R.id.categorie_electromenage, ListeElectroMen.class, null, null);
        // Netflix gets its account type under "account_type", while listeventeachat below gets its
        // category under "categorie". The value's spaces and commas count, so "Charge Pubg ,
        // FreeFire" must keep its exact form.
        open(R.id.categorie_netflix, Netflix.class, "account_type", "Comptes Netflix");
        open(R.id.categorie_pubg, Netflix.class, "account_type", "Charge Pubg , FreeFire");
        open(R.id.categorie_vetements, listeventeachat.class, "categorie", "Vêtements");
        open(R.id.categorie_meubles, listeventeachat.class, "categorie", "Meubles");
        open(R.id.categorie_divers, listeventeachat.class, "categorie", "Divers");
    }

    private void open(int id, final Class<?> screen, final String key, final String value) {
        findViewById(id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getBaseContext(), screen);
                // The value is attached only when a key is given, so a null value is never put
                // under a real key by these calls.
                if (key != null) {
                    intent.putExtra(key, value);
                }
                startActivity(intent);
            }
        });
    }

    /**
     * super is not called, so this activity is not finished. Back starts a new MainActivity on top
     * of it instead of returning.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
    }
}
