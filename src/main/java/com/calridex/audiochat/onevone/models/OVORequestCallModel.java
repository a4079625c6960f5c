/*
 * Caller payload shared by RequestCallResult, OnRefuseCallResult and
 * CallRepository.getRequestCall.
 */
package com.calridex.audiochat.onevone.models;

/** 呼叫方：uid、通话类型（0 视频）、昵称 */
public class OVORequestCallModel {
    public int uid;
    public int type;
    public String nickname;
}
