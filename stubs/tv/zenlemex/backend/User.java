// Part of the stand-in for the app's backend server (which cannot be had here).
package tv.zenlemex.backend;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** A user account as the backend keeps it, with the app's field names. */
public final class User {
    public String uid;
    public String phone;
    public String nickname;
    public String headPic;
    public int sex;
    public String birthday;
    /** Whatever other areas keep on a user. */
    public final Map<String, Object> extra = new ConcurrentHashMap<>();
}
