// Stand-in for Tencent's QQ wallet pay SDK (openpay, billing), which cannot be had here.
package com.tencent.mobileqq.openpay.api;

import android.content.Context;

public final class OpenApiFactory {
    private OpenApiFactory() {
    }

    public static IOpenApi getInstance(Context context, String appId) {
        return new IOpenApi(context);
    }
}
