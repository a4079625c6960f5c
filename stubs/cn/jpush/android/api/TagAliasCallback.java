// Stand-in for JPush (JiGuang push), which cannot be had here.
package cn.jpush.android.api;

import java.util.Set;

/** The answer to setAliasAndTags: code 0 is success. */
public interface TagAliasCallback {
    void gotResult(int code, String alias, Set<String> tags);
}
