/*
 * Represents one user with userid, nom, email, date, gendre, wileya and photo as public strings,
 * each also behind a getter and setter. The six-argument constructor leaves photo null, while the
 * seven-argument one also sets it. Serializable lets the object be written whole.
 */
package com.Welbetix.welbetix.serializable;

import java.io.Serializable;

public class Utilisateur  implements Serializable
{
    public String userid,nom,email,date,gendre,wileya,photo;
    public Utilisateur(){}
    /**
     * Being static, this counter is shared by all instances and is not written by Java
     * serialization; nothing in this class changes it.
     */
    public static int userCount =0;
    /**
     * date comes before email in this parameter list even though the field declaration lists email
     * first, so positional calls must follow this order.
     */
    public Utilisateur(String userid, String nom, String date, String email, String gendre, String wileya) {
        this.userid = userid;
        this.date = date;
        this.email = email;
        this.gendre = gendre;
        this.nom = nom;
        this.wileya = wileya;

    }
    public Utilisateur(String userid, String nom, String date, String email, String gendre, String wileya,String photo) {
        this.photo = photo;
        this.userid = userid;
        this.date = date;
        this.email = email;
        this.gendre = gendre;
        this.nom = nom;
        this.wileya = wileya;

    }

    public String getDate() {
        return date;
    }

    public String getEmail() {
        return email;
    }

    public String getGendre() {
        return gendre;
    }

    public String getNom() {
        return nom;
    }

    public String getPhoto() {
        return photo;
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

    public void setEmail(String email) {
        this.email = email;
    }

    public void setGendre(String gendre) {
        this.gendre = gendre;
    }

    public void setNom(String nom) {
        this.nom = nom;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public void setWileya(String wileya) {
        this.wileya = wileya;
    }
}
