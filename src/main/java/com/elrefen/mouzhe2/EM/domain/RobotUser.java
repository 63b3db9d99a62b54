/*
 * Chat user whose username is lowercased before it is stored, so a null username throws
 * NullPointerException.
 */
package com.elrefen.mouzhe2.EM.domain;

public class RobotUser extends com.hyphenate.easeui.domain.EaseUser {
    public RobotUser(String username) {
        super(username.toLowerCase());
	}
	
}
