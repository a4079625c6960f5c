/*
 * Gson-mapped row used both for family members and for join applications. status is the only
 * server field with a setter. host is a transient local flag that Gson neither reads nor writes,
 * so callers set it after parsing.
 */
package com.zenlemex.chatapp.model;

import com.google.gson.annotations.SerializedName;

/**
 * 家族成员，或入族申请（id、reason、status）
 */
public class FamilyMemberModel {
    @SerializedName("id")
    private int id;
    @SerializedName("uid")
    private String uid;
    @SerializedName("nickname")
    private String nickname;
    @SerializedName("reason")
    private String reason;
    /** 0 待处理，1 已同意，2 已拒绝/失效 */
    @SerializedName("status")
    private int status;
    /** 我是族长，可以踢人 */
    private transient boolean host;

    public int getId() {
        return id;
    }

    public String getUid() {
        return uid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getReason() {
        return reason;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Changes only this object; nothing is sent to the server here.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isHost() {
        return host;
    }

    public void setHost(boolean host) {
        this.host = host;
    }
}
