/*
 * Holds an article's title, content, tags and catid as public strings.
 */
package com.elrefen.mouzhe2.Bean;

public class SaveArticle {
    public String title;

    public String content;
    public String tags;
    public String catid;
}
