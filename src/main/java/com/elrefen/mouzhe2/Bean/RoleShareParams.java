/*
 * Holds share title, description and url strings, all printed by toString. It has the same fields
 * as NotifyTaShare but is a separate type.
 */
package com.elrefen.mouzhe2.Bean;

public class RoleShareParams {
    public String title;
    public String description;
    public String url;

    @Override
    public String toString() {
        return "RoleShareParams{" +
                "title='" + title + '\'' +
                ", description='" + description + '\'' +
                ", url='" + url + '\'' +
                '}';
    }
}
