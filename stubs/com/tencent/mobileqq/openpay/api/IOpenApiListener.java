// Stand-in for Tencent's QQ wallet pay SDK (openpay, billing), which cannot be had here.
package com.tencent.mobileqq.openpay.api;

import com.tencent.mobileqq.openpay.data.base.BaseResponse;

public interface IOpenApiListener {
    void onOpenResponse(BaseResponse response);
}
