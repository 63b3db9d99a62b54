/*
 * Holds one name field with a getter and setter.
 */
package com.elrefen.mouzhe2.Bean;

/**
 * @描述: 好友动态
 */
public class FriendDynamic {
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
