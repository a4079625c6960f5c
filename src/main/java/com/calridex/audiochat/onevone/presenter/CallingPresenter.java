/*
 * Backs the in-call screen by forwarding call state and audio controls to the CallManager
 * singleton and mapping its speaker and mic flags onto view icons and toasts. Construction clears
 * the call-finished flag and calls initCall; startCall then sets the room, starts the call and, if
 * already connected, syncs both icons. Speaker toggling is skipped while setSpeakerEnabled has
 * recorded an earphone. minimize posts a CallTimer event that CallService handles by showing its
 * floating window. Camera, swap and remote-video flags are kept only in this presenter.
 */
package com.calridex.audiochat.onevone.presenter;

import com.calridex.audiochat.R;
import com.calridex.audiochat.onevone.common.CallManager;
import com.calridex.audiochat.onevone.contract.CallContract;
import com.calridex.audiochat.onevone.call.CallTimer;
import com.calridex.audiochat.onevone.helper.CallHelper;

import org.greenrobot.eventbus.EventBus;

import org.jetbrains.annotations.Nullable;

import tv.zenlemex.core.log.Logger;
import tv.zenlemex.core.util.ToastUtil;

public class CallingPresenter extends OVOBasePresenter implements CallContract.CallPresenter {

    public static final String TAG = "CallingPresenter";

    private CallContract.IconView view;

    private boolean earphoneActive;

    private boolean swapped;
    /**
     * Read once from CallManager when the presenter is built; setFrontCamera and setCameraEnabled
     * later change only these local copies, not CallManager.
     */
    private boolean frontCamera = CallManager.getInstance().isFrontCamera();
    private boolean cameraEnabled = CallManager.getInstance().isCameraEnabled();
    private boolean remoteVideoEnabled = true;
    private boolean stopped;

    public CallingPresenter(CallContract.IconView view) {
        super(view);
        this.view = view;

        // Clearing the finished flag before initCall readies CallManager for a new call whenever
        // this presenter is constructed.
        CallManager.getInstance().setCallFinished(false);
        CallManager.getInstance().initCall();
    }

    @Override
    public void showCallError(int errorno, @Nullable String msg) {
        CallHelper.sendCallError(errorno, msg);
    }

    @Override
    public void showCallState(int state) {
        CallManager.getInstance().setCallState(state);
    }

    public void setRoomId(long roomId) {
        // A zero room id is ignored, so whatever room CallManager already holds is kept.
        if (0 != roomId) {

            CallManager.getInstance().setRoomId(roomId);
        }
    }

    /**
     * 发起通话
     * @param roomId
     */
    @Override
    public void startCall(String uid, boolean isCallee, long roomId) {
        setRoomId(roomId);
        // 开始通话
        CallManager.getInstance().startCall(uid, isCallee);

        // Icons are synced here only when the connection is already up right after startCall
        // returns.
        if (CallManager.getInstance().isConnected()) {
            updateSpeakerButton();
        }

    }

    /**
     *  Button状态
     */
    private void updateSpeakerButton() {
        //免提
        if (CallManager.getInstance().isSpeakerOn()) {
            //现在切换到话机状态，按钮没被点中状态
            view.setHandsFreeIcon(R.drawable.btn_chat_nohandsfree_selector);
        } else {
            //免提状态，按钮被点中状态
            view.setHandsFreeIcon(R.drawable.btn_chat_handsfree_selector);
        }
        //静音
        if (CallManager.getInstance().isMicOn()) {
            // Button设为静音状态
            view.setMicIcon(R.drawable.btn_chat_novoice_selector);
        } else {
            // Mic off shows the voice selector, the same mapping toggleMic uses, so both paths
            // display matching icons.
            view.setMicIcon(R.drawable.btn_chat_voice_selector);
        }
    }

    @Override
    public void setSpeakerEnabled(boolean enabled) {
        // Stored even when earphone blocking is off; toggleSpeaker reads it to drop taps while an
        // earphone is connected.
        this.earphoneActive = enabled;

        // isEarphoneBlocked returns false in this class, so this check passes unless a subclass
        // overrides it; only enabled == false then refreshes the hands-free icon.
        if (!isEarphoneBlocked()) {
            if (enabled) {
                // no needs to do when earphone is connected
            } else {
                updateHandsFreeIcon();
            }
        }
    }

