/*
 * Serializable data holder for app version details, with public fields only and no behaviour or
 * validation.
 */
package com.elrefen.mouzhe2.Bean;

import java.io.Serializable;

/**
 * 版本信息
 */
public class AppVersionInfo implements Serializable{

    public String description;
    public String forceupdate;
    public int updatetime;
    public String url;
    public String version;

}
