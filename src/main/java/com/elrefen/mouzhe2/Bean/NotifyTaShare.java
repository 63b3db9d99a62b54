/*
 * Holds share title, description and url as public strings, all printed by toString. None of them
 * is checked, so any may be null.
 */
package com.elrefen.mouzhe2.Bean;

public class NotifyTaShare {

    public String title;
    public String description;
    public String url;

    @Override
    public String toString() {
        return "NotifyTaShare{" +
                "title='" + title + '\'' +
                ", description='" + description + '\'' +
                ", url='" + url + '\'' +
                '}';
    }
}
