/*
 * Shows one video-date clip full screen with its owner's profile, plays it on a looping Tencent
 * VOD player, and offers a paid video call. launch packs either a VideoDateBean or a bare play URL
 * into the intent. initView reads them back, fills the header and price, builds the cache config
 * and starts the player when a URL exists. Player events set firstFrameShown, which decides
 * whether taps on the video and the play overlay in onPause and onResume take effect. The call
 * button asks for microphone and camera permission before CallManager starts a call, and an
 * EventBus subscription re-renders the price until onDestroy unregisters it.
 */
package com.zenlemex.chatapp.match.activity

import android.Manifest
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.lormedex.calridex.events.MainEvent
import com.calridex.audiochat.onevone.common.CallManager
import com.gj.basemodule.base.BaseMFragmentActivity
import com.gj.basemodule.image.ImageLoadCallback
import com.gj.basemodule.image.ImageLoader
import com.gj.basemodule.model.UserInfoConfig
import com.gj.basemodule.ui.dialog.CommonDialog
import com.gj.basemodule.utils.PermissionUtils
import com.zenlemex.chatapp.friends.model.VideoDateBean
import com.zenlemex.chatapp.friends.otheruser.activity.OtherInfoActivity
import com.zenlemex.login.model.MFConfig
import com.tencent.rtmp.ITXVodPlayListener
import com.tencent.rtmp.TXVodPlayConfig
import com.tencent.rtmp.TXVodPlayer
import com.axiaodiao.moyouquliao.R
import com.yanzhenjie.permission.Action
import com.yanzhenjie.permission.AndPermission
import com.yanzhenjie.permission.Rationale
import com.yanzhenjie.permission.RequestExecutor
import kotlinx.android.synthetic.main.activity_video_date_detail.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import tv.zenlemex.core.util.ToastUtil

class VideoDateDetailActivity : BaseMFragmentActivity() {
    private lateinit var listener: ITXVodPlayListener
    private lateinit var config: TXVodPlayConfig
    /**
     * Null until startPlayer runs, which happens only when videoUrl is non-empty; every use is
     * null-safe, so a page without a video stays static.
     */
    private var player: TXVodPlayer? = null
    private var videoUrl: String? = null
    /**
     * Set only when the intent carried a bean; null means URL-only mode, which hides the profile
     * and call areas and turns the call, head-tap and price logic into no-ops.
     */
    private var dateBean: VideoDateBean? = null
    /**
     * Built once by showPermissionDialog and then reused, so the message text is fixed by the
     * first call.
     */
    private var permissionDialog: CommonDialog? = null
    /**
     * Becomes true on event 2004 and false on the four listed error events; while it is false,
     * taps on the video are ignored and the overlay is never shown.
     */
    private var firstFrameShown: Boolean = false

    companion object {
        private const val EXTRA_DATA_KEY: String = "extra_data"
        private const val VIDEO_URL_KEY: String = "key_video_url"

        @JvmStatic
        fun launch(context: Context, dateBean: VideoDateBean? = null, playUrl: String? = null) {
            // Returns silently on a rapid second tap so that two detail pages are not stacked.
            if (ToastUtil.isFastDoubleClick()) return

            val intent = Intent(context, VideoDateDetailActivity::class.java)
            val bundle = Bundle()
            // Both extras are always written, even when null; a null bean comes back as null in
            // initView and selects URL-only mode.
            bundle.putParcelable(EXTRA_DATA_KEY, dateBean)
            bundle.putString(VIDEO_URL_KEY, playUrl)
            intent.putExtras(bundle)
            context.startActivity(intent)
        }
    }

