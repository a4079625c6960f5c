// Stand-in for Tencent's QQ wallet pay SDK (openpay, billing), which cannot be had here.
package com.tencent.mobileqq.openpay.data.base;

/** QQ's answer: retCode 0 is success. */
public class BaseResponse {
    public int retCode;
}
