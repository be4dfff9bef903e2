package com.Welbetix.welbetix.serializable;

import java.io.Serializable;

/**
 * Summary of one conversation, stored under Messages/<a>/<b>/infolstmsg. see is "1" once read.
 */
public class messageinfo  implements Serializable
{
    public String lastmsg,nom,photo,see;
    public messageinfo(){}
    public messageinfo(String lastmsg, String nom, String photo, String see) {
        this.lastmsg = lastmsg;
        this.nom = nom;
        this.photo = photo;
        this.see = see;
    }
}
