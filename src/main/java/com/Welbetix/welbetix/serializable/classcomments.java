package com.Welbetix.welbetix.serializable;

import java.io.Serializable;

/**
 * One comment, stored under <post>/Comments/<pushKey>. date is "MM/dd/yyyy HH:mm:ss".
 */
public class classcomments  implements Serializable
{
    public String userid,comments,date;
    public classcomments(){}
    public classcomments(String userid, String comments, String date) {
        this.userid = userid;
        this.comments = comments;
        this.date = date;
    }
}
