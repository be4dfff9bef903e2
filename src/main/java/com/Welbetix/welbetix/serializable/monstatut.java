package com.Welbetix.welbetix.serializable;

import java.io.Serializable;

/**
 * One entry of User/<uid>/mes_statut/...: the key of a post the user published.
 */
public class monstatut  implements Serializable
{
    public String keyid;
    public monstatut(){}
    public monstatut(String keyid) {
        this.keyid = keyid;
    }
}
