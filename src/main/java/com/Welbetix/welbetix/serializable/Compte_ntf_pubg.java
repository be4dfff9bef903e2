/*
 * Holds one record of text fields (userid, titre, wilaya, descrp, mode_paiement, prix, date,
 * keyId) and a like count, with a getter and setter for each field. Being Serializable lets Java
 * serialization write and restore the whole object. The fields are package-private, so code in
 * other packages reaches them only through the accessors.
 */
package com.Welbetix.welbetix.serializable;

import java.io.Serializable;

public class Compte_ntf_pubg implements Serializable {

    /**
     * prix is a String here, unlike the int prix in the other listing classes, so any numeric use
     * must parse it first and handle text that is not a number.
     */
    String userid, titre, wilaya, descrp, mode_paiement, prix, date, keyId;
    int likes;

    /**
     * There is no no-argument constructor, so every field must be supplied at creation, in this
     * parameter order with likes last.
     */
    public Compte_ntf_pubg(String userid, String titre, String wilaya, String descrp,
                           String mode_paiement, String prix, String date, String keyId, int likes) {
        this.userid = userid;
        this.titre = titre;
        this.wilaya = wilaya;
        this.descrp = descrp;
        this.mode_paiement = mode_paiement;
        this.prix = prix;
        this.date = date;
        this.keyId = keyId;
        this.likes = likes;
    }

    public String getDate() {
        return date;
    }

    public String getDescrp() {
        return descrp;
    }

    public String getKeyId() {
        return keyId;
    }

    public int getLikes() {
        return likes;
    }

    public String getMode_paiement() {
        return mode_paiement;
    }

    public String getPrix() {
        return prix;
    }

    public String getTitre() {
        return titre;
    }

    public String getUserid() {
        return userid;
    }

    public String getWilaya() {
        return wilaya;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setDescrp(String descrp) {
        this.descrp = descrp;
    }

    public void setKeyId(String keyId) {
        this.keyId = keyId;
    }

    public void setLikes(int likes) {
        this.likes = likes;
    }

    public void setMode_paiement(String mode_paiement) {
        this.mode_paiement = mode_paiement;
    }

    public void setPrix(String prix) {
        this.prix = prix;
    }

    public void setTitre(String titre) {
        this.titre = titre;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public void setWilaya(String wilaya) {
        this.wilaya = wilaya;
    }
}
