/*
 * Declares an empty class that holds no state and defines no methods.
 */
package com.elrefen.mouzhe2.Dao;

public class CommentDao {

}
