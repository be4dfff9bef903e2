/*
 * Models one listing with titre, wileya, marque, energie, boite, descrp, date and userid as text,
 * plus integer kilometre, prix and likes. The fields are public and also have getters and setters.
 * The empty constructor yields nulls and zeros to be filled later, while the full one sets all
 * eleven fields. Serializable lets the object be written and read whole.
 */
package com.Welbetix.welbetix.serializable;

import java.io.Serializable;

public class VoitureClass implements Serializable
{
    public String titre,wileya,marque,energie,date,descrp,boite;
    /**
     * As ints, kilometre and prix cannot exceed 2147483647, and nothing here rejects negative
     * values.
     */
    public int kilometre,prix,likes;
    public String userid;

    public  VoitureClass(){}

    /**
     * boite comes before kilometre, and descrp and date sit between kilometre and prix. So (t, w,
     * m, e, b, 85000, d, dt, 12000, 0, uid) sets kilometre 85000 and prix 12000, and swapping the
     * two ints would silently exchange them.
     */
    public VoitureClass(String titre, String wileya, String marque, String energie, String boite,int kilometre,String descrp,String date,int prix,int likes,String userid) {
        this.boite = boite;
        this.titre = titre;
        this.wileya = wileya;
        this.marque = marque;
        this.energie = energie;
        this.kilometre = kilometre;
        this.descrp = descrp;
        this.date = date;
        this.userid = userid;
        this.prix = prix;
        this.likes = likes;
    }

    public String getBoite() {
        return boite;
    }

    public String getDate() {
        return date;
    }

    public String getDescrp() {
        return descrp;
    }

    public String getEnergie() {
        return energie;
    }

    public int getKilometre() {
        return kilometre;
    }

    public int getLikes() {
        return likes;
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

    public void setBoite(String boite) {
        this.boite = boite;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setDescrp(String descrp) {
        this.descrp = descrp;
    }

    public void setEnergie(String energie) {
        this.energie = energie;
    }

    public void setKilometre(int kilometre) {
        this.kilometre = kilometre;
    }

    public void setLikes(int likes) {
        this.likes = likes;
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
