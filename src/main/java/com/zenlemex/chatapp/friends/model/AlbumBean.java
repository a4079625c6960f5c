/*
 * Plain Gson model; DynamicPublisher uploads from path and does not read url.
 */
package com.zenlemex.chatapp.friends.model;

import com.google.gson.annotations.SerializedName;

/**
 * 相册里的一张照片：本地路径（待上传）或地址
 */
public class AlbumBean {
    @SerializedName("path")
    public String path;
    @SerializedName("url")
    public String url;
}
