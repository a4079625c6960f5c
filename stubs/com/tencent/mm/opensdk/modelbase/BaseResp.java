// Stand-in for the WeChat open SDK's pay (billing), which cannot be had here.
package com.tencent.mm.opensdk.modelbase;

/** WeChat's answer: errCode 0 paid, -1 failed, -2 cancelled. */
public class BaseResp {
    public int errCode;
}
