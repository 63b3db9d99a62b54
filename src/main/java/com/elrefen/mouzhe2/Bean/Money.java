/*
 * A Serializable pair of string fields, rt and ds, with a toString that prints both.
 */
package com.elrefen.mouzhe2.Bean;

import java.io.Serializable;


public class Money implements Serializable {


    public String rt;
    public String ds;

    @Override
    public String toString() {
        return "Money{" +
                "rt='" + rt + '\'' +
                ", ds='" + ds + '\'' +
                '}';
    }
}
