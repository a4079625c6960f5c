/*
 * A DialogFragment whose whole view is a WebView loading the url from its arguments at the height
 * stored there, so it must be built by newInstance because onCreateView reads both. Load errors go
 * to an optional OnWebListener, and dismissal is forwarded to an optional OnDismissListener after
 * the fragment's own handling.
 */
package com.lormedex.calridex.fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.DialogFragment;

/** 全屏网页弹窗（签到等活动页）；关闭时通知 setOnDismissListener 的监听 */
public class LiveFullWebViewDialog extends DialogFragment {

    public interface OnWebListener {
        void showWebError(String error);

        void handleFamilyCallback(String event, String action, String data);
    }

    private OnWebListener webListener;
    private DialogInterface.OnDismissListener dismissListener;

    /** height：弹窗高度（px），-1 为全屏 */
    public static LiveFullWebViewDialog newInstance(String url, int height) {
        LiveFullWebViewDialog dialog = new LiveFullWebViewDialog();
        Bundle args = new Bundle();
        args.putString("url", url);
        args.putInt("height", height);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WebView webView = new WebView(inflater.getContext());
        // A negative height such as -1 gives MATCH_PARENT; any other value, 0 included, is taken
        // as pixels, so 600 makes the view 600 px tall.
        webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                getArguments().getInt("height") < 0 ? ViewGroup.LayoutParams.MATCH_PARENT : getArguments().getInt("height")));
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // Only the error's description is passed on; the listener is read when the error
                // arrives, so one set after the view is created still receives it.
                if (webListener != null) webListener.showWebError(String.valueOf(error.getDescription()));
            }
        });
        webView.loadUrl(getArguments().getString("url"));
        return webView;
    }

    public boolean isShowing() {
        // False before the dialog exists and after it is gone.
        return getDialog() != null && getDialog().isShowing();
    }

    public void setWebListener(OnWebListener webListener) {
        this.webListener = webListener;
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (dismissListener != null) dismissListener.onDismiss(dialog);
    }
}
