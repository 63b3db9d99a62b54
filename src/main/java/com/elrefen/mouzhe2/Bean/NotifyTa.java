/*
 * Holds title, description, quote, sign and a content list created empty, so callers can add to it
 * without a null check.
 */
package com.elrefen.mouzhe2.Bean;

import java.util.ArrayList;
import java.util.List;

public class NotifyTa {
    public String title;
    public String description;

    public String quote;
    public String sign;

    public List<NotifyTaContent> notifyTaContentList = new ArrayList<>();
}
