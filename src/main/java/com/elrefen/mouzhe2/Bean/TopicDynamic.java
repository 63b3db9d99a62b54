/*
 * Holds a single title field exposed through a getter only.
 */
package com.elrefen.mouzhe2.Bean;

/**
 * @描述: 话题动态
 */
public class TopicDynamic {
    private String title;

    public String getTitle() {
        return title;
    }
}
