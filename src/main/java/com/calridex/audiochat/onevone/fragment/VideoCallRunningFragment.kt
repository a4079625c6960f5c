/*
 * Runs the in-call video screen: it binds the local and remote camera streams to a large and a
 * small TextureView through CallManager, and shows a colored cover over whichever window has its
 * stream turned off. The presenter keeps the call flags (swapped windows, camera on, front camera,
 * remote video on); each user action flips a presenter flag first, then pushes the new value to
 * CallManager and refreshes the buttons and covers. Gift playback and gift panel child fragments
 * are added into their containers, and opening the panel changes the speaker state. A
 * CleanerHandler hides the control group 10 seconds after it is shown. onStop turns the camera off
 * during a call, onStart rebinds and reapplies the presenter's camera choice, and onDestroyView
 * stops the preview and cancels the hide timer.
 */
package com.calridex.audiochat.onevone.fragment

import android.os.Bundle
import android.os.Handler
import android.view.TextureView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import com.alibaba.android.arouter.launcher.ARouter
import com.calridex.audiochat.R
import com.calridex.audiochat.onevone.common.CallManager
import com.calridex.audiochat.onevone.contract.CallContract
import com.calridex.audiochat.onevone.call.CallTarget
import com.calridex.audiochat.onevone.presenter.VideoCallRunningPresenter
import com.gj.basemodule.common.Constants
import com.gj.basemodule.listener.CallGiftPanel
import com.gj.basemodule.listener.GiftPanelListener
import com.gj.basemodule.route.service.ChatNormalService
import com.gj.basemodule.ui.widget.MovableFrameLayout
import com.gj.basemodule.utils.FragmentUtils
import com.gyf.immersionbar.ImmersionBar
import com.logger.core.Toaster
import org.greenrobot.eventbus.EventBus
import tv.zenlemex.core.log.Logger
import tv.zenlemex.core.util.ToastUtil

class VideoCallRunningFragment : CallingFragment() {
    /**
     * Created in initData and cancelled in onDestroyView, so onDestroyView relies on initData
     * having run first.
     */
    private lateinit var cleanerHandler: CleanerHandler
    override fun getLayoutId(): Int {
        return R.layout.fragment_video_call_running
    }

    override fun initViews() {
        super.initViews()
        updateVideoCovers()
        initImmersionBar()
    }

    fun initImmersionBar() {
        ImmersionBar.with(this).navigationBarColor(R.color.white).titleBar(R.id.topView, false)
            .transparentStatusBar().init()
    }

    /**
     * Assigned in initWidgets; the gift button and onBackPressed read it, so they must only run
     * after initWidgets.
     */
    private lateinit var giftPanel: CallGiftPanel
    override fun initWidgets(savedInstanceState: Bundle?) {
        super.initWidgets(savedInstanceState)

        // The fragment is added only when the container is empty, so a child fragment already
        // present there is reused rather than stacked twice.
        if (childFragmentManager.findFragmentById(R.id.containerGiftPlay) == null) {
            FragmentUtils.addFragment(
                    childFragmentManager,
                    ARouter.getInstance().navigation(ChatNormalService::class.java)
                            .getGiftPlayFragment(uid),
                    R.id.containerGiftPlay
            )
        }

        var fragment = childFragmentManager.findFragmentById(R.id.containerGiftPanel)
        if (fragment == null) {
            fragment = ARouter.getInstance().navigation(ChatNormalService::class.java)
                .getGiftPanelFragment(uid)
            FragmentUtils.addFragment(childFragmentManager, fragment, R.id.containerGiftPanel)
        }
        // The panel fragment must implement CallGiftPanel, or this cast throws ClassCastException.
        giftPanel = fragment as CallGiftPanel
        giftPanel.setListener(object : GiftPanelListener {
            override fun onPanelStateChanged(open: Boolean) {
                // An open panel maps to speaker state 1 and a closed one to 0.
                setSpeakerState(if (open) 1 else 0)
            }
        })


        // A null uid is stored as an empty string, the same value onDestroyView resets it to.
        currentUid = uid?: ""

        // The CallTarget event goes out 500 ms later on `handler`, carrying the uid or an empty
        // string when it is null.
        handler.postDelayed({
            // 延迟通知
            EventBus.getDefault().post(CallTarget(uid?: ""))
        }, 500)
    }

