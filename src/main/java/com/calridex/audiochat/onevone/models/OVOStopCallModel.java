/*
 * Ended-call payload that OnStopCallResult carries in its data field, with duration and intimacy
 * figures.
 */
package com.calridex.audiochat.onevone.models;

/** 结束的通话：type 0 挂断、1 余额不足、2 违规；extra 为挂断原因（phone、timeout） */
public class OVOStopCallModel {
    public String fromUid;
    public long duration;
    public int intimacy;
    public int intimacyLevel;
    public int nextIntimacy;
    public int type;
    public String extra;
    public int useReward;
}
