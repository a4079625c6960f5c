package com.gj.basemodule.common;

/** Values shared by the modules. */
public final class Constants {
    /** 包号：接在应用名后，客服据此区分渠道包 */
    public static final String PACKAGE_ID = "1";

    private Constants() {
    }
}
