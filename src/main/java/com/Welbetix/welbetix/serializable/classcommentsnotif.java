package com.Welbetix.welbetix.serializable;

import java.io.Serializable;

/**
 * Comment notification for the post owner, stored under User/<owner>/mes_statut/Comments/<pushKey>.
 * type is the node or category of the post, keyidd its key; see is "0" until read.
 */
public class classcommentsnotif  implements Serializable
{
    public String userid,comments,date,type,keyidd,see;
    public classcommentsnotif(){}
    public classcommentsnotif(String userid, String comments, String date, String type, String keyidd, String see) {
        this.userid = userid;
        this.comments = comments;
        this.date = date;
        this.type = type;
        this.keyidd = keyidd;
        this.see = see;
    }
}
