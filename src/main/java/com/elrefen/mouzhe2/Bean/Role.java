/*
 * A plain holder whose public id and name are read and written directly.
 */
package com.elrefen.mouzhe2.Bean;

/**
 * @描述: 角色
 */
public class Role {
    public String id;
    public String name;
}
