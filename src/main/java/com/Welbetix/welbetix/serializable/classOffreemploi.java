/*
 * Holds one record with userid, titre, sexe, wileya, domaine, niveau, age, description, date,
 * keyid and image as public strings plus an integer like count, each with a getter and setter. The
 * empty constructor yields nulls and zero. The copy and full constructors both fill every field
 * except image, which only setImage supplies. Serializable lets Java serialization write and
 * restore the object whole.
 */
package com.Welbetix.welbetix.serializable;

import java.io.Serializable;

public class classOffreemploi implements Serializable {
    /**
     * age and niveau are strings, so any range or level is stored as given and never validated
     * here.
     */
    public String titre,wileya,sexe,domaine,niveau,age,description,date,userid,keyid,image;
    public int likes;
    public classOffreemploi(){

    }
    /**
     * Reads through item's getters, so a null item throws NullPointerException. The copy shares
     * the same String objects as the source, and since Strings are immutable, later changes to one
     * record's fields do not affect the other.
     */
    public classOffreemploi (classOffreemploi item){
        this.userid = item.getUserid();
        this.titre = item.getTitre();
        this.sexe = item.getSexe();
        this.domaine = item.getDomaine();
        this.niveau = item.getNiveau();
        this.age = item.getAge();
        this.description = item.getDescription();
        this.date = item.getDate();
        this.wileya = item.getWileya();
        this.keyid = item.getKeyid();
        this.likes = item.getLikes();
    }
    /**
     * The order is userid, titre, sexe, wileya, domaine, niveau, age, description, date, keyid,
     * likes. Passing niveau before domaine, for example, still compiles but swaps the two fields.
     */
    public classOffreemploi(String userid, String titre, String sexe,String wileya,String domaine, String niveau, String age,String description,String date, String keyid,int likes)
    {
        this.likes = likes;
        this.userid = userid;
        this.titre = titre;
        this.sexe = sexe;
        this.wileya = wileya;
        this.domaine = domaine;
        this.niveau = niveau;
        this.age = age;
        this.description = description;
        this.date = date;
        this.keyid = keyid;
    }

    public String getAge() {
        return age;
    }

    public String getDate() {
        return date;
    }

    public String getDescription() {
        return description;
    }

    public String getDomaine() {
        return domaine;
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

    public String getNiveau() {
        return niveau;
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

    public void setAge(String age) {
        this.age = age;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDomaine(String domaine) {
        this.domaine = domaine;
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

    public void setNiveau(String niveau) {
        this.niveau = niveau;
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
