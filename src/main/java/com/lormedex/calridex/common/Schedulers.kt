package com.lormedex.calridex.common

import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers

/** The main (UI) thread's scheduler. */
val ui: Scheduler
    get() = AndroidSchedulers.mainThread()
