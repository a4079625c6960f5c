/*
 * Holds the publish state as LiveData and offers the entry points for publishing. Observers follow
 * publishState through IDLE and PUBLISHING, then FAILED or PUBLISHED; release returns it to IDLE.
 * Publishing starts in one of two ways. handleClick posts OpenPublishEvent for the home screen to
 * act on. openPublish shows a text dialog and posts PublishAlbumEvent with the entered text and an
 * empty album list.
 */
package com.zenlemex.chatapp.dynamic;

import android.app.Activity;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.MutableLiveData;

import com.axiaodiao.moyouquliao.R;
import com.zenlemex.chatapp.events.OpenPublishEvent;
import com.zenlemex.chatapp.events.PublishAlbumEvent;
import com.zenlemex.chatapp.friends.model.AlbumBean;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/** 动态的发布状态（动态页显示）和发布入口 */
public class DynamicManager {
    public static final int STATE_IDLE = 0;
    public static final int STATE_PUBLISHING = 1;
    public static final int STATE_FAILED = 2;
    public static final int STATE_PUBLISHED = 3;

    private static final DynamicManager INSTANCE = new DynamicManager();

    /**
     * Starts at STATE_IDLE, so a new observer receives a defined value straight away.
     */
    public final MutableLiveData<Integer> publishState = new MutableLiveData<>(STATE_IDLE);

    public static DynamicManager getInstance() {
        return INSTANCE;
    }

    /** type：1 图片，2 视频 */
    public void addPublishTask(String content, int type) {
        // setValue must run on the main thread, so these calls come from UI code; from a
        // background thread LiveData throws.
        publishState.setValue(STATE_PUBLISHING);
    }

    public void addPublishTask(String content, List<AlbumBean> albums, int type) {
        addPublishTask(content, type);
    }

    public void onPublishSuccess() {
        // Moving to PUBLISHED is what makes HomeDynamicFragment reload its list.
        publishState.setValue(STATE_PUBLISHED);
    }

    public void onPublishFailed() {
        publishState.setValue(STATE_FAILED);
    }

    /** 动态页的「发布」：由主页打开发布 */
    public void handleClick() {
        EventBus.getDefault().post(new OpenPublishEvent());
    }

    /** 写一段文字发布 */
    public void openPublish(Activity activity) {
        EditText input = new EditText(activity);
        new AlertDialog.Builder(activity).setView(input).setPositiveButton(R.string.main_publish, (d, w) ->
                EventBus.getDefault().post(new PublishAlbumEvent(input.getText().toString(), new ArrayList<>()))).show();
    }

    /**
     * Resets to IDLE, which hides the state line in observers that show it only for PUBLISHING or
     * FAILED.
     */
    public void release() {
        publishState.setValue(STATE_IDLE);
    }
}
