/*
 * Renders a chat row for a message the current user sent. It reuses the received-message rendering
 * from its parent and adds a send-status indicator: a spinner while the message is sending, and a
 * tappable error icon after a failed send. Non-image messages get the outgoing bubble drawable.
 */
package com.gj.rong.itembinder;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.gj.basemodule.db.model.IMUserInfo;
import com.gj.rong.R;

import io.rong.imlib.model.Message;

import tv.zenlemex.core.log.Logger;
import tv.zenlemex.core.util.ToastUtil;

public class MeMessageHolder extends OthersMessageHolder {

    private static final String TAG="MeMessageHolder";
    /**
     * Receives the currently bound message when the failure icon is tapped.
     */
    public interface ErrorIconClickListener {
        void onErrorIconClick(Message message);
    }

    private ImageView errorIcon;
    private ProgressBar progressBar;

    public MeMessageHolder(View itemView, ErrorIconClickListener errorIconClickListener, LongClickListener longClickListener) {
        super(itemView, longClickListener);
        errorIcon = itemView.findViewById(R.id.iv_error);
        progressBar = itemView.findViewById(R.id.progressbar);
        // The lambda reads the inherited message field at tap time, so a recycled holder reports
        // whichever message was bound last, not the one it held when it was created.
        errorIcon.setOnClickListener(v -> notifyErrorIconClick(errorIconClickListener, v));
    }

    private void notifyErrorIconClick(ErrorIconClickListener errorIconClickListener, View v) {
        if (errorIconClickListener != null) {
            errorIconClickListener.onErrorIconClick(message);
        }
    }

    @Override
    public void bindMessage(Message message, IMUserInfo partner, boolean showJumpLink) {
        // The parent call must run first because it stores the message field that the error-icon
        // tap later reads.
        super.bindMessage(message, partner, showJumpLink);
        Message.SentStatus sentStatus = message.getSentStatus();

        //消息的标记
        if (sentStatus == Message.SentStatus.SENDING) {
            errorIcon.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
        }else if (sentStatus == Message.SentStatus.SENT) {
            errorIcon.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
        }else if (sentStatus == Message.SentStatus.FAILED) {
            Logger.log(TAG, "当前消息msg:"+message.getContent()+" 的 发送状态："+message.getSentStatus(), true);
            errorIcon.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        }else{
            progressBar.setVisibility(View.GONE);
            errorIcon.setVisibility(View.GONE);
        }
    }

    @Override
    protected Drawable getBubbleBackground(boolean imageMessage) {
        // Image messages are drawn with no bubble, matching the parent's rule.
        if (imageMessage) {
            return new ColorDrawable(Color.TRANSPARENT);
        }
        return ToastUtil.getResources().getDrawable(R.drawable.bg_talk_me);
    }

}
