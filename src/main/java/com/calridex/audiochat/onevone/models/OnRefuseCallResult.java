/*
 * A Result whose data is the caller, as an OVORequestCallModel.
 */
package com.calridex.audiochat.onevone.models;

import com.gj.basemodule.model.Result;

/** "cancelCall"：对方取消了呼叫 */
public class OnRefuseCallResult extends Result {
    public OVORequestCallModel data;
}
