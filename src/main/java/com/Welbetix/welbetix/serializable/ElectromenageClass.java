/*
 * Carries one listing with titre, wileya, etat, marque, livraison, descrp, date and userid as
 * text, plus integer prix and likes. These are public fields that also have getters and setters.
 * The empty constructor yields null strings and zero numbers to be filled later, while the full
 * constructor sets every field at once. Serializable lets Java serialization write the record
 * whole.
 */
package com.Welbetix.welbetix.serializable;

import java.io.Serializable;

public class ElectromenageClass implements Serializable
{
    public String titre,wileya,etat,marque,livraison,descrp,date;
    public String userid;
    /**
     * prix and likes are ints, so neither can hold a value above 2147483647.
     */
    public int likes,prix;

    public ElectromenageClass(){}
    /**
     * The parameter order differs from the field order: prix and likes come after date, then
     * userid, with livraison last. A call such as (t, w, e, m, d, dt, 500, 0, uid, liv) stores
     * prix 500 and likes 0.
     */
    public ElectromenageClass(String titre, String wileya, String etat, String marque, String descrp, String date, int prix,int likes,String userid,String livraison) {
        this.titre = titre;
        this.wileya = wileya;
        this.etat = etat;
        this.marque = marque;
        this.descrp = descrp;
        this.date = date;
        this.userid = userid;
        this.likes = likes;
        this.prix = prix;
        this.livraison = livraison;
    }

    public String getDate() {
        return date;
    }

    public String getDescrp() {
        return descrp;
    }

    public String getEtat() {
        return etat;
    }

    public int getLikes() {
        return likes;
    }

    public String getLivraison() {
        return livraison;
    }

    public String getMarque() {
        return marque;
    }

    public int getPrix() {
        return prix;
    }

    public String getTitre() {
        return titre;
    }

    public String getUserid() {
        return userid;
    }

    public String getWileya() {
        return wileya;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setDescrp(String descrp) {
        this.descrp = descrp;
    }

    public void setEtat(String etat) {
        this.etat = etat;
    }

    public void setLikes(int likes) {
        this.likes = likes;
    }

    public void setLivraison(String livraison) {
        this.livraison = livraison;
    }

    public void setMarque(String marque) {
        this.marque = marque;
    }

    public void setPrix(int prix) {
        this.prix = prix;
    }

    public void setTitre(String titre) {
        this.titre = titre;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public void setWileya(String wileya) {
        this.wileya = wileya;
    }
}
