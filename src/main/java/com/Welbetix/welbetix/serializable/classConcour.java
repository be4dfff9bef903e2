/*
 * Keeps one posted record with userid, titre, sexevalue, wilaya, niveau, age, descrp, date and
 * keyId as public strings and an integer like count, each also exposed through accessors. The
 * empty constructor leaves everything null or zero to be filled later, while the full one sets all
 * ten fields. Serializable lets Java serialization write the object whole.
 */
package com.Welbetix.welbetix.serializable;

import java.io.Serializable;

public class classConcour implements Serializable {

    /**
     * age is text, so any range written into it is kept as given and never checked. The field is
     * spelled wilaya, which is the spelling getWilaya and setWilaya use.
     */
    public String titre,wilaya,sexevalue,niveau,age,date,descrp,keyId;
    public String userid;
    public int likes;

    public classConcour (){

    }
    /**
     * userid comes first and sexevalue comes before wilaya, so positional arguments must follow
     * this order rather than the field declaration.
     */
    public classConcour(String userid,String titre, String sexevalue,String wilaya,String niveau, String age,String descrp,String date,String keyId,int likes) {
        this.userid = userid;
        this.titre = titre;
        this.sexevalue = sexevalue;
        this.wilaya = wilaya;
        this.niveau = niveau;
        this.age = age;
        this.date = date;
        this.descrp = descrp;
        this.keyId = keyId;
        this.likes = likes;


    }

    public String getAge() {
        return age;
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

    public String getNiveau() {
        return niveau;
    }


    public String getSexevalue() {
        return sexevalue;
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

    public void setAge(String age) {
        this.age = age;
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

    public void setNiveau(String niveau) {
        this.niveau = niveau;
    }

    public void setSexevalue(String sexevalue) {
        this.sexevalue = sexevalue;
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
