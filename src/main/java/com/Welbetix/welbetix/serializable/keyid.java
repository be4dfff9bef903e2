package com.Welbetix.welbetix.serializable;

import java.io.Serializable;

/**
 * One like, stored under <post>/listedejaime/<uid>; readers query orderByChild("kid").
 */
public class keyid  implements Serializable
{
    public String kid;
    public keyid(){}
    public keyid(String kid) {
        this.kid = kid;
    }
}
