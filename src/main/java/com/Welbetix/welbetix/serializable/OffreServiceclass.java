/*
 * Holds one posted record with userid, titre, wileya, description, date, keyid, an optional image
 * and a like count. The fields are public, but only image and likes have setters, and Serializable
 * lets the object be written whole.
 */
package com.Welbetix.welbetix.serializable;

import java.io.Serializable;

public class OffreServiceclass implements Serializable {

    public String titre,wileya,description,date,userid,keyid,image;
    public int likes;
    public OffreServiceclass(String userid, String titre, String wileya, String description, String date, String keyid,int likes) {
        this.userid = userid;
        this.titre = titre;
        this.wileya = wileya;
        this.description = description;
        this.date = date;
        this.keyid = keyid;
        this.likes = likes;
    }
    /**
     * Copies every field from item except image, which stays null until setImage runs; a null item
     * throws NullPointerException.
     */
    public OffreServiceclass(OffreServiceclass item){
        this.userid = item.getUserid();
        this.titre = item.getTitre();
        this.description = item.getDescription();
        this.date = item.getDate();
        this.wileya = item.getWileya();
        this.keyid = item.getKeyid();
        this.likes = item.getLikes();
    }

    public String getDate() {
        return date;
    }

    public String getDescription() {
        return description;
    }
    public String getImage() {
        return image;
    }

    public String getKeyid() {
        return keyid;
    }

    public int getLikes() {
        return likes;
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
    /**
     * Neither constructor sets image, so a record built either way has no image until this is
     * called.
     */
    public void setImage(String image) {
        this.image = image;
    }

    public void setLikes(int likes) {
        this.likes = likes;
    }
}
