/*
 * Describes one listing with titre, wileya, etat, marque, livraison, date and descrp, the text
 * specs ram, processeur and ecran, integer prix and likes, and the owner's userid. Every field is
 * public and also has a getter and setter, so callers can use either route. The no-argument
 * constructor gives nulls and zeros to be filled later, while the full constructor sets all
 * thirteen fields. Implementing Serializable lets Java serialization write and read the object
 * whole.
 */
package com.Welbetix.welbetix.serializable;

import java.io.Serializable;

public class Ordinaterclass implements Serializable
{
    /**
     * ram, processeur and ecran are free text, so a value such as a size with its unit is stored
     * exactly as given and never parsed here.
     */
    public String titre,wileya,etat,marque,livraison,date,descrp,ram,processeur,ecran;
    public int prix,likes;
    public String userid;

    public Ordinaterclass(){}

    /**
     * The specs follow marque in the order ram, processeur, ecran, then come descrp, date, prix,
     * likes and userid, with livraison last. Swapping two String arguments still compiles but puts
     * values in the wrong fields.
     */
    public Ordinaterclass(String titre, String wileya, String etat, String marque, String ram, String processeur, String ecran, String descrp, String date, int prix, int likes,String userid,String livraison) {
        this.titre = titre;
        this.wileya = wileya;
        this.etat = etat;
        this.marque = marque;
        this.ram = ram;
        this.processeur = processeur;
        this.ecran = ecran;
        this.descrp = descrp;
        this.date = date;
        this.prix = prix;
        this.likes = likes;
        this.userid = userid;
        this.livraison = livraison;
    }

    public String getDate() {
        return date;
    }

    public String getDescrp() {
        return descrp;
    }

    public String getEcran() {
        return ecran;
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

    public String getProcesseur() {
        return processeur;
    }

    public String getRam() {
        return ram;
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

    public void setEcran(String ecran) {
        this.ecran = ecran;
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

    public void setProcesseur(String processeur) {
        this.processeur = processeur;
    }

    public void setRam(String ram) {
        this.ram = ram;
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
