/*
 * Runs the incoming side of a one-to-one audio call: it loops a ringtone, shows the caller and
 * lets the user accept or refuse. setupPhoneStateAndPlayer has to run before initPresenter,
 * because initPresenter uses the lateinit playManager. Accepting first needs RECORD_AUDIO. If that
 * permission is permanently denied, a dialog sends the user to settings, and onActivityResult
 * checks again on return. Hangup, a phone call starting, timeout and denial all end in
 * refusePhone, which hands the caller uid to the presenter; onDestroy stops the phone observer and
 * releases the player.
 */
package com.calridex.audiochat.onevone.fragment

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.LifecycleOwner
import com.lormedex.calridex.common.PhoneStateCallback
import com.lormedex.calridex.common.PhoneStateObserver
import com.lormedex.calridex.common.Utils
import com.lormedex.calridex.common.player.PlayManager
import com.lormedex.calridex.common.player.PlayManagerFactory
import com.calridex.audiochat.R
import com.calridex.audiochat.onevone.contract.IncomingContract
import com.calridex.audiochat.onevone.presenter.IncomingPresenter
import com.gj.basemodule.base.BaseKotlinFragment
import com.gj.basemodule.image.ImageLoader
import com.gj.basemodule.ui.dialog.CommonDialog
import com.yanzhenjie.permission.Action
import com.yanzhenjie.permission.AndPermission
import android.widget.ImageView
import android.widget.TextView
import tv.zenlemex.core.util.ToastUtil

open class IncomingFragment : BaseKotlinFragment(), View.OnClickListener, IncomingContract.View {
    override fun getLifecycleOwner(): LifecycleOwner = this.getFragment()
    
    
    /**
     * Each getter looks the view up again on every access. requireView throws once the view is
     * gone, while tvName returns null instead.
     */
    private val btnCallHangup get() = requireView().findViewById<View>(R.id.btnCallHangup)
    private val btnPickup get() = requireView().findViewById<View>(R.id.btnPickup)
    private val tvName get() = view?.findViewById<TextView>(R.id.tvName)
    private val civHead get() = requireView().findViewById<ImageView>(R.id.civHead)
    /**
     * Filled from the fragment arguments in initPresenter; while it is null, acceptCall and
     * refusePhone do nothing.
     */
    private var callerUid: String? = null
    protected lateinit var playManager: PlayManager
    private lateinit var phoneStateObserver: PhoneStateObserver
    override fun setupPhoneStateAndPlayer() {
        playManager= PlayManagerFactory.create(mActivity.applicationContext)
        phoneStateObserver = PhoneStateObserver(object : PhoneStateCallback {
            override fun onPhoneCallStarted() {
                ToastUtil.showToast(R.string.break_by_phonecall)
                // Passes the reason "phone" to the presenter, so this refusal can be told apart
                // from a plain hangup, which passes null.
                refusePhone("phone")
            }
        })
        phoneStateObserver.start()
    }

    private var presenter: IncomingContract.Presenter? = null

    override fun initListeners() {
        btnCallHangup.setOnClickListener(this)
        btnPickup.setOnClickListener(this)
    }

    override fun initPresenter(savedInstanceState: Bundle?) {
        arguments?.let {
            callerUid = it.getString(CallArgKeys.keyUid)
        }

        // The uid passed here may be null, and the auto-play flag comes from the overridable
        // shouldAutoPlay.
        presenter = IncomingPresenter(this,callerUid,shouldAutoPlay())

        // Looping keeps the ringtone going until onDestroy stops and releases the player.
        playManager.run {
            setLooping(true)
            PlayManager.setStreamType(0)
            play(Utils.getAssetFile("call_coming.mp3"))
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_incoming

    override fun onClick(v: View?) {
        // The `!!` throws if a null view is ever passed.
        when (v!!.id) {
            R.id.btnCallHangup -> refusePhone()
            R.id.btnPickup -> requestRecordPermission()
        }
    }

    private fun requestRecordPermission(){
        AndPermission.with(mActivity)
            .runtime()
            .permission(Manifest.permission.RECORD_AUDIO)
            .rationale { _, _, executor -> executor.execute() }
            .onGranted(Action {
                acceptCall()
            })
            .onDenied { list ->
                if (AndPermission.hasAlwaysDeniedPermission(context, list)) {
                    showPermissionDialog()
                } else {
                    refusePhone()
                }
            }.start()
    }

    fun openAppSettings(){
        // The result comes back to onActivityResult under REQUEST_CODE_SETTINGS.
        AndPermission.with(mActivity).runtime().setting().start(REQUEST_CODE_SETTINGS)
    }

    private fun showPermissionDialog(){
        // Not cancelable, so the user must pick either settings or refusal.
        CommonDialog.Builder(mActivity)
            .setCancelable(false)
            .setMessage(R.string.no_audio_permission)
            .setPositiveButton(R.string.go_to_settings)
            .setPositiveListener(View.OnClickListener {
                openAppSettings()
            }).setNegativeButton(View.OnClickListener {
                refusePhone()
            }).build().show()
    }

    fun acceptCall() {
        callerUid?.let {
            // presenter is assigned in initPresenter, so a call before that throws.
            presenter!!.onCallAccepted(it)
        }
    }

    fun refusePhone(reason: String? = null) {
        callerUid?.let {
            presenter!!.onCallRefused(it,reason)
        }

    }
    /**
     * Subclasses override this to hand true to the presenter.
     */
    open fun shouldAutoPlay() = false

    override fun onLazyLoad() {
    }

    override fun onUserJoined(uid: String) {

    }

    override fun onUserLeft(uid: String) {

    }

    override fun closePage() {
        activity?.finish()
    }
    override fun showErrorAndFinish(msg: String) {
        ToastUtil.showMessage(msg)
        activity?.finish()
    }

    open fun getFragment() = this

    open fun showCaller(userName: String, headPic: String) {
        // Returns early when the view no longer exists, so civHead's requireView is not reached.
        tvName ?: return
        ImageLoader.getInstance().display(
            mActivity.applicationContext
            , civHead
            , headPic
        )


        tvName?.text = userName
    }
    override fun onCallTimeout() {
        // The refusal is posted through mHandler rather than run directly in the presenter's
        // callback.
        mHandler.post { refusePhone("timeout") }
    }

    override fun onAcceptCallFailed(msg: String) = showErrorAndFinish(msg)

    override fun onDestroy() {
        super.onDestroy()
        presenter?.onDestroy()
        // phoneStateObserver is lateinit, so this throws if setupPhoneStateAndPlayer never ran.
        phoneStateObserver.stop()

        playManager.stop()
        playManager.release()
    }
    companion object {

        const val REQUEST_CODE_SETTINGS = 170

        /**
         * Stores the uid under CallArgKeys.keyUid, which is the key initPresenter reads back.
         */
        fun create(uid : String) : IncomingFragment {
            val fragment = IncomingFragment()
            val bundle = Bundle()
            bundle.putString(CallArgKeys.keyUid,uid)
            fragment.arguments = bundle
            return fragment
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == REQUEST_CODE_SETTINGS) {
            // Checks again after returning from settings. If the permission is still missing, the
            // request runs again and can reopen the dialog.
            if (AndPermission.hasPermissions(mActivity, Manifest.permission.RECORD_AUDIO)) {
                acceptCall()
            } else {
                requestRecordPermission()
            }
        }
    }
}
