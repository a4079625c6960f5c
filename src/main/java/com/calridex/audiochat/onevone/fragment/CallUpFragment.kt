/*
 * Shows an outgoing call and plays a looping waiting tone until the call ends. initData creates a
 * CallUpPresenter in audio or video mode, reads the uid from the arguments and starts the call
 * with it. The hang-up button, the presenter's timeout callback and an incoming phone call all end
 * the call through refusePhone, each with its own reason. initMembers must run before initData and
 * onDestroy, because playManager and phoneStateObserver are lateinit.
 */
package com.calridex.audiochat.onevone.fragment

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import com.lormedex.calridex.common.PhoneStateCallback
import com.lormedex.calridex.common.PhoneStateObserver
import com.lormedex.calridex.common.Utils
import com.lormedex.calridex.common.player.PlayManager
import com.lormedex.calridex.common.player.PlayManagerFactory
import com.calridex.audiochat.AppResources
import com.calridex.audiochat.onevone.contract.CallContract
import com.calridex.audiochat.onevone.presenter.CallUpPresenter
import com.gj.basemodule.base.BaseKotlinFragment
import com.gj.basemodule.image.ImageLoader
import com.gj.basemodule.ui.widget.CornerImageView
import tv.zenlemex.core.util.AppUtil
import tv.zenlemex.core.util.ToastUtil

/**
 * 呼出的界面
 */
open class CallUpFragment : BaseKotlinFragment(), View.OnClickListener, CallContract.View {
    /**
     * Subclasses that override getHostFragment change which fragment's lifecycle is returned here.
     */
    override fun provideLifeCycleOwner(): LifecycleOwner {
        return getHostFragment() as LifecycleOwner
    }

    /**
     * False here, so the presenter runs in audio mode unless a subclass overrides this.
     */
    open val isVideoMode: Boolean
        get() = false


    /**
     * Stays null when the arguments carry no uid; refusePhone then does not notify the presenter.
     */
    private var uid: String? = null
    private var presenter: CallContract.Presenter? = null
    protected lateinit var playManager: PlayManager
    open fun getHostFragment(): CallUpFragment = this

    override fun getLayoutRes(): Int = AppResources.LayoutRes.fragment_call_up

    /**
     * Both lateinit fields are set here; initData and onDestroy would throw if they were not set
     * first.
     */
    override fun initMembers() {
        playManager = PlayManagerFactory.create(mActivity.applicationContext)
        // An incoming phone call ends this call with the reason "phone".
        phoneStateObserver = PhoneStateObserver(object : PhoneStateCallback {
            override fun onPhoneCall() {
                ToastUtil.showToast(AppResources.StringRes.break_by_phonecall)
                refusePhone("phone")
            }
        })
        phoneStateObserver.register()
    }

    override fun initListeners() {
        view!!.findViewById<Button>(AppResources.IdRes.btnCallHangup).setOnClickListener(this)
    }

    override fun initWidgets() {

    }

    override fun initData(bundle: Bundle?) {
        // The presenter is created before the uid is read, so the cast below always sees a
        // CallUpPresenter.
        presenter = CallUpPresenter(this@CallUpFragment, isVideoMode)
        bundle?.let {
            uid = it.getString(CallArgKeys.keyUid)
        }
        // Without a uid in the bundle, onCallAccepted is never called.
        uid?.let {
            (presenter as CallUpPresenter).onCallAccepted(it)
        }

        PlayManager.setStreamType(0)
        // Looping keeps the waiting tone playing until onDestroy releases the player.
        playManager.setLooping(true)
        playManager.play(Utils.getAssetFile("call_wating.mp3"))

    }

    override fun onClick(view: View?) {
        when (view?.id) {
            AppResources.IdRes.btnCallHangup -> {
                // A null reason separates a manual hang-up from the "phone" and "timeout" cases.
                refusePhone(null)
            }
            else -> {

            }
        }
    }

    override fun onCallTimeout() {
        // The toast and the refusal are posted to mHandler instead of running inside the callback.
        mHandler.post {
            ToastUtil.showToast(AppResources.StringRes.callup_timeout)
            refusePhone("timeout")
        }

    }

    /**
     * The presenter is notified whenever a uid exists, but the activity closes only while the app
     * is in the foreground.
     */
    open fun refusePhone(reason: String? = null) {
        uid?.let {
            presenter?.onRefuse(it, reason)
        }
        if (!AppUtil.isBackground(ToastUtil.getContext())) {
            activity?.finish()
        }
    }

    override fun onCallRequestFailed(msg: String) = showError(msg)

    /**
     * Shuts down the presenter, the player and the phone observer; each lateinit must have been
     * set by initMembers.
     */
    override fun onDestroy() {
        super.onDestroy()
        presenter?.onDestroy()
        playManager.release()
        phoneStateObserver.unregister()
    }

    private lateinit var phoneStateObserver: PhoneStateObserver

    override fun showError(msg: String) {
        ToastUtil.showToast(msg)
        activity?.finish()
    }

    open fun showUserInfo(userName: String, headPic: String) {
        // Returns early when there is no view, so neither the avatar nor the name is touched.
        if (null == view?.findViewById<TextView>(AppResources.IdRes.tvName)) {
            return
        }
        val imageLoader = ImageLoader.getInstance()
        imageLoader.loadImage(
            mActivity.applicationContext,
            view!!.findViewById<CornerImageView>(AppResources.IdRes.civHead),
            headPic
        )
        view!!.findViewById<TextView>(AppResources.IdRes.tvName).text = userName
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        /**
         * initData later reads the uid that is stored in the arguments here.
         */
        fun newInstance(uid: String): CallUpFragment {
            val fragment = CallUpFragment()
            val bundle = Bundle()
            bundle.putString(CallArgKeys.keyUid, uid)
            fragment.arguments = bundle
            return fragment
        }
    }
}
