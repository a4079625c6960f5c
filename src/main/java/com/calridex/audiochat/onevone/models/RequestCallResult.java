/*
 * A Result whose data is the incoming caller's OVORequestCallModel.
 */
package com.calridex.audiochat.onevone.models;

import com.gj.basemodule.model.Result;

/** "requestCall"：有人来电 */
public class RequestCallResult extends Result {
    public OVORequestCallModel data;
}
