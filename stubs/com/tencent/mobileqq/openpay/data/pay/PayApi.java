// Stand-in for Tencent's QQ wallet pay SDK (openpay, billing), which cannot be had here.
package com.tencent.mobileqq.openpay.data.pay;

import android.text.TextUtils;

/** A QQ wallet payment request, signed by the app's server. */
public class PayApi {
    public String appId;
    public String serialNumber;
    public String callbackScheme;
    public String tokenId;
    public String pubAcc;
    public String pubAccHint;
    public String nonce;
    public String bargainorId;
    public String sig;
    public String sigType;
    public long timeStamp;

    /** Every field QQ needs is there (pubAcc and its hint may be empty). */
    public boolean checkParams() {
        for (String required : new String[]{appId, serialNumber, callbackScheme, tokenId, nonce, bargainorId, sig, sigType}) {
            if (TextUtils.isEmpty(required)) return false;
        }
        return timeStamp > 0;
    }
}
