/*
 * Stand-in for ARouter's @Route (com.alibaba:arouter-annotation). The real ARouter builds its route
 * table at compile time and finds it by scanning the APK's dex files, which a JVM/Robolectric run does
 * not have; this stand-in's ARouter instead scans the compiled classes for this annotation at init.
 * Kept at run time so that the path can be read by reflection.
 */
package com.alibaba.android.arouter.facade.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Marks an Activity, Fragment or IProvider as the destination of a route path such as "/chat/Foo". */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface Route {
    /** The route path, "/group/name". */
    String path();
}
