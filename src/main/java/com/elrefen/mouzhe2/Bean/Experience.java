/*
 * A mutable holder for one experience or hobby entry, with a getter and setter per field; being
 * Serializable lets it be passed in Intents or Bundles.
 */
package com.elrefen.mouzhe2.Bean;

import java.io.Serializable;

/**
 * @描述: 一条经历(工作、教育、趣味经历)或爱好
 */
public class Experience implements Serializable {

    /**
     * Ids, times and titles are all kept as Strings; only type is numeric.
     */
    private String userId;
    private String unitName;
    /**
     * An int kind code; nothing in this class interprets it.
     */
    private int type;
    private String dataId;
    private String title;
    private String time;
    private String duty;
    private String role;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUnitName() {
        return unitName;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getDataId() {
        return dataId;
    }

    public void setDataId(String dataId) {
        this.dataId = dataId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getDuty() {
        return duty;
    }

    public void setDuty(String duty) {
        this.duty = duty;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }
}
