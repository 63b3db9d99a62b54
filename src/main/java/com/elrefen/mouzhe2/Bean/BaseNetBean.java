/*
 * Holds the common status, message, state and code fields of a server response, exposed through
 * getters only; being Serializable lets it travel in Intents.
 */
package com.elrefen.mouzhe2.Bean;

import java.io.Serializable;

/**
 * @描述: 接口返回的公共部分 {"status":1,"state":"success","message":"","code":0,"result":...}
 */
public class BaseNetBean implements Serializable {

    private int status;
    private String message;
    private String state;
    private int code;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public String getState() {
        return state;
    }

    public int getCode() {
        return code;
    }
}
