// Stand-in for ViewAnimator (florent37), which no registry serves: the members the app calls.
package com.github.florent37.viewanimator;

public interface AnimationListener {
    interface Stop {
        void onStop();
    }
}
