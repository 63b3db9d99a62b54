/*
 * Two public type tags, each starting at -1 until assigned.
 */
package com.elrefen.mouzhe2.Bean;

public class BaseSearchBean {
    public int searchType = -1;
    public int contentType = -1;

    //搜索类型：1 目录，2（文章）标题，3（会员）用户名
}
