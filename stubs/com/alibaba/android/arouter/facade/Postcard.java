/*
 * Stand-in for ARouter's Postcard (com.alibaba:arouter-api), whose route table can't be built here.
 * A route path and its extras, made by ARouter.getInstance().build(path); navigation() hands it to
 * the stand-in ARouter, which starts the Activity or returns the provider that the path's @Route
 * class names. Only the members the app calls, and what ARouter reads back.
 */
package com.alibaba.android.arouter.facade;

import android.app.Activity;
import android.os.Bundle;

import com.alibaba.android.arouter.launcher.ARouter;

/** A navigation request to one route path, carrying the extras given to the destination. */
public final class Postcard {
    private final String path;
    private final Bundle extras = new Bundle();

    public Postcard(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    /** The extras of the Activity's Intent. */
    public Bundle getExtras() {
        return extras;
    }

    public Postcard withString(String key, String value) {
        extras.putString(key, value);
        return this;
    }

    public Postcard withInt(String key, int value) {
        extras.putInt(key, value);
        return this;
    }

    public Postcard withBoolean(String key, boolean value) {
        extras.putBoolean(key, value);
        return this;
    }

    /**
     * Goes to the route: starts an Activity (returns null) or returns the provider; null, with
     * "no route for path" logged, when no class has the path.
     */
    public Object navigation() {
        return ARouter.getInstance().navigation(null, this, -1);
    }

    /** As {@link #navigation()}, from the given Activity; an Activity route is started for a result when requestCode >= 0. */
    public Object navigation(Activity activity, int requestCode) {
        return ARouter.getInstance().navigation(activity, this, requestCode);
    }
}
