package com.gj.basemodule.base;

/** A page that shows the call's view over itself and hides it when the call ends. */
public interface RefreshableActivity {
    void dismissCallView();
}