    override fun initView() {
        val bundle = intent.extras
        if (bundle != null) {
            val bean = bundle.getParcelable<VideoDateBean>(EXTRA_DATA_KEY)
            if (bean != null) {
                dateBean = bean

                // In bean mode the URL comes only from bean.video, and the VIDEO_URL_KEY extra is
                // ignored even if launch supplied one.
                videoUrl = bean.video
                if (!TextUtils.isEmpty(bean.headPic)) {
                    // The callback receives this activity directly; it sets both head views and
                    // then loads the background image.
                    ImageLoader.getInstance().load(mActivity, bean.headPic, HeadImageCallback(bean, this))
                } else {
                    civHead.setImageResource(R.drawable.bg_user_default)
                    ivHead.setImageResource(com.axiaodiao.moyouquliao.R.drawable.bg_head_default)
                }
                tvName.text = bean.nickname
                tvCity.text = bean.location
                tvGender.text = bean.age.toString()
                refreshPrice()
            } else {
                // Defaults to an empty string, so a missing extra leaves the player uncreated.
                videoUrl = bundle.getString(VIDEO_URL_KEY, "")
                rlInfo.visibility = View.INVISIBLE
                vSave.visibility = View.INVISIBLE
                ivBack.visibility = View.VISIBLE
                ivClose.visibility = View.GONE
                // The first-frame handler changes the layout only when a bean exists, so URL-only
                // mode sets its black background here, up front.
                rlRoot.setBackgroundColor(resources.getColor(com.calridex.videolive.R.color.black))
            }
        }

        // Must be assigned before startPlayer, because the player reads this lateinit field
        // through setConfig; it is built even when there is no URL.
        config = TXVodPlayConfig()
        val dataDir = ToastUtil.getContext().filesDir
        // Clips are cached in a videoCache folder under the app's files directory, capped at 20
        // items.
        config.setCacheFolderPath(dataDir.absolutePath + "/videoCache")
        config.setMaxCacheItems(20)
        // TextUtils.isEmpty is true for both null and an empty string, so either one leaves player
        // null.
        if (!TextUtils.isEmpty(videoUrl)) {
            startPlayer()
        }
    }

