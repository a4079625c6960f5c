// Part of the stand-in for the app's backend server (which cannot be had here).
package tv.zenlemex.backend;

import java.util.Map;

/** One HTTP request: its path, form fields, uploaded files and the caller's uid. */
public final class Call {
    public final String path;
    public final Map<String, String> form;
    public final Map<String, byte[]> files;
    /** Resolved from the X-Token header; null when there is no or no known token. */
    public final String uid;

    Call(String path, Map<String, String> form, Map<String, byte[]> files, String uid) {
        this.path = path;
        this.form = form;
        this.files = files;
        this.uid = uid;
    }

    public String param(String name) {
        return form.get(name);
    }

    public String require(String name) throws ApiError {
        String value = form.get(name);
        if (value == null || value.isEmpty()) throw new ApiError(400, name + " missing");
        return value;
    }

    public String requireUid() throws ApiError {
        if (uid == null) throw new ApiError(-100, "请先登录");
        return uid;
    }
}
