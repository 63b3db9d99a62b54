/*
 * Mutable contact entry that keeps display state next to the contact data: the isTitle and
 * isChecked flags and a pinYinName stored alongside fname.
 */
package com.elrefen.mouzhe2.Bean;

public class Friend {
    public String relid;
    public String fid;
    public String fname;
    public String relation;
    public String usertitle;
    public String userpic;
    public String pinYinName;
    /**
     * Both booleans default to false until a caller sets them.
     */
    public boolean isTitle;
    public boolean isChecked;

    @Override
    public String toString() {
        // userpic is left out of this output; every other field is printed.
        return "Friend{" +
                "relid='" + relid + '\'' +
                ", fid='" + fid + '\'' +
                ", fname='" + fname + '\'' +
                ", relation='" + relation + '\'' +
                ", usertitle='" + usertitle + '\'' +
                ", pinYinName='" + pinYinName + '\'' +
                ", isTitle=" + isTitle +
                ", isChecked=" + isChecked +
                '}';
    }
}
