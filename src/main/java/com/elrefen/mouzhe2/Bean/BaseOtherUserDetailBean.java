/*
 * Two public type tags, each -1 until something assigns them.
 */
package com.elrefen.mouzhe2.Bean;

public class BaseOtherUserDetailBean {

    public int groupType = -1;
    public int contentType = -1;
}
