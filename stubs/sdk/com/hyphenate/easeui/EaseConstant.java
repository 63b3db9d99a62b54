/* Stand-in for EaseUI, the Hyphenate chat UI kit (not served by any registry): the pieces the app calls. */
package com.hyphenate.easeui;

/**
 * Base of the app's chat constants.
 */
public class EaseConstant {
}