    override fun initData() {
        super.initData()
        Toaster.log("进入了通话中的页面....")

        // The task hides the control group; scheduling it right away starts the 10-second
        // countdown as soon as the screen opens.
        cleanerHandler = CleanerHandler {
            requireView().findViewById<Group>(R.id.groupClean).visibility =
                View.GONE
        }.apply {
            schedule()
        }

        // Only CallManager's camera is switched off here; the presenter's camera flag stays as it
        // was, so the button below still shows the user's own choice.
        if (presenter.isCallActive()) {
            Toaster.log("通话中关闭相机了....")
            pauseCall()
        }
        updateCameraButton()

        // Tapping the large view toggles the controls: hiding them cancels the countdown, and
        // showing them restarts the full 10 seconds.
        requireView().findViewById<TextureView>(R.id.textureViewLarge).setOnClickListener {
            if (requireView().findViewById<Group>(R.id.groupClean).isShown) {

                requireView().findViewById<Group>(R.id.groupClean).visibility =
                    View.GONE
                cleanerHandler.cancel()
            } else {
                requireView().findViewById<Group>(R.id.groupClean).visibility =
                    View.VISIBLE
                cleanerHandler.schedule()
            }

        }
    }



    override fun createPresenter(): CallContract.CallPresenter {
        return VideoCallRunningPresenter(this)
    }

    override fun initListeners() {
        requireView().findViewById<ImageView>(R.id.ivHandUp).setOnClickListener {
            hangUp()
        }
        requireView().findViewById<ImageView>(R.id.ivCameraEnable).setOnClickListener {
            toggleCamera()
        }
        requireView().findViewById<ImageView>(R.id.ivCameraSwitch).setOnClickListener {
            switchCamera()
        }
        requireView().findViewById<ImageView>(R.id.ivSmall).setOnClickListener {
            presenter.minimize()
        }
        requireView().findViewById<TextView>(R.id.tvReport).setOnClickListener {
            // Opens the report screen for this uid with the video-date report type, using request
            // code 0.
            ARouter.getInstance().build("/chat/ReportActivity")
                .withString(
                    "report_id",
                    uid
                )
                .withString(
                    "report_type",
                    Constants.COMMON_REPORT_TYPE_VIDEO_DATE
                )
                .navigation(activity, 0)
        }
        // The swap flag must flip before rebinding, because localTexture and remoteTexture read it
        // on each access to pick the large or small view.
        requireView().findViewById<MovableFrameLayout>(R.id.movableLayout).setOnClickListener {
            presenter.setSwapped(!presenter.isSwapped())
            bindLocalVideo()
            bindRemoteVideo()
            updateVideoCovers()
        }
        requireView().findViewById<TextView>(R.id.tvRecharge).setOnClickListener {
            recharge()
        }
        requireView().findViewById<ImageView>(R.id.ivGift).setOnClickListener {
            presenter.onGiftClicked()

            giftPanel.show()
        }
    }

    private fun bindRemoteVideo() {
        CallManager.getInstance().setRemoteRender(remoteTexture)
    }



    private fun switchCamera() {
        // The flag flips first, so CallManager and the toast both see the new value; for example,
        // front true becomes false, and the back-camera toast is shown.
        presenter.setFrontCamera(!presenter.isFrontCamera())
        CallManager.getInstance().setFrontCamera(presenter.isFrontCamera())
        if (presenter.isFrontCamera()) {
            ToastUtil.showToast(
                    R.string.turn_to_front_camera
            )
        } else {
            ToastUtil.showToast(
                    R.string.turn_to_back_camera
            )
        }
    }


