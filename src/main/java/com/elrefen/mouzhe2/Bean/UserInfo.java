/*
 * A Serializable holder for r_userid, r_username, r_usertitle and a description, all strings.
 */
package com.elrefen.mouzhe2.Bean;

import java.io.Serializable;

public class UserInfo implements Serializable {
    public String r_userid;
    public String r_username;
    public String r_usertitle;
    public String description;
}
