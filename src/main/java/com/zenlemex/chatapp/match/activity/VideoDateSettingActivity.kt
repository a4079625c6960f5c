/*
 * Shows the user's video-dating video setting and lets them pick a new local video and submit it
 * with a cover image taken from that video. Two view-model streams drive the screen: the saved
 * setting from loadSetting and the locally chosen path, which arrives as a VideoPathEvent over
 * EventBus and is passed to setVideoPath. Save reads a cover frame from the chosen file, writes it
 * as a JPEG, shows a spinning progress dialog and submits. Dismissing that dialog calls
 * cancelSubmit. The EventBus registration in initWidgets is paired with the unregister in
 * onDestroy.
 */
package com.zenlemex.chatapp.match.activity

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.alibaba.android.arouter.launcher.ARouter
import com.axiaodiao.moyouquliao.R
import com.gj.basemodule.base.BaseMFragmentActivity
import com.gj.basemodule.image.ImageLoader
import com.gj.basemodule.ui.widget.CornerImageView
import com.gj.basemodule.utils.BitmapUtils
import com.zenlemex.chatapp.R as ChatR
import com.zenlemex.chatapp.dynamic.DynamicFileUtils
import com.zenlemex.chatapp.events.VideoPathEvent
import com.zenlemex.chatapp.friends.model.VideoDateSettingBean
import com.zenlemex.chatapp.match.VideoDateSettingViewModel
import com.zenlemex.chatapp.match.api.VideoDateApi
import com.zenlemex.login.model.MFConfig
import com.tencent.ugc.TXVideoInfoReader

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import tv.zenlemex.core.util.ToastUtil

//视频交友-我的视频页面
class VideoDateSettingActivity : BaseMFragmentActivity() {
    /**
     * Created lazily by showProgressDialog and set back to null on dismiss, so each later save
     * builds a new dialog.
     */
    private var progressDialog: AlertDialog? = null
    /**
     * Assigned in initWidgets; setEventsListeners and onMainEvent read it, so they must run after
     * initWidgets or the lateinit access throws.
     */
    private lateinit var viewModel: VideoDateSettingViewModel

    private var feeConfig: MFConfig.FeeConfig? = null

    companion object {
        @JvmStatic
        fun start(context: Context) {
            // Ignores a second tap that comes too quickly, so two copies of the screen are not
            // opened.
            if (ToastUtil.isFastDoubleClick()) return
            context.startActivity(Intent(context, VideoDateSettingActivity::class.java))
        }
    }

    override fun getLayoutRes(): Int {
        return R.layout.activity_video_date_setting
    }

    override fun initWidgets() {
        findViewById<TextView>(ChatR.id.tvTitle).text = getString(R.string.video_dating_set)
        // Registers this activity so onMainEvent receives chosen video paths; onDestroy undoes it.
        EventBus.getDefault().register(this)
        viewModel = ViewModelProvider(this).get(VideoDateSettingViewModel::class.java)
        // Fills the getSetting stream that is observed in setEventsListeners.
        viewModel.loadSetting()
    }

