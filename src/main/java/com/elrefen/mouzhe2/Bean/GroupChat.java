/*
 * Holds two private String fields with no constructor or accessors, so no code outside this class
 * can read or set them.
 */
package com.elrefen.mouzhe2.Bean;

public class GroupChat {

    private String id;
    private String name;

}
