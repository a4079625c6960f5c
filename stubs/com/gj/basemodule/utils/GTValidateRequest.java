package com.gj.basemodule.utils;

import android.app.Activity;

import tv.zenlemex.core.log.Logger;

/**
 * Stand-in: the Geetest human-verification step that the backend asks for with error -300.
 * The captcha service can't be had here, so the request is only logged.
 */
public final class GTValidateRequest {
    private static final GTValidateRequest INSTANCE = new GTValidateRequest();

    public static GTValidateRequest getInstance() {
        return INSTANCE;
    }

    public void validate(Activity activity) {
        Logger.warn("GTValidateRequest", "human verification requested on " + activity);
    }
}
