/*
 * Stores one listing with titre, wileya, descrp, date and userid as text, plus integer superficie,
 * numchambre, prix and likes, each behind a getter and setter. The fields are package-private, so
 * other packages reach them only through the accessors. The empty constructor leaves the strings
 * null and the numbers zero until setters fill them, and Serializable lets the object be written
 * whole.
 */
package com.Welbetix.welbetix.serializable;

import java.io.Serializable;

public class Maisson implements Serializable {

    String titre, wileya, descrp, date, userid;
    int superficie, numchambre, prix, likes;

    public Maisson() {
    }

    /**
     * The two size values sit between wileya and descrp, and prix, likes and userid close the
     * list. So (t, w, 120, 3, d, dt, 900, 0, uid) sets superficie 120, numchambre 3 and prix 900.
     */
    public Maisson(String titre, String wileya, int superficie, int numchambre, String descrp, String date, int prix, int likes, String userid) {
        this.titre = titre;
        this.wileya = wileya;
        this.descrp = descrp;
        this.date = date;
        this.userid = userid;
        this.superficie = superficie;
        this.numchambre = numchambre;
        this.prix = prix;
        this.likes = likes;
    }

    public String getDate() {
        return date;
    }

    public String getDescrp() {
        return descrp;
    }

    public int getLikes() {
        return likes;
    }

    public int getNumchambre() {
        return numchambre;
    }

    public int getPrix() {
        return prix;
    }

    public int getSuperficie() {
        return superficie;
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

    public void setLikes(int likes) {
        this.likes = likes;
    }

    public void setNumchambre(int numchambre) {
        this.numchambre = numchambre;
    }

    public void setPrix(int prix) {
        this.prix = prix;
    }

    public void setSuperficie(int superficie) {
        this.superficie = superficie;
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
