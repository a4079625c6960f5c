/*
 * Declares one private static LeakCanary RefWatcher field and no methods.
 */
package com.gj.basemodule.common;

import com.squareup.leakcanary.RefWatcher;

public class AppUtils {
    private static RefWatcher mRefWatcher;
}