    override fun initListener() {
        ivClose.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
        ivBack.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })

        ivPlay.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Hides the overlay and resumes; when no player exists, the null-safe call does
                // nothing.
                ivPlay.visibility = View.GONE
                player?.resume()
            }
        })

        civHead.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Ignores double taps and URL-only mode; a null or empty uid also blocks opening
                // the profile.
                if (ToastUtil.isFastDoubleClick() || dateBean == null || TextUtils.isEmpty(dateBean!!.uid)) return
                OtherInfoActivity.start(mActivity, dateBean!!.uid)
            }
        })

        txcVideoView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Taps before the first frame, or after an error event has cleared the flag, do
                // nothing, so the overlay never appears over a loading or failed clip.
                if (!firstFrameShown) return

                // The overlay's visibility doubles as the paused state: visible means paused, so
                // each tap toggles between pausing and resuming.
                if (ivPlay.visibility != View.VISIBLE) {
                    ivPlay.visibility = View.VISIBLE
                    player?.pause()
                    txcVideoView?.onPause()
                } else {
                    ivPlay.visibility = View.GONE
                    player?.resume()
                }
            }
        })

        vSave.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (dateBean != null && !ToastUtil.isFastDoubleClick()) {
                    // Calling oneself is refused before any permission prompt appears.
                    if (TextUtils.equals(UserInfoConfig.getInstance().id, dateBean!!.uid)) {
                        ToastUtil.showToast(com.axiaodiao.moyouquliao.R.string.can_not_call_self)
                        return
                    }

                    // A call already in progress blocks a new one; the permission request runs
                    // only when no call is active.
                    if (CallManager.getInstance().isCalling) {
                        ToastUtil.showToast(com.calridex.videolive.R.string.calling_please_again_later)
                    } else {
                        AndPermission.with(this@VideoDateDetailActivity)
                                .runtime()
                                .permission(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA)
                                .rationale(object : Rationale<List<String>> {
                                    override fun showRationale(context: Context?, data: List<String>?, executor: RequestExecutor?) {
                                        onRationale(context, data, executor)
                                    }

                                    // Shows the settings dialog, then continues the request
                                    // through the executor, so the dialog and the system prompt
                                    // can both appear.
                                    private fun onRationale(context: Context?, permissions: List<String>?, executor: RequestExecutor?) {
                                        showPermissionDialog(ToastUtil.getString(com.lormedex.calridex.R.string.call_no_mic_camera_permission))
                                        executor?.execute()
                                    }
                                }).onGranted(object : Action<List<String>> {
                                    override fun onAction(data: List<String>?) {
                                        onGranted(data)
                                    }

                                    private fun onGranted(permissions: List<String>?) {
                                        // From API 23 on, the grant reported by AndPermission is
                                        // enough; below that, PermissionUtils checks camera and
                                        // microphone again, and if either check fails no call
                                        // starts and no message appears.
                                        if (Build.VERSION.SDK_INT > 22) {
                                            // dateBean was checked for non-null by the click
                                            // guard, and it is assigned only in initView.
                                            CallManager.getInstance().startCall(this@VideoDateDetailActivity, dateBean!!.uid, 2)
                                        } else {
                                            if (PermissionUtils.hasCameraPermission() && PermissionUtils.hasMicPermission()) {
                                                CallManager.getInstance().startCall(this@VideoDateDetailActivity, dateBean!!.uid, 2)
                                            }
                                        }
                                    }

                                }).onDenied(object : Action<List<String>> {
                                    override fun onAction(data: List<String>?) {
                                        onDenied(data)
                                    }

                                    // A denial shows the same dialog as the rationale, pointing
                                    // the user to the app's settings.
                                    private fun onDenied(permissions: List<String>?) {
                                        showPermissionDialog(ToastUtil.getString(com.lormedex.calridex.R.string.call_no_mic_camera_permission))
                                    }
                                })
                                .start()
                    }
                }
            }

        })
    }

    override fun initData(savedInstanceState: Bundle?) {
        // Paired with unregister in onDestroy, so MainEvent refreshes stop once the page is
        // destroyed.
        EventBus.getDefault().register(this)
    }

    override fun onPause() {
        super.onPause()
        // Pauses both the player and the video view; the overlay then marks the clip as paused so
        // that a tap resumes it.
        player?.pause()
        txcVideoView?.onPause()

        if (player != null) {
            if (firstFrameShown) {
                ivPlay.visibility = View.VISIBLE
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Playback is not resumed automatically; if the player is stopped and a frame has already
        // been shown, the overlay stays visible until the user taps play.
        if (player != null) {
            if (!player!!.isPlaying) {
                if (firstFrameShown) {
                    ivPlay.visibility = View.VISIBLE
                }
            }
        }
    }

    override fun initExtra() {

    }

    /**
     * Does nothing in URL-only mode. With vdReward on, the button shows the reward label and a
     * second line with the coin cost; with it off, the cost goes into the button label and the
     * second line is hidden. For example, coin 30 with vdReward off passes "30" as the argument of
     * start_video_date.
     */
    private fun refreshPrice() {
        if (dateBean != null) {
            if (MFConfig.getInstance().vdReward) {
                tvSave.text = getString(com.axiaodiao.moyouquliao.R.string.start_video_date_one_minute_reward)
                tvSaveSpend.text = getString(com.axiaodiao.moyouquliao.R.string.start_video_date_one_minute_reward_spend, dateBean!!.coin.toString())
                tvSaveSpend.visibility = View.VISIBLE
            } else {
                tvSave.text = getString(com.axiaodiao.moyouquliao.R.string.start_video_date, dateBean!!.coin.toString())
                tvSaveSpend.visibility = View.GONE
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMainEvent(mainEvent: MainEvent) {
        refreshPrice()
    }

    override fun getLayoutId() = com.axiaodiao.moyouquliao.R.layout.activity_video_date_detail

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        // Playback stops before the video view is destroyed and before super.onDestroy runs.
        player?.stopPlay(true)
        txcVideoView?.onDestroy()
        super.onDestroy()
    }

    private fun startPlayer() {
        // Creates a new player on each call; initView calls this at most once.
        player = TXVodPlayer(this)
        listener = object : ITXVodPlayListener {
            override fun onNetStatus(vodPlayer: TXVodPlayer?, status: Bundle?) {
            }

            // Events not listed in the when block are ignored.
            override fun onPlayEvent(vodPlayer: TXVodPlayer?, playEvent: Int, bundle: Bundle) {
                // error events clear the flag, 2004 marks the start of playback
                when (playEvent) {
                    -2305 -> {
                        firstFrameShown = false
                    }
                    -2303 -> {
                        firstFrameShown = false
                    }
                    -2307 -> {
                        firstFrameShown = false
                    }
                    -2301 -> {
                        firstFrameShown = false
                    }
                    2004 -> {
                        firstFrameShown = true

                        // Only in bean mode are the head and background images hidden to reveal
                        // the video on a black backdrop.
                        if (dateBean != null) {
                            ivHead.visibility = View.GONE
                            ivBg.visibility = View.GONE
                            rlRoot.setBackgroundColor(resources.getColor(com.calridex.videolive.R.color.black))
                        }
                    }
                }
            }
        }

        // The config, view and listener are attached before startPlay; with auto-play and loop on,
        // the clip starts once it loads and repeats until it is paused or stopped.
        player!!.run {
            setConfig(this@VideoDateDetailActivity.config)
            setRenderMode(1)
            setRenderRotation(0)
            setPlayerView(txcVideoView)
            setVodListener(this@VideoDateDetailActivity.listener)
            setLoop(true)
            setMute(false)
            setAutoPlay(true)

            startPlay(videoUrl)
        }
    }

    /**
     * Keeps a direct reference to the activity to reach its views; onLoadStarted and onLoadFailed
     * both fall back to the default head images.
     */
    private class HeadImageCallback(val bean: VideoDateBean, val activity: VideoDateDetailActivity) : ImageLoadCallback {
        override fun onLoadFailed(e: Exception?, errorDrawable: Drawable?) {
            activity.civHead.setImageResource(R.drawable.bg_user_default)
            activity.ivHead.setImageResource(com.axiaodiao.moyouquliao.R.drawable.bg_head_default)
        }

        override fun onLoadStarted(placeholder: Drawable?) {
            activity.civHead.setImageResource(R.drawable.bg_user_default)
            activity.ivHead.setImageResource(com.axiaodiao.moyouquliao.R.drawable.bg_head_default)
        }

        /**
         * A null drawable leaves the defaults set in onLoadStarted in place; the background still
         * loads from the same headPic, using the default head as both placeholder and error image.
         */
        override fun onLoadSuccess(drawable: Drawable?) {
            if (drawable != null) {
                activity.civHead.setImageDrawable(drawable)
                activity.ivHead.setImageDrawable(drawable)
            }
            ImageLoader.getInstance().display(activity.mActivity, activity.ivBg, bean.headPic,
                    com.axiaodiao.moyouquliao.R.drawable.bg_head_default, com.axiaodiao.moyouquliao.R.drawable.bg_head_default)
        }

        override fun onLoadCleared(placeholder: Drawable?) {
        }
    }

    private fun showPermissionDialog(text: String) {
        if (permissionDialog == null) {
            permissionDialog = CommonDialog.Builder(mActivity)
                    .setMessage(text)
                    .setStyle(3)
                    .setPositiveText(com.lormedex.calridex.R.string.go_to_settings)
                    .setPositiveClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            // Opens the app's permission settings page, passing 0 as the request
                            // code.
                            AndPermission.with(mActivity).runtime().setting().start(0)
                        }
                    })
                    .setNegativeClickListener(VideoCallToastClick)
                    .build()
        }
        // Skips showing while the dialog is already up, so repeated rationale and denial callbacks
        // do not stack it.
        if (!permissionDialog!!.isShowing) {
            permissionDialog!!.show()
        }
    }

    /**
     * A single shared listener: the negative button only shows a toast about the missing
     * microphone and camera permission.
     */
    private object VideoCallToastClick : View.OnClickListener {
        override fun onClick(v: View?) {
            ToastUtil.showToast(com.lormedex.calridex.R.string.call_no_mic_camera_toast)
        }

    }
}