    /**
     * The button offers the opposite action: with the camera on it shows the close icon and the
     * close-camera text.
     */
    private fun updateCameraButton() {
        requireView().findViewById<ImageView>(R.id.ivCameraEnable)
            .setBackgroundResource(
                if (presenter.isCameraEnabled()) R.drawable.btn_camera_close_selector else R.drawable.btn_camera_open_selector
            )
        requireView().findViewById<TextView>(R.id.tvCameraEnable).text = ToastUtil.getString(
            if (presenter.isCameraEnabled()) R.string.close_camera else R.string.open_camera
        )
    }

    private fun toggleCamera() {
        // Turning the camera on rebinds the local render; turning it off stops the local preview.
        // The covers are refreshed last, so they match the new flag.
        presenter.setCameraEnabled(!presenter.isCameraEnabled())
        CallManager.getInstance().setCameraEnabled(presenter.isCameraEnabled())
        updateCameraButton()
        ToastUtil.showToast(
            if (presenter.isCameraEnabled()) R.string.camera_opened else R.string.camera_closed
        )
        if (presenter.isCameraEnabled()) {
            bindLocalVideo()
        } else {
            stopPreview()
        }
        updateVideoCovers()
    }

    /**
     * The local stream sits in the small window only when swapped, and the remote stream only when
     * not swapped. For example, unswapped with the camera off and remote on, the big cover turns
     * black and shows, and the small cover is hidden.
     */
    private fun updateVideoCovers() {
        setCoverVisibility(presenter.isCameraEnabled(), presenter.isSwapped(), true)
        setCoverVisibility(presenter.isRemoteVideoEnabled(), !presenter.isSwapped(), false)
    }

    /**
     * Callers pass opposite smallWindow values for local and remote, so each of the two cover
     * views is set by exactly one call.
     */
    private fun setCoverVisibility(
        enabled: Boolean, smallWindow: Boolean, isLocal: Boolean
    ) {
        if (enabled) {
            if (smallWindow) {
                requireView().findViewById<View>(R.id.coverSmall).visibility = View.GONE
            } else {
                requireView().findViewById<View>(R.id.coverBig).visibility = View.GONE
            }
        } else {
            // Local and remote covers get different background colors, so an empty window shows
            // whose stream is off.
            val color = ToastUtil.getColor(
                if (isLocal) R.color.black else R.color.a_bg_color_333333
            )
            if (smallWindow) {
                requireView().findViewById<View>(R.id.coverSmall).setBackgroundColor(color)
                requireView().findViewById<View>(R.id.coverSmall).visibility = View.VISIBLE
            } else {
                requireView().findViewById<View>(R.id.coverBig).setBackgroundColor(color)
                requireView().findViewById<View>(R.id.coverBig).visibility = View.VISIBLE
            }
        }
    }

    /**
     * When play is true, only the remote render target is reset; otherwise CallManager is asked to
     * play streamID into the remote view.
     */
    override fun playVideoStream(streamID: String, play: Boolean) {
        Logger.d(TAG, "startPlayVideo haveStream : $play")
        if (play) {
            CallManager.getInstance().setRemoteRender(remoteTexture)
        } else {
            CallManager.getInstance().playRemoteStream(
                    streamID, remoteTexture
            )
        }
    }

    private fun bindLocalVideo() {
        CallManager.getInstance().setLocalRender(localTexture)
    }

    /**
     * Resolved on every read from the current swap flag: unswapped gives the large view, swapped
     * gives the small one.
     */
    private val localTexture: TextureView
        get() = if (presenter.isSwapped()) requireView().findViewById<TextureView>(R.id.textureViewSmall) else requireView().findViewById<TextureView>(
            R.id.textureViewLarge
        )

    /**
     * Always the opposite view of localTexture.
     */
    private val remoteTexture: TextureView
        get() = if (presenter.isSwapped()) requireView().findViewById<TextureView>(R.id.textureViewLarge) else requireView().findViewById<TextureView>(
            R.id.textureViewSmall
        )

    private fun stopPreview() {
        Toaster.log("通话中，停止预览")
        CallManager.getInstance().stopLocalPreview()
    }

