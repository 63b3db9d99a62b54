/*
 * Four String counter fields, used as the behavior value inside JianyueBean.
 */
package com.elrefen.mouzhe2.Bean;

public class JianyueBehaviorBean {

    public String digup;
    public String cashin;
    public String share;
    public String comment;
}
