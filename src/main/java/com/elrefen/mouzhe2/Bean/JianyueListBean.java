/*
 * Carries a list response: message, state, int status and a list of JianyueBean results.
 */
package com.elrefen.mouzhe2.Bean;

import java.util.List;

public class JianyueListBean {
    public String message;
    public String state;
    public int status;
    public List<JianyueBean> result;
}
