/*
 * Publishes a post in two stages: each local file goes to dynamic/upload, which answers with a
 * URL, and the URLs are then put into one PublishRequest posted to dynamic/publish. Video posts
 * upload the video and then the cover, one after the other. Album posts upload every image one at
 * a time and join the URLs with commas. Every chain is held in the singleton's shared
 * CompositeDisposable, so release() stops whatever is still running.
 */
package com.zenlemex.chatapp.dynamic.publish;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.zenlemex.chatapp.friends.model.AlbumBean;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import tv.zenlemex.core.network.HttpClient;
import tv.zenlemex.core.network.annotation.Upload;
import tv.zenlemex.core.network.request.BaseRequest;
import tv.zenlemex.core.network.response.BaseResponse;

/** 发布动态：先逐个上传文件（dynamic/upload 给回地址），再发布（dynamic/publish） */
public class DynamicPublisher {

    /**
     * The result arrives as onSuccess or as the matching failure method, which is handed back the
     * same inputs the publish call was given.
     */
    public interface PublishCallback {
        void onSuccess();

        void onVideoFailed(String videoPath, String coverPath);

        void onAlbumFailed(String content, List<AlbumBean> albumList);
    }

    private static final DynamicPublisher INSTANCE = new DynamicPublisher();
    private final CompositeDisposable running = new CompositeDisposable();

    public static DynamicPublisher getInstance() {
        return INSTANCE;
    }

    public void publishVideo(Context context, String content, String videoPath, String coverPath, PublishCallback callback) {
        // Type 2 marks a video post and type 1 (publishAlbum) an album post; the later steps of
        // the chain fill in the request.
        PublishRequest request = new PublishRequest(content, 2);
        running.add(upload(videoPath).flatMap(video -> {
            request.video = video;
            return upload(coverPath);
        }).flatMap(cover -> {
            request.cover = cover;
            return HttpClient.post("dynamic/publish", request, BaseResponse.class);
        }).subscribe(r -> callback.onSuccess(), e -> callback.onVideoFailed(videoPath, coverPath)));
    }

    public void publishAlbum(Context context, List<AlbumBean> albums, String content, PublishCallback callback) {
        PublishRequest request = new PublishRequest(content, 1);
        List<String> urls = new ArrayList<>();
        // concatMap uploads one file at a time in list order, so urls matches the album order.
        // toList waits for all uploads, and any failed upload skips the publish and calls
        // onAlbumFailed. An empty list still publishes, with nothing joined into images.
        running.add(Observable.fromIterable(albums).concatMap(album -> upload(album.path)).doOnNext(urls::add).toList()
                .flatMapObservable(all -> {
                    request.images = TextUtils.join(",", urls);
                    return HttpClient.post("dynamic/publish", request, BaseResponse.class);
                }).subscribe(r -> callback.onSuccess(), e -> callback.onAlbumFailed(content, albums)));
    }

    private static Observable<String> upload(String path) {
        UploadRequest request = new UploadRequest();
        request.file = new File(path);
        return HttpClient.post("dynamic/upload", request, UploadAnswer.class).map(answer -> answer.url);
    }

    public void release() {
        // clear() disposes the running chains but leaves the container usable, so later publish
        // calls still work on this singleton.
        running.clear();
    }

    static class UploadRequest extends BaseRequest {
        @Upload("file")
        File file;
    }

    static class UploadAnswer {
        @SerializedName("url")
        String url;
    }

    static class PublishRequest extends BaseRequest {
        @SerializedName("content")
        String content;
        @SerializedName("type")
        int type;
        @SerializedName("images")
        String images;
        @SerializedName("video")
        String video;
        @SerializedName("cover")
        String cover;

        PublishRequest(String content, int type) {
            this.content = content;
            this.type = type;
        }
    }
}
