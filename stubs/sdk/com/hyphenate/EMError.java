/* Stand-in for the Hyphenate chat SDK (not served by any registry): an in-memory chat service. */
package com.hyphenate;

/**
 * Error codes handed to callbacks and carried by HyphenateException.
 */
public class EMError {
    public static final int INVALID_USER_NAME = 101;
    public static final int INVALID_PASSWORD = 102;
    public static final int USER_ALREADY_LOGIN = 200;
    public static final int USER_NOT_LOGIN = 201;
    public static final int CONTACT_ADD_FAILED = 210;
    public static final int GROUP_INVALID_NAME = 600;
}
