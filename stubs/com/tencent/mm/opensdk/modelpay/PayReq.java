// Stand-in for the WeChat open SDK's pay (billing), which cannot be had here.
package com.tencent.mm.opensdk.modelpay;

/** A WeChat payment request, signed by the app's server. */
public class PayReq {
    public String appId;
    public String partnerId;
    public String prepayId;
    public String packageValue;
    public String nonceStr;
    public String timeStamp;
    public String sign;
}
