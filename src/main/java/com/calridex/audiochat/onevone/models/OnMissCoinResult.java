package com.calridex.audiochat.onevone.models;

import com.gj.basemodule.model.Result;

/** "onMissCoin"：通话中余额不足，msg 为提示 */
public class OnMissCoinResult extends Result {
}
