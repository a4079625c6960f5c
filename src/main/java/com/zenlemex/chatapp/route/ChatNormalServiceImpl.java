/*
 * Implements the chat service registered with ARouter under /chat/ChatNormalService, giving other
 * modules the in-app web page, the gift panel fragments and the task and reward dialogs. Both
 * dialog methods funnel into showReward. showReward builds a single-button dialog whose confirm
 * posts the task ids to task/receiveReward, and it reports show, cancel and dismiss back through
 * the caller's DialogStateListener.
 */
package com.zenlemex.chatapp.route;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.axiaodiao.moyouquliao.R;
import com.gj.basemodule.listener.DialogStateListener;
import com.gj.basemodule.observer.SimpleObserver;
import com.gj.basemodule.ui.dialog.CommonDialog;
import com.google.gson.annotations.SerializedName;
import com.zenlemex.chatapp.model.RewardShowBean;

import java.util.List;

import tv.zenlemex.core.network.HttpClient;
import tv.zenlemex.core.network.request.BaseRequest;
import tv.zenlemex.core.network.response.BaseResponse;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.calridex.audiochat.onevone.fragment.CallGiftPanelFragment;
import com.gj.basemodule.route.service.ChatNormalService;
import com.zenlemex.chatapp.activity.UrlActivity;

/**
 * {@link ChatNormalService} 的实现，经 ARouter 提供给其他模块
 */
@Route(path = "/chat/ChatNormalService")
public class ChatNormalServiceImpl implements ChatNormalService {
    /**
     * No setup is needed; ARouter calls this once when it creates the service.
     */
    @Override
    public void init(Context context) {
    }

    /**
     * flag：调用方的选项，本页不区分
     */
    @Override
    public void openWebActivity(Context context, String url, boolean flag) {
        UrlActivity.start(context, url);
    }

    @Override
    public Fragment getGiftPanelFragment(String uid) {
        return CallGiftPanelFragment.newInstance(uid);
    }

    /** 特效由礼物面板所在的模块播放；这里是空的浮层 */
    @Override
    public Fragment getGiftPlayFragment(String uid) {
        return new Fragment();
    }

    @Override
    public void showTaskDialog(Context context, String taskId, DialogStateListener listener) {
        // taskId is passed on as the taskIds string, so a single id is sent unchanged.
        showReward(context, context.getString(R.string.main_task_done), taskId, listener);
    }

    @Override
    public void showRewardDialog(Context context, String taskIds, List<RewardShowBean.RewardList> list, DialogStateListener listener) {
        // One line per reward, e.g. name Rose and num 3 give "Rose ×3"; trim drops the final
        // newline, and an empty list leaves the content empty.
        StringBuilder rewards = new StringBuilder();
        for (RewardShowBean.RewardList reward : list) {
            rewards.append(reward.name).append(" ×").append(reward.num).append('\n');
        }
        showReward(context, rewards.toString().trim(), taskIds, listener);
    }

    /** 领取：task/receiveReward */
    private static void showReward(Context context, String content, String taskIds, DialogStateListener listener) {
        CommonDialog dialog = new CommonDialog.Builder(context).setContent(content).setSingleButton(true)
                .setConfirmText(context.getString(R.string.main_receive_reward))
                .setConfirmListener(v -> HttpClient.post("task/receiveReward", new ReceiveRequest(taskIds), BaseResponse.class)
                        .subscribe(new SimpleObserver<>(true))).build();
        // Both cancel and dismiss are forwarded; a cancel also dismisses the dialog, so the
        // listener sees both calls for one close.
        dialog.setOnCancelListener(d -> listener.onCancel());
        dialog.setOnDismissListener(d -> listener.onDismiss());
        dialog.show();
        // onShow runs right after show and hands over the dialog instance.
        listener.onShow(dialog);
    }

    static class ReceiveRequest extends BaseRequest {
        @SerializedName("taskIds")
        final String taskIds;

        ReceiveRequest(String taskIds) {
            this.taskIds = taskIds;
        }
    }
}
