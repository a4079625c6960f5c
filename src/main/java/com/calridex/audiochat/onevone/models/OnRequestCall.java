/*
 * A Result that holds the call-request outcome in an OnRequestCallData field.
 */
package com.calridex.audiochat.onevone.models;

import com.gj.basemodule.model.Result;

/** "onRequestCall"：发起呼叫的结果，errno 0 成功、101 余额不足 */
public class OnRequestCall extends Result {
    public OnRequestCallData data;
}
