/*
 * Immutable message holding the post text and the album list. The list reference is kept as
 * passed, so later changes made by the sender show through getAlbums.
 */
package com.zenlemex.chatapp.events;

import com.zenlemex.chatapp.friends.model.AlbumBean;

import java.util.List;

/** 发布图片动态 */
public class PublishAlbumEvent {
    private final String content;
    private final List<AlbumBean> albums;

    public PublishAlbumEvent(String content, List<AlbumBean> albums) {
        this.content = content;
        this.albums = albums;
    }

    public String getContent() {
        return content;
    }

    public List<AlbumBean> getAlbums() {
        return albums;
    }
}
