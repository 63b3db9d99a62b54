/*
 * Adds no fields to BaseNetBean; it only gives this response its own type.
 */
package com.elrefen.mouzhe2.Bean;

public class LikeUserNetBean extends BaseNetBean {



}
