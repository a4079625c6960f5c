/*
 * Switches one page between a loading spinner, an empty message, an error message with a retry
 * button, and whatever children it was inflated with. The constructor adds its three state views
 * first; showState then walks all children, shows the one that matches state and treats every
 * other child as content. A retry click returns to loading before it calls the listener, so the
 * spinner shows while the caller reloads.
 */
package com.gj.basemodule.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.gj.basemodule.R;

/**
 * A page that shows one of: a loading wheel (state 0, the first), the empty view (1), the error view
 * with a retry button (2), or its own children, the content (3).
 */
public class SuperLoadingLayout extends FrameLayout {

    public static final int STATE_LOADING = 0;
    public static final int STATE_EMPTY = 1;
    public static final int STATE_ERROR = 2;
    public static final int STATE_CONTENT = 3;

    public interface OnRetryListener {
        void onRetry();
    }

    private final View loadingView;
    private final View emptyView;
    private final View errorView;
    /**
     * Starts at loading, so a new layout shows the spinner until setState is called.
     */
    private int state = STATE_LOADING;
    private OnRetryListener onRetryListener;

    public SuperLoadingLayout(Context context) {
        this(context, null);
    }

    public SuperLoadingLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SuperLoadingLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadingView = new ProgressBar(context);
        addView(loadingView, centered());

        TextView emptyText = new TextView(context);
        emptyText.setText(R.string.basemodule_loading_empty);
        emptyView = emptyText;
        addView(emptyView, centered());

        LinearLayout errorGroup = new LinearLayout(context);
        errorGroup.setOrientation(LinearLayout.VERTICAL);
        errorGroup.setGravity(Gravity.CENTER_HORIZONTAL);
        TextView errorText = new TextView(context);
        errorText.setText(R.string.basemodule_loading_error);
        errorGroup.addView(errorText);
        Button retryButton = new Button(context);
        retryButton.setText(R.string.basemodule_loading_retry);
        retryButton.setOnClickListener(v -> retry());
        errorGroup.addView(retryButton);
        errorView = errorGroup;
        addView(errorView, centered());
        showState();
    }

    private static LayoutParams centered() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
    }

    /**
     * XML children are added after the constructor has run, so this second showState hides them
     * unless the state is already content.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        showState();
    }

    /** 1 shows the empty view, 2 the error view with its retry button, 3 the content. */
    public void setState(int state) {
        // Rejects anything outside 0..3; setState(4), for instance, throws instead of leaving
        // every child hidden.
        if (state < STATE_LOADING || state > STATE_CONTENT) {
            throw new IllegalArgumentException("unknown state " + state);
        }
        this.state = state;
        showState();
    }

    /** Runs when the retry button of the error view is clicked. */
    public void setOnRetryListener(OnRetryListener listener) {
        this.onRetryListener = listener;
    }

    private void retry() {
        // Shows the spinner before onRetry, so a listener that finishes synchronously can still
        // set its own state afterwards.
        setState(STATE_LOADING);
        if (onRetryListener != null) {
            onRetryListener.onRetry();
        }
    }

    private void showState() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            boolean shown;
            if (child == loadingView) {
                shown = state == STATE_LOADING;
            } else if (child == emptyView) {
                shown = state == STATE_EMPTY;
            } else if (child == errorView) {
                shown = state == STATE_ERROR;
            } else {
                // Any child that is not one of the three state views counts as content, so several
                // content children all share state 3.
                shown = state == STATE_CONTENT;
            }
            // GONE rather than INVISIBLE, so hidden views take no space in the layout.
            child.setVisibility(shown ? VISIBLE : GONE);
        }
    }
}
