/*
 * Holds one listing with titre, wileya, etat, marque, livraison, memoire, camera, descrp, date and
 * userid as text, plus integer prix and likes. The fields are package-private, so code outside
 * this package reads and writes them only through the getters and setters. The empty constructor
 * leaves every string null and both numbers zero, and the full one fills all twelve fields.
 * Serializable lets Java serialization store and restore the object whole.
 */
package com.Welbetix.welbetix.serializable;

import java.io.Serializable;

public class PortableClass implements Serializable
{
    /**
     * memoire and camera are plain strings with no unit or range check, so any text passed in is
     * kept as is.
     */
    String titre,wileya,etat,marque,livraison,memoire,descrp,date,userid,camera;
    int prix,likes;

    public PortableClass() {
    }

    /**
     * camera follows memoire, and livraison comes last after userid, as in (t, w, e, m, mem, cam,
     * d, dt, 300, 0, uid, liv). Two String arguments swapped by mistake still compile.
     */
    public PortableClass(String titre, String wileya, String etat, String marque, String memoire, String camera, String descrp, String date, int prix, int likes, String userid, String livraison) {
        this.titre = titre;
        this.wileya = wileya;
        this.etat = etat;
        this.marque = marque;
        this.memoire = memoire;
        this.descrp = descrp;
        this.prix = prix;
        this.likes = likes;
        this.date = date;
        this.userid = userid;
        this.camera = camera;
        this.livraison = livraison;
    }

    public String getCamera() {
        return camera;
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

    public String getMemoire() {
        return memoire;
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

    public void setCamera(String camera) {
        this.camera = camera;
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

    public void setMemoire(String memoire) {
        this.memoire = memoire;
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
