/*
 * Holds one record with userid, titre, sexe, wileya, description, date, keyid and image as public
 * strings and a like count, with a getter and setter for each. There are three constructors: an
 * empty one that gives nulls and zero, a copy constructor, and a full one that sets everything
 * except image. Serializable allows Java serialization of the whole object.
 */
package com.Welbetix.welbetix.serializable;

import java.io.Serializable;

public class classDemandeservice implements Serializable {
    public String titre,wileya,sexe,description,date,userid,keyid,image;
    public int likes;
    /**
     * Being static, this value is shared by all instances and skipped by Java serialization; no
     * code in this class reads or changes it.
     */
    public static int demandeCount = 0;
     public classDemandeservice(){

     }
     /**
      * Copies each field from item except image, so the copy has no image until setImage runs; a
      * null item throws NullPointerException.
      */
     public classDemandeservice (classDemandeservice item){
     this.userid = item.getUserid();
     this.titre = item.getTitre();
     this.sexe = item.getSexe();
     this.description = item.getDescription();
     this.date = item.getDate();
     this.wileya = item.getWileya();
     this.keyid = item.getKeyid();
     this.likes = item.getLikes();
}
    /**
     * Parameters run userid, titre, sexe, wileya, description, date, keyid, likes, so swapping two
     * adjacent String arguments compiles and stores them in the wrong fields.
     */
    public classDemandeservice(String userid, String titre, String sexe,String wileya, String description,String date,String keyid,int likes)
    {
        this.userid = userid;
        this.titre = titre;
        this.sexe = sexe;
        this.wileya = wileya;
        this.description = description;
        this.date = date;
        this.keyid = keyid;
        this.likes= likes;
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

    public String getSexe() {
        return sexe;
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

    public void setDescription(String description) {
        this.description = description;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setKeyid(String keyid) {
        this.keyid = keyid;
    }

    public void setLikes(int likes) {
        this.likes = likes;
    }

    public void setSexe(String sexe) {
        this.sexe = sexe;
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
