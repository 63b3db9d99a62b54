package com.elrefen.mouzhe2.bean;

/**
 * Adds nothing to BaseNetBean, so only the base response fields are carried.
 */
public class LikeUserNetBean extends BaseNetBean {



}