    override fun setEventsListeners() {
        // The add and change buttons both open the picker, and the result comes back through
        // onMainEvent.
        findViewById<TextView>(ChatR.id.tvAddVideo).setOnClickListener {
            if (ToastUtil.isFastDoubleClick()) return@setOnClickListener
            viewModel.pickVideo(this)
        }
        findViewById<TextView>(ChatR.id.tvChangeVideo).setOnClickListener {
            if (ToastUtil.isFastDoubleClick()) return@setOnClickListener
            viewModel.pickVideo(this)
        }
        findViewById<TextView>(ChatR.id.tvSave).setOnClickListener {
            if (ToastUtil.isFastDoubleClick()) return@setOnClickListener
            val path = viewModel.getVideoPath().value
            // Save does nothing until a video has been chosen; the path observer also keeps the
            // button disabled while the path is empty.
            if (TextUtils.isEmpty(path)) {
                return@setOnClickListener
            }
            showProgressDialog()
            // The cover is the frame that TXVideoInfoReader reports for the chosen file.
            val bitmap =
                TXVideoInfoReader.getInstance(mActivity).getVideoFileInfo(path).coverImage
            val saveFile =
                BitmapUtils.saveBitmapTo(bitmap, DynamicFileUtils.getSaveDir(), "cover.jpg", 80)
            val coverImg = saveFile.absolutePath
            // The path is non-empty here because of the check above.
            viewModel.submit(this, path!!, coverImg, object : VideoDateApi.SubmitCallback {
                override fun onSuccess() {
                    // dismissProgressDialog also fires the dialog's dismiss listener, so
                    // cancelSubmit runs after a success too.
                    dismissProgressDialog()
                    finish()
                }

                override fun onFailure(code: String?, msg: String?) {
                    // On failure the screen stays open and the chosen path is kept, so the user
                    // can press save again.
                    ToastUtil.showToast(R.string.video_submit_failed)
                    dismissProgressDialog()
                }
            })
        }
        viewModel.getSetting().observe(this, object : Observer<VideoDateSettingBean> {
            override fun onChanged(bean: VideoDateSettingBean) {
                // An empty video_url means no saved video, so only the add button is shown.
                if (TextUtils.isEmpty(bean.video_url)) {
                    findViewById<TextView>(ChatR.id.tvStatus).visibility = View.GONE
                    findViewById<TextView>(ChatR.id.tvAddVideo).visibility = View.VISIBLE
                    findViewById<TextView>(ChatR.id.tvChangeVideo).visibility =
                        View.GONE
                    findViewById<ImageView>(ChatR.id.ivPlay).visibility = View.GONE
                } else {
                    // The status label is made visible only for status 0; for other statuses its
                    // visibility is left as it was.
                    if (bean.status == 0) {
                        findViewById<TextView>(ChatR.id.tvStatus).visibility = View.VISIBLE
                    }
                    findViewById<TextView>(ChatR.id.tvAddVideo).visibility = View.GONE
                    findViewById<TextView>(ChatR.id.tvChangeVideo).visibility =
                        View.VISIBLE
                    findViewById<ImageView>(ChatR.id.ivPlay).visibility = View.VISIBLE
                    // Tapping the preview opens the detail screen with the saved remote URL.
                    findViewById<RelativeLayout>(ChatR.id.rlVideo).setOnClickListener {
                        VideoDateDetailActivity.launch(
                            mActivity,
                            null,
                            bean.video_url
                        )
                    }
                }
                findViewById<TextView>(ChatR.id.tvStatus).text =
                    when (bean.status) {
                        0 -> getString(R.string.to_be_reviewed)
                        -1 -> getString(R.string.review_failed)
                        1 -> getString(R.string.review_passed)
                        else -> getString(R.string.to_be_reviewed)
                    }
                // The remote cover is loaded only when a URL exists, with the default head image
                // as the fallback.
                if (!TextUtils.isEmpty(bean.img_url)) {
                    ImageLoader.getInstance()
                        .load(
                            mActivity,
                            findViewById<CornerImageView>(ChatR.id.ivVideo),
                            bean.img_url,
                            0,
                            R.drawable.bg_head_default
                        )
                }
                findViewById<TextView>(ChatR.id.tvVideoPrice).text =
                    ToastUtil.getString(R.string.video_data_price, bean.video_fee)
            }
        })
        viewModel.getVideoPath().observe(this, object : Observer<String> {
            override fun onChanged(path: String?) {
                // A newly chosen local video has not been reviewed, so the status label is hidden
                // whatever the saved setting said.
                findViewById<TextView>(ChatR.id.tvStatus).visibility = View.GONE
                if (TextUtils.isEmpty(path)) {
                    findViewById<TextView>(ChatR.id.tvAddVideo).visibility = View.VISIBLE
                    findViewById<TextView>(ChatR.id.tvChangeVideo).visibility =
                        View.GONE
                    findViewById<ImageView>(ChatR.id.ivPlay).visibility = View.GONE
                    findViewById<TextView>(ChatR.id.tvSave).isEnabled = false
                } else {
                    findViewById<TextView>(ChatR.id.tvAddVideo).visibility = View.GONE
                    findViewById<TextView>(ChatR.id.tvChangeVideo).visibility =
                        View.VISIBLE
                    findViewById<ImageView>(ChatR.id.ivPlay).visibility = View.VISIBLE
                    findViewById<TextView>(ChatR.id.tvSave).isEnabled = true
                    // Reads the file again to check that it is a readable video and to get its
                    // cover frame.
                    val info =
                        TXVideoInfoReader.getInstance(mActivity)
                            .getVideoFileInfo(path)
                    // An unreadable file turns save off again, even though the branch above had
                    // just enabled it.
                    if (info == null) {
                        findViewById<TextView>(ChatR.id.tvSave).isEnabled = false
                        ToastUtil.showToast(R.string.choose_video_error)
                        return
                    }
                    findViewById<CornerImageView>(ChatR.id.ivVideo).setImageBitmap(info.coverImage)
                    findViewById<RelativeLayout>(ChatR.id.rlVideo).setOnClickListener {
                        // Previews the local file through the router with type 1 and no delete
                        // button.
                        ARouter.getInstance().build("/chat/SelectedVideoActivity")
                            .withString("path", path)
                            .withInt("type", 1)
                            .withBoolean("showDelete", false)
                            .navigation()
                    }
                }
            }
        })
        findViewById<RelativeLayout>(ChatR.id.rlBack).setOnClickListener {
            finish()
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
        feeConfig = MFConfig.getInstance().feeConfig
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMainEvent(event: VideoPathEvent) {
        // Sends both a null and an empty path to the view model as null.
        if (event.path.isNullOrEmpty()) {
            viewModel.setVideoPath(null)
        } else {
            viewModel.setVideoPath(event.path)
        }
    }

    override fun onDestroy() {
        // Stops receiving events and clears the view model before the base class tears down.
        EventBus.getDefault().unregister(this)
        viewModel.clear()
        super.onDestroy()
    }

    private fun showProgressDialog() {
        // createProgressDialog already shows the dialog, so the isShowing check only shows a
        // dialog that exists but is hidden.
        if (progressDialog == null) {
            progressDialog = createProgressDialog(mActivity)
        }
        if (!progressDialog!!.isShowing) {
            progressDialog!!.show()
        }
    }

    private fun dismissProgressDialog() {
        if (progressDialog != null && progressDialog!!.isShowing) {
            val view =
                progressDialog!!.findViewById<ImageView>(com.calridex.videolive.R.id.dialog_progress_iv)
            // Stops the rotation before dismissing, and the field is cleared so the next save
            // creates a new dialog.
            view.clearAnimation()
            progressDialog!!.dismiss()
            progressDialog = null
        }
    }

    private fun createProgressDialog(activity: Activity): AlertDialog {
        val dialog = AlertDialog.Builder(activity, com.calridex.videolive.R.style.BaseAlertDialog).create()
        val inflater = activity.layoutInflater
        val window = dialog.window!!
        window.setBackgroundDrawableResource(com.calridex.videolive.R.drawable.transparent_background)
        dialog.setView(inflater.inflate(com.calridex.videolive.R.layout.dialog_progress, null))
        // The dialog is shown before its views are looked up, because an AlertDialog creates its
        // content views when it is first shown.
        dialog.show()
        dialog.setCanceledOnTouchOutside(false)
        // Touching outside cannot close it, but back can, and that dismiss goes through the
        // listener below and cancels the submit.
        dialog.setCancelable(true)
        dialog.setOnDismissListener(object : DialogInterface.OnDismissListener {
            override fun onDismiss(dialogInterface: DialogInterface?) {
                viewModel.cancelSubmit()
            }
        })
        val image = dialog.findViewById<ImageView>(com.calridex.videolive.R.id.dialog_progress_iv)
        val animation = AnimationUtils.loadAnimation(activity, com.calridex.videolive.R.anim.rotate_clockwise)
        // A linear interpolator keeps the spinner turning at an even speed, with no slowing at the
        // start or end of each turn.
        val lin = LinearInterpolator() // 设置插值器
        animation.interpolator = lin
        image.startAnimation(animation) // 开始动画
        return dialog
    }
}
