/* Stand-in for the Hyphenate chat SDK (not served by any registry): an in-memory chat service. */
package com.hyphenate.exceptions;

/**
 * Thrown by the blocking calls of the contact and group managers.
 */
public class HyphenateException extends Exception {

    public HyphenateException(String description) {
        super(description);
    }
}
