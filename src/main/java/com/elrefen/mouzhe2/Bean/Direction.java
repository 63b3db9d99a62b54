/*
 * Holds one direction entry: an id, a name, a parent name and two separate checked flags. toString
 * prints every field except parentName.
 */
package com.elrefen.mouzhe2.Bean;

public class Direction {
    public String id;
    public String name;
    /** 所属行业名 */
    public String parentName;
    public boolean isChecked;
    public boolean tempChecked;


    @Override
    public String toString() {
        return "Direction{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", isChecked=" + isChecked +
                ", tempChecked=" + tempChecked +
                '}';
    }


}