    override fun setTimerText(text: String?) {
        // The text is set inside post, so this can be called from any thread; view is checked
        // again inside the runnable because it may be gone by the time it runs.
        view?.findViewById<TextView>(R.id.tvTimer)?.post {
            view?.findViewById<TextView>(R.id.tvTimer)?.text = text
        }
    }




    /**
     * Set in onStop and read in onStart to tell whether the camera was switched off by a stop
     * during the call.
     */
    private var stoppedDuringCall: Boolean = false

    override fun onStop() {
        super.onStop()
        if (CallManager.getInstance().isInCall() && !requireActivity().isFinishing) { // 最小化关页时不关相机
            stoppedDuringCall = true
            pauseCall()
        }
    }

    override fun onStart() {
        super.onStart()
        // The camera may be forced on here, but applyCameraState below sets it again from the
        // presenter flag. For example, if the user had turned the camera off, it ends up off.
        if (presenter.isCallActive()) {
            if (stoppedDuringCall) CallManager.getInstance().setCameraEnabled(true)
            presenter.setStopped(false)
        }
        bindLocalVideo()
        applyCameraState()
    }

    private fun applyCameraState() {
        CallManager.getInstance().setCameraEnabled(presenter.isCameraEnabled())
    }

    override fun onPreviewToggled(enable: Boolean) {
        // The enable value is inverted into the remote-video flag, then the covers are redrawn.
        presenter.setRemoteVideoEnabled(!enable)
        updateVideoCovers()
    }


    // 在destroy界面做清理工作
    override fun onDestroyView() {
        super.onDestroyView()
        // Cancelling the timer keeps the hide task from calling requireView after the view is
        // destroyed, which would throw IllegalStateException.
        stopPreview()
        currentUid = ""

        cleanerHandler.cancel()
    }

    override fun onBackPressed(): Boolean {
        // Hiding the panel does not consume the back press; the result always comes from super.
        if (giftPanel.isShowing()) {
            giftPanel.hide()
        }
        return super.onBackPressed()
    }

    /**
     * Only CallManager's camera changes, not the presenter flag, which lets onStart restore the
     * user's choice.
     */
    private fun pauseCall() {
        CallManager.getInstance().setCameraEnabled(false)
    }

    override fun onSessionEvent(event: String?, errorMsg: String?) {}

    /**
     * A one-shot delayed task that posts itself on the looper of the thread that constructs it.
     * schedule removes any pending post before posting again, so only one countdown is pending at
     * a time.
     */
    class CleanerHandler(private val task: () -> Unit) : Handler(), Runnable {
        private var cancelled = false
        fun schedule() {
            cancelled = false
            removeCallbacks(this)
            postDelayed(this, DELAY_MS)
        }

        fun cancel() {
            cancelled = true
            removeCallbacks(this)
        }

        override fun run() {
            // The flag also stops the task when run is called after cancel.
            if (cancelled) return
            task.invoke()
        }

        companion object {
            // 10 秒后执行任务
            private const val DELAY_MS = 10_000L
        }
    }

    companion object {

        // 当前视频通话对象的 uid，界面销毁时清空
        @JvmField
        var currentUid: String = ""

        /**
         * roomId, startTime and isCallee must be non-null, or a NullPointerException is thrown;
         * userName and headPic may be null.
         */
        fun newInstance(
            uid: String,
            userName: String?,
            headPic: String?,
            roomId: Int?,
            startTime: Long?,
            isCallee: Boolean?
        ): VideoCallRunningFragment {
            return VideoCallRunningFragment().apply {
                arguments = Bundle().apply {
                    putString(keyUid, uid)
                    putString(keyUserName, userName)
                    putString(keyHeadPic, headPic)
                    putInt(
                        keyRoomId, roomId?: throw NullPointerException()
                    )
                    putLong(keyStartTime, startTime?: throw NullPointerException())
                    putBoolean(keyIsCallee, isCallee?: throw NullPointerException())
                }
            }
        }
    }
}
