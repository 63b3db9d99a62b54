/*
 * A topic entry with title, content, two counts, and time, all Strings, with getters only.
 */
package com.elrefen.mouzhe2.Bean;

/**
 * @描述: 话题动态
 */
public class HuaTiBean {
    private String title;
    private String content;
    private String qualityNumber;
    private String attentionNumber;
    private String time;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getQualityNumber() {
        return qualityNumber;
    }

    public String getAttentionNumber() {
        return attentionNumber;
    }

    public String getTime() {
        return time;
    }
}
