/* Stand-in for the Hyphenate chat SDK (not served by any registry): an in-memory chat service. */
package com.hyphenate;

/**
 * Result of an asynchronous call such as EMClient#login.
 */
public interface EMCallBack {
    void onSuccess();

    void onError(int code, String error);
}
