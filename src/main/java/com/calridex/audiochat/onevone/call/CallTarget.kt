package com.calridex.audiochat.onevone.call

/**
 * 通话目标
 */
class CallTarget(val uid: String)
