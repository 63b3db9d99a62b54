/*
 * A plain holder for a parsed server reply: status, message, state, code and an arbitrary result
 * object. A flag chooses whether callers receive the whole holder or only the result. Each field
 * except state has a getter and a setter; state has only a setter.
 */
package com.android.volley.util;

/**
 * 服务器返回数据的解析结果 {status, message, state, result}
 */
public class ResponseData {

    private int status;
    private String message;
    private String state;
    private int code;
    /**
     * Held as Object, so readers must cast it to the type they expect.
     */
    private Object result;
    /**
     * true: 回调整个ResponseData; false: 只回调result
     */
    private boolean responseHeader;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setState(String state) {
        this.state = state;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public Object getResult() {
        return result;
    }

    public void setResult(Object result) {
        this.result = result;
    }

    public boolean isResponseHeader() {
        return responseHeader;
    }

    public void setResponseHeader(boolean responseHeader) {
        this.responseHeader = responseHeader;
    }
}
