/*
 * Extends BaseNetBean with one result field held as a string.
 */
package com.elrefen.mouzhe2.Bean;

public class RobHongbaoNetBean extends BaseNetBean {
    public String result;

}
