package com.elrefen.mouzhe2;

/**
 * Each permission name is prefixed with the application id com.elrefen.mouzhe2.
 */
public final class Manifest {
	public static final class permission {
		public static final String INCOMING_CALL= "com.elrefen.mouzhe2.permission.INCOMING_CALL";
		public static final String JPUSH_MESSAGE = "com.elrefen.mouzhe2.permission.JPUSH_MESSAGE";
		public static final  String RECEIVE_MSG = "com.elrefen.mouzhe2.permission.RECEIVE_MSG";
	}
	public Manifest () {}
}
