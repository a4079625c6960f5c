// Stand-in for ViewAnimator (florent37), which no registry serves: one step of the animation.
package com.github.florent37.viewanimator;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class AnimationBuilder {
    private final ViewAnimator animator;
    private final View[] views;
    final List<Animator> animators = new ArrayList<>();
    long duration = 300;

    AnimationBuilder(ViewAnimator animator, View[] views) {
        this.animator = animator;
        this.views = views;
        animator.steps.add(this);
    }

    private AnimationBuilder property(String name, float... values) {
        for (View view : views) animators.add(ObjectAnimator.ofFloat(view, name, values));
        return this;
    }

    public AnimationBuilder scale(float... values) {
        return property("scaleX", values).property("scaleY", values);
    }

    public AnimationBuilder alpha(float... values) {
        return property("alpha", values);
    }

    public AnimationBuilder rotation(float... values) {
        return property("rotation", values);
    }

    public AnimationBuilder pivotX(float pivot) {
        for (View view : views) view.setPivotX(pivot);
        return this;
    }

    public AnimationBuilder pivotY(float pivot) {
        for (View view : views) view.setPivotY(pivot);
        return this;
    }

    public AnimationBuilder duration(long duration) {
        this.duration = duration;
        return this;
    }

    public AnimationBuilder onStop(AnimationListener.Stop stop) {
        animator.onStop = stop;
        return this;
    }

    public AnimationBuilder thenAnimate(View... views) {
        return new AnimationBuilder(animator, views);
    }

    public ViewAnimator start() {
        animator.start();
        return animator;
    }
}
