/*
 * A Result whose data field holds the ended call as an OVOStopCallModel.
 */
package com.calridex.audiochat.onevone.models;

import com.gj.basemodule.model.Result;

/** "stopCall" / "onStopCall"：通话结束 */
public class OnStopCallResult extends Result {
    public OVOStopCallModel data;
}
