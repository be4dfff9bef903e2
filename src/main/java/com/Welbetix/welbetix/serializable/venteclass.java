/*
 * Plain data holder for one sale post, with text values in public String fields and likes and prix
 * as ints. The empty constructor lets a reader create the object first and fill the fields
 * afterwards, while the other sets every field in one call.
 */
package com.Welbetix.welbetix.serializable;

import java.io.Serializable;

/**
 * One sale post, stored under Statut/Vente_achat/<categorie>/<pushKey>. catagorie (sic) is the name
 * the readers use.
 */
public class venteclass  implements Serializable
{
    public String userid,titre,wileya,etat,description,date,keyid,catagorie,livraison;
    public int likes,prix;
    public venteclass(){}
    public venteclass(String userid, String titre, String wileya, String etat, String description, String date, String keyid, String catagorie, int likes, int prix, String livraison) {
        this.userid = userid;
        this.titre = titre;
        this.wileya = wileya;
        this.etat = etat;
        this.description = description;
        this.date = date;
        this.keyid = keyid;
        this.catagorie = catagorie;
        this.likes = likes;
        this.prix = prix;
        this.livraison = livraison;
    }
}
