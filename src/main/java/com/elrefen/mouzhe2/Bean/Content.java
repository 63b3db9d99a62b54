/*
 * Empty class with no fields or methods.
 */
package com.elrefen.mouzhe2.Bean;

public class Content {
}
