/*
 * Presents a named group and its articles as one flat sequence in which position 0 is the group
 * name and positions 1 to n are the articles. A group with 2 articles therefore has a count of 3,
 * and position 2 returns the second article. An empty group still counts 1, and a position past
 * the count throws IndexOutOfBoundsException.
 */
package com.elrefen.mouzhe2.Bean;

import java.util.ArrayList;
import java.util.List;

public class ArticleDynamicGroup {
    private String dynamicArticleGroupName;
    private List<ArticleDynamic> articleDynamicList = new ArrayList<>();

    public void setDynamicArticleGroupName(String dynamicArticleGroupName) {
        this.dynamicArticleGroupName = dynamicArticleGroupName;
    }

    public void addArticleDynamic(ArticleDynamic articleDynamic) {
        articleDynamicList.add(articleDynamic);
    }

    public Object getGroupItem(int position) {
        return position==0?dynamicArticleGroupName:articleDynamicList.get(position-1);
    }

    public int getGroupItemCount() {
        return articleDynamicList.size()+1;
    }

}
