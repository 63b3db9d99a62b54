/*
 * Holds a single name field exposed through a getter only.
 */
package com.elrefen.mouzhe2.Bean;

/**
 * @描述: 系统通知
 */
public class SystemNotification {
    private String name;

    public String getName() {
        return name;
    }
}
