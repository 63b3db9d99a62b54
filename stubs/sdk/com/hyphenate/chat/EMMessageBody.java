/* Stand-in for the Hyphenate chat SDK (not served by any registry): an in-memory chat service. */
package com.hyphenate.chat;

/**
 * Content of a message; its subclass tells the kind.
 */
public abstract class EMMessageBody {
}
