/*
 * Wraps the ongoing call in a Result; getData returns the public data field.
 */
package com.calridex.audiochat.onevone.models;

import com.gj.basemodule.model.Result;

/** "onCallResume" / "onAcceptCall"：进行中的通话 */
public class OnCallResumeResult extends Result {
    public OnCallResume data;

    public OnCallResume getData() {
        return data;
    }
}
