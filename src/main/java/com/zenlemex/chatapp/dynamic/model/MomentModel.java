/*
 * A Gson model of one moment. Comments reuse the same class, so each comment has its own nickname
 * and content. toString renders any of them as nickname：content for the plain list adapters.
 */
package com.zenlemex.chatapp.dynamic.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** 一条动态：type 1 图片，2 视频；详情里带评论 */
public class MomentModel {
    @SerializedName("id")
    public String id;
    @SerializedName("uid")
    public String uid;
    @SerializedName("nickname")
    public String nickname;
    @SerializedName("content")
    public String content;
    @SerializedName("type")
    public int type;
    @SerializedName("images")
    public List<String> images;
    @SerializedName("video")
    public String video;
    /**
     * Null when the reply has no comments key; DynamicDetailActivity turns null into an empty list
     * before use.
     */
    @SerializedName("comments")
    public List<MomentModel> comments;

    /**
     * ArrayAdapter shows each item through toString, so changing this changes every list row and
     * the detail header.
     */
    @Override
    public String toString() {
        return nickname + "：" + content;
    }
}
