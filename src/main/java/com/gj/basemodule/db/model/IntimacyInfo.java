/*
 * Plain holder, not a Room entity, for a chat partner's intimacy, its level number, level name and
 * nextIntimacy. The constructor sets every field, and all fields stay public and mutable.
 */
package com.gj.basemodule.db.model;

/** The intimacy with a chat partner and its level. */
public class IntimacyInfo {
    public String targetId;
    public int intimacy;
    public int intimacyLevel;
    public String levelName;
    public int nextIntimacy;

    public IntimacyInfo(String targetId, int intimacy, int intimacyLevel, String levelName, int nextIntimacy) {
        this.targetId = targetId;
        this.intimacy = intimacy;
        this.intimacyLevel = intimacyLevel;
        this.levelName = levelName;
        this.nextIntimacy = nextIntimacy;
    }
}
