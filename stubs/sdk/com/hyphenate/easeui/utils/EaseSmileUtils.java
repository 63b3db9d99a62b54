/* Stand-in for EaseUI, the Hyphenate chat UI kit (not served by any registry): the pieces the app calls. */
package com.hyphenate.easeui.utils;

import android.content.Context;
import android.text.Spannable;

/**
 * Message text for display. This stand-in carries no smiley images, so the text is shown as typed.
 */
public class EaseSmileUtils {

    public static Spannable getSmiledText(Context context, CharSequence text) {
        return Spannable.Factory.getInstance().newSpannable(text);
    }
}
