// Stand-in for JVerification (JiGuang carrier one-tap login), which cannot be had here.
package cn.jiguang.verifysdk.api;

import android.content.Context;
import android.view.View;

/** A click on one of the app's extra buttons on the one-tap page. */
public interface JVerifyUIClickCallback {
    void onClicked(Context context, View view);
}