    /**
     * 更改Button状态 话机/免提
     */
    private void updateHandsFreeIcon() {
        // The speaker flag written in each branch is the value just read, so CallManager's state
        // stays the same and only the icon follows it.
        if (CallManager.getInstance().isSpeakerOn()) {
            //现在切换到话机状态，按钮没被点中状态
            view.setHandsFreeIcon(R.drawable.btn_chat_nohandsfree_selector);
            CallManager.getInstance().setSpeakerOn(true);
        } else {
            //免提状态，按钮被点中状态
            view.setHandsFreeIcon(R.drawable.btn_chat_handsfree_selector);
            CallManager.getInstance().setSpeakerOn(false);
        }
    }

    @Override
    public void toggleMic() {
        // 设置成静音状态或取消
        CallManager.getInstance().setMicOn(!CallManager.getInstance().isMicOn());

        // Icon and toast follow the value read back after the flip, e.g. mic on → setMicOn(false)
        // → voice selector and the call_mic_close toast.
        if (CallManager.getInstance().isMicOn()) {
            // Button设为静音状态
            view.setMicIcon(R.drawable.btn_chat_novoice_selector);
            ToastUtil.showToast(R.string.call_mic_open);
        } else {
            view.setMicIcon(R.drawable.btn_chat_voice_selector);
            ToastUtil.showToast(R.string.call_mic_close);
        }
    }

    @Override
    public void onReject() {
        // no needs todo
    }

    /**
     * 话机/免提模式切换
     */
    @Override
    public void toggleSpeaker() {
        // While an earphone is reported, the tap is only logged; speaker state, icon and toast are
        // left untouched.
        if (earphoneActive) {
            com.orhanobut.logger.Logger.d("点击免提时，由于有耳机被过滤了");
            return;
        } else {
            CallManager.getInstance().setSpeakerOn(!CallManager.getInstance().isSpeakerOn());

            if (CallManager.getInstance().isSpeakerOn()) {//免提
                ToastUtil.showToast(R.string.call_speaker_open);

                //现在切换到话机状态，按钮没被点中状态
                view.setHandsFreeIcon(R.drawable.btn_chat_nohandsfree_selector);
            } else {//话机
                //免提状态，按钮被点中状态
                view.setHandsFreeIcon(R.drawable.btn_chat_handsfree_selector);
                ToastUtil.showToast(R.string.call_speaker_close);
            }
        }

        // Re-applies the icon from CallManager's current speaker flag, which by now matches the
        // value set above.
        updateHandsFreeIcon();
    }

    /**
     * Hook for subclasses to block the speaker refresh in setSpeakerEnabled; this class never
     * blocks.
     */
    protected boolean isEarphoneBlocked() {
        return false;
    }

    @Override
    public void onDestroy() {
        Logger.i(TAG, "onDestroy ------ ");
        super.onDestroy();
    }

    @Override
    public void onStart() {

    }

    @Override
    public boolean isCallActive() {
        return CallManager.getInstance().isCallActive();
    }

    /** 最小化：CallService 显示悬浮窗，通话页关闭 */
    @Override
    public void minimize() {
        // CallService subscribes to CallTimer on the main thread and responds by showing the
        // floating call window.
        EventBus.getDefault().post(new CallTimer());
    }

    @Override
    public void onGiftClicked() {
        Logger.i(TAG, "onGiftClicked");
    }

    @Override
    public boolean isSwapped() {
        return swapped;
    }

    @Override
    public void setSwapped(boolean swapped) {
        this.swapped = swapped;
    }

    @Override
    public boolean isFrontCamera() {
        return frontCamera;
    }

    @Override
    public void setFrontCamera(boolean front) {
        this.frontCamera = front;
    }

    @Override
    public boolean isCameraEnabled() {
        return cameraEnabled;
    }

    @Override
    public void setCameraEnabled(boolean enabled) {
        this.cameraEnabled = enabled;
    }

    @Override
    public boolean isRemoteVideoEnabled() {
        return remoteVideoEnabled;
    }

    @Override
    public void setRemoteVideoEnabled(boolean enabled) {
        this.remoteVideoEnabled = enabled;
    }

    @Override
    public void setStopped(boolean stopped) {
        this.stopped = stopped;
    }

}
