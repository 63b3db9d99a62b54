/*
 * Named entry that holds a list of Direction entries, with toString for logging.
 */
package com.elrefen.mouzhe2.Bean;

import java.util.ArrayList;
import java.util.List;

public class Industry {
    public String id;
    public String name;
    /**
     * Starts as an empty ArrayList, so callers can add to it without a null check; toString prints
     * it through the list's own toString.
     */
    public List<Direction> directionList = new ArrayList<>();

    @Override
    public String toString() {
        return "Industry{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", directionList=" + directionList +
                '}';
    }
}
