/*
 * Firebase maps the public fields to child keys, and the empty constructor lets it rebuild a
 * message from stored data.
 */
package com.Welbetix.welbetix.serializable;

import java.io.Serializable;

/**
 * One chat message, stored under Messages/<a>/<b>/<pushKey>.
 */
public class msg  implements Serializable
{
    public String message,fromuserid,date;
    public msg(){}
    public msg(String message, String fromuserid, String date) {
        this.message = message;
        this.fromuserid = fromuserid;
        this.date = date;
    }
}
