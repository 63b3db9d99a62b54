/* Stand-in for the JPush push SDK (not served by any registry): result of setting alias and tags. */
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {

    /** code 0 为成功 */
    void gotResult(int code, String alias, Set<String> tags);
}
