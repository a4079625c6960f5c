/*
 * Adds a fragment to a container view in one immediate transaction.
 */
package com.gj.basemodule.utils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

public final class FragmentUtils {
    private FragmentUtils() {
    }

    public static void addFragment(FragmentManager manager, Fragment fragment, int containerId) {
        // Runs synchronously and is allowed after state saving, at the cost of the change being
        // lost on restore.
        manager.beginTransaction().add(containerId, fragment).commitNowAllowingStateLoss();
    }
}
