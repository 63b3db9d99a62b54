/*
 * Extends BaseNetBean with a single result field held as a plain string.
 */
package com.elrefen.mouzhe2.Bean;

public class MResult extends BaseNetBean {
    public String  result;
}
