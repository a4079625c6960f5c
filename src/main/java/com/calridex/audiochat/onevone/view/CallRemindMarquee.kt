/*
 * Cycles reminder strings through a marquee. Each string slides in 360 dp from the right while
 * fading in, rests 2 s, scrolls, rests 2 s, then slides out to the left while fading out before
 * the next one starts. setup must run first because it fills the lateinit fields. Each string is
 * removed from the list once shown, so the loop ends when the list is empty.
 */
package com.calridex.audiochat.onevone.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.view.View
import android.view.animation.LinearInterpolator
import com.gj.basemodule.ui.widget.MarqueeTextView
import tv.zenlemex.core.util.ToastUtil

/**
 * 通话提醒文字轮播
 */
class CallRemindMarquee {
    private lateinit var marqueeLayout: View
    private lateinit var marqueeTextView: MarqueeTextView
    private lateinit var callRemind: MutableList<String>

    /**
     * The caller's list is kept and drained in place; an empty list makes callRemind[0] throw
     * here.
     */
    fun setup(marqueeLayout: View, marqueeTextView: MarqueeTextView, list: MutableList<String>) {
        this.marqueeLayout = marqueeLayout
        this.marqueeTextView = marqueeTextView
        this.callRemind = list
        showText(this.callRemind[0])
    }

    private fun showText(text: String) {
        marqueeTextView.text = text
        marqueeTextView.setOffset(0f)
        // Dropping the shown text makes callRemind[0] the next reminder when the exit animation
        // ends.
        callRemind.removeAt(0)
        val alpha = PropertyValuesHolder.ofFloat("alpha", 0f, 1f)
        val translateX = PropertyValuesHolder.ofFloat("translationX", ToastUtil.dp2px(360f), 0f)
        val objectAnimator = ObjectAnimator.ofPropertyValuesHolder(marqueeLayout, alpha, translateX)
        objectAnimator.duration = 1000
        objectAnimator.interpolator = LinearInterpolator()
        objectAnimator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator?) {
                // Holds the arrived text still for 2 s before it starts scrolling.
                marqueeLayout.postDelayed(fun() {
                    startCycle()
                }, 2000)
            }
        })
        objectAnimator.start()
    }

    private fun startCycle() {
        // The lambda passed to startScroll is the scroll's completion callback; 2 s after it, the
        // layout slides 360 dp left and fades to alpha 0.
        marqueeTextView.startScroll(fun() {
            marqueeLayout.postDelayed(fun() {
                val alpha = PropertyValuesHolder.ofFloat("alpha", 1f, 0f)
                val translateX = PropertyValuesHolder.ofFloat("translationX", 0f, -ToastUtil.dp2px(360f))
                val objectAnimator = ObjectAnimator.ofPropertyValuesHolder(marqueeLayout, alpha, translateX)
                objectAnimator.duration = 1000
                objectAnimator.interpolator = LinearInterpolator()
                objectAnimator.addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator?) {
                        // Stops once every reminder is used; the layout then stays off-screen at
                        // alpha 0.
                        if (callRemind.isNotEmpty()) {
                            showText(callRemind[0])
                        }
                    }
                })
                objectAnimator.start()
            }, 2000)
        })
    }

}
