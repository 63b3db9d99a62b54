/*
 * Holds pic, text and locationPic strings; toString prints only pic and text.
 */
package com.elrefen.mouzhe2.Bean;

public class NotifyTaContent {
    public String pic;
    public String text;

    public String locationPic;

    @Override
    public String toString() {
        return "NotifyTaContent{" +
                "pic='" + pic + '\'' +
                ", text='" + text + '\'' +
                '}';
    }
}
