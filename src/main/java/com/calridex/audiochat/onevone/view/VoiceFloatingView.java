/*
 * Floating overlay built in code: a dark FrameLayout that holds a fixed-size TextureView for video
 * and a white time label at the bottom. show attaches it to the WindowManager on first use and
 * afterwards only toggles visibility. hide keeps the window attached, while dismiss removes it.
 */
package com.calridex.audiochat.onevone.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.TextureView;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.calridex.audiochat.R;

import tv.zenlemex.core.util.ToastUtil;

/**
 * 通话最小化后的悬浮窗：视频通话显示对方画面，下方是通话时长；点击回到通话页
 */
public class VoiceFloatingView extends FrameLayout {
    private final WindowManager windowManager;
    private final TextureView videoView;
    private final TextView timeView;

    public VoiceFloatingView(Context context) {
        super(context);
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        setBackgroundColor(Color.DKGRAY);
        videoView = new TextureView(context);
        addView(videoView, new LayoutParams(ToastUtil.dpToPx(90), ToastUtil.dpToPx(120)));
        timeView = new TextView(context);
        timeView.setTextColor(Color.WHITE);
        addView(timeView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
    }

    /** type 1 视频、2 语音 */
    public void show(int type) {
        // Type 1 shows the video area; any other value hides it.
        videoView.setVisibility(type == 1 ? VISIBLE : GONE);
        setVisibility(VISIBLE);
        // Attaching only when there is no parent keeps the same view from being added twice.
        if (getParent() == null) {
            // From Android O the overlay window must use TYPE_APPLICATION_OVERLAY, and addView
            // succeeds only if the app holds the overlay permission. FLAG_NOT_FOCUSABLE keeps key
            // input going to the window behind.
            WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
            params.gravity = Gravity.TOP | Gravity.END;
            windowManager.addView(this, params);
        }
    }

    public TextureView getVideoPlayView() {
        return videoView;
    }

    public void setCallTime(String time) {
        timeView.setText(time);
    }

    public void showCallEnded() {
        timeView.setText(R.string.call_floating_ended);
    }

    public void reset() {
        timeView.setText("");
    }

    public boolean isFastClick() {
        return ToastUtil.isFastClick();
    }

    public void hide() {
        setVisibility(GONE);
    }

    public void dismiss() {
        // Guarded, so dismissing twice or before show does nothing.
        if (getParent() != null) {
            windowManager.removeView(this);
        }
    }
}
