/*
 * Wraps a combined SearchResultBean with state, message and an int status.
 */
package com.elrefen.mouzhe2.Bean;

public class SearchResultAllBean {


    public SearchResultBean result;
    public String state;
    public String message;
    public int status;

}
