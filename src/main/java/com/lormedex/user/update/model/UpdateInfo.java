/*
 * Plain update-check fields; versionCode is a boxed Integer and may be null.
 */
package com.lormedex.user.update.model;

/** 最新版本：forceType 1 为强制更新 */
public class UpdateInfo {
    public Integer versionCode;
    public String lastVersion;
    public String fixLog;
    public String forceType;
    public String downloadUrl;
}
