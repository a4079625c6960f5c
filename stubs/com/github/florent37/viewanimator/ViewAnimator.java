// Stand-in for ViewAnimator (florent37), which no registry serves: runs the steps one after another
// with the platform's ObjectAnimators.
package com.github.florent37.viewanimator;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class ViewAnimator {
    final List<AnimationBuilder> steps = new ArrayList<>();
    AnimationListener.Stop onStop;

    public static AnimationBuilder animate(View... views) {
        return new AnimationBuilder(new ViewAnimator(), views);
    }

    void start() {
        List<Animator> sets = new ArrayList<>();
        for (AnimationBuilder step : steps) {
            AnimatorSet set = new AnimatorSet();
            set.playTogether(step.animators);
            set.setDuration(step.duration);
            sets.add(set);
        }
        AnimatorSet all = new AnimatorSet();
        all.playSequentially(sets);
        all.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (onStop != null) onStop.onStop();
            }
        });
        all.start();
    }
}
