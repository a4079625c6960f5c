/*
 * Shows pinned room messages for the current conversation as floating cards stacked in llContent,
 * sliding each card in from the left and out again. Message objects from RxBus are filtered by
 * target id, and their content is queued and shown through at most two reusable TopMsgFloat views.
 * When a card reports that it was dismissed, it is removed and the next queued content takes its
 * place. handleMessage and showNextMessage rely on the views and ViewModel set up in initViews.
 */
package com.gj.rong.room

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.LayoutTransition
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import com.gj.basemodule.base.BaseKotlinFragment
import com.gj.basemodule.common.RxBus
import com.gj.rong.AppResources
import com.gj.rong.event.RoomMessageEvent
import com.gj.rong.room.message.RoomCustomerAtMessage
import com.gj.rong.room.message.RoomCustomerLowMessage
import com.gj.rong.room.message.RoomCustomerMessage
import tv.zenlemex.core.util.ToastUtil.dpToPx as dpToPixels
import com.gj.rong.widget.TopMsgFloat
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import io.rong.imlib.model.Message
import io.rong.imlib.model.MessageContent
import kotlinx.android.synthetic.main.fragment_top_msg_float.*
import java.util.concurrent.LinkedBlockingQueue
import tv.zenlemex.core.log.Logger

class TopMsgFloatFragment : BaseKotlinFragment(), NextMsgListener {

    /**
     * These two cards are reused for every message, so no more than two are on screen at once.
     */
    private lateinit var view1: TopMsgFloat
    private lateinit var view2: TopMsgFloat
    private lateinit var viewModel: RoomViewModel

    /**
     * The queue is unbounded, so put never blocks. Content waits here until a card is free, and
     * poll returns null when the queue is empty.
     */
    private val messageQueue = LinkedBlockingQueue<MessageContent>()

    override fun getLayoutId(): Int {
        return AppResources.Layout.fragment_top_msg_float
    }


    override fun initViews() {
        super.initViews()
        // The transition animates children added to or removed from llContent, so addView and
        // removeView below play these animations.
        val defaultLayoutTransition = LayoutTransition().apply {
            //该项出现时的动画
            setAnimator(LayoutTransition.APPEARING, createEnterAnimator())
            setDuration(LayoutTransition.APPEARING, 300)
            setStartDelay(LayoutTransition.APPEARING, 0)
            //该项消失时的动画
            setAnimator(LayoutTransition.DISAPPEARING, createExitAnimator())
            setDuration(LayoutTransition.DISAPPEARING, 300)
        }
        llContent.layoutTransition = defaultLayoutTransition

        // The ViewModel is scoped to the activity, so this fragment reads the same target id as
        // others in the same activity.
        viewModel = ViewModelProvider(requireActivity()).get(RoomViewModel::class.java)
        view1 = TopMsgFloat(context!!)
        view1.setNextMsgListener(this)
        view2 = TopMsgFloat(context!!)
        view2.setNextMsgListener(this)
    }

    override fun subscribeMessages() {
        RxBus.getInstance().toObservable(Message::class.java)
                .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(this::handleMessage, ErrorLogConsumer::accept)
    }

    /**
     * 新置顶消息会堆到队列，如果空闲view可用就立即可以显示
     * 当上一条消息离场时会显示
     */
    private fun handleMessage(message: Message?) {
        // Null messages and messages for other conversations are dropped.
        if (message != null && TextUtils.equals(message.targetId, viewModel.getTargetId())) {
            Logger.d(TAG, "有新置顶消息，添加到轮询队列")
            // Content is queued before any display is tried, so it waits for onMessageDismissed
            // when both cards are busy.
            messageQueue.put(message.content)
            showNextMessage()
        }
    }

    /**
     * 显示下一条置顶消息
     */
    private fun showNextMessage() {
        // When no card is free, nothing is polled and the content stays queued.
        getAvailableView()?.let { availableView ->
            Logger.d(TAG, "有空闲view，显示新消息")
            messageQueue.poll()?.let { content ->
                availableView.run {
                    // Removing a child that is not attached does nothing. Removing first means
                    // addView below never gets a view that still has a parent.
                    llContent.removeView(this)
                    // Any other content type sets no data, but the card is still added.
                    when (content) {
                        is RoomCustomerMessage ->
                            setData(content.extra)
                        is RoomCustomerLowMessage ->
                            setData(content.extra)
                        is RoomCustomerAtMessage ->
                            setData(content.extra)
                    }
                }
                val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                // Leaves an 8 dp gap above each card.
                params.topMargin = dpToPixels(8)
                llContent.addView(availableView, params)
            }
        }
    }

    private fun getAvailableView(): TopMsgFloat? {
        return when {
            // view1 is checked first, so it is used when both cards are free.
            view1.isAvailable() -> view1
            view2.isAvailable() -> view2
            else -> null
        }
    }

    /**
     * Forwards a reply made on a card to the room as a RoomMessageEvent.
     */
    override fun sendMessage(userId: String?, userName: String?, text: String?) {
        RxBus.getInstance().send(RoomMessageEvent(userId, userName, text))
    }

    //消息消失会自动显示下一条
    override fun onMessageDismissed(view: View?) {
        // The removal plays the exit animation, and the freed card is then filled from the queue.
        llContent.removeView(view)
        showNextMessage()
    }

    override fun onDestroy() {
        super.onDestroy()
        view1.exit()
        view2.exit()
    }

    /**
     * The target is left null because LayoutTransition sets each appearing child as the target.
     * The child starts 360 dp left of its place, fully transparent.
     */
    @SuppressLint("ObjectAnimatorBinding")
    private fun createEnterAnimator(): Animator {
        val animatorSet = AnimatorSet()
        llContent.translationX
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(null, "translationX", dpToPixels(-360).toFloat(), 0f),
                ObjectAnimator.ofFloat(null, "Alpha", 0f, 1f)
        )
        return animatorSet
    }

    /**
     * This mirrors the enter animation: the child slides 360 dp left while fading out.
     */
    @SuppressLint("ObjectAnimatorBinding")
    private fun createExitAnimator(): Animator {
        val animatorSet = AnimatorSet()
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(null, "translationX", 0f, dpToPixels(-360).toFloat()),
                ObjectAnimator.ofFloat(null, "Alpha", 1f, 0f)
        )
        return animatorSet
    }

    /**
     * Error handler for the RxBus subscription. Under RxJava an error ends the subscription, so no
     * further messages arrive.
     */
    private object ErrorLogConsumer {
        fun accept(e: Throwable) {
            e.printStackTrace()
        }
    }
}
