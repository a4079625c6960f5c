/*
 * Builds the app's two-button message dialog. Builder setters, many of them aliases of one
 * another, only store values; build() creates a fresh CommonDialog, fills it either with the
 * caller's content view or with the dialog_common layout, and then applies the cancel rules and
 * the width. A bit mask in buttons decides which of the two buttons are visible, and a button
 * click runs its stored listener before dismissing the dialog.
 */
package com.gj.basemodule.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.gj.basemodule.R;

/**
 * The app's message dialog: a title, a message and two buttons, the positive one on the left and the
 * negative one on the right. A click on a button runs its listener and closes the dialog. A content
 * view given to the builder takes the place of all of that.
 */
public class CommonDialog extends Dialog {

    /**
     * Distinct bits, so they can be OR-ed together into the mask and tested with & in setUpButton.
     */
    private static final int BUTTON_POSITIVE = 1;
    private static final int BUTTON_NEGATIVE = 2;

    private CommonDialog(Context context) {
        super(context);
        // Must run before setContentView, which build() calls later, because requesting a window
        // feature after content is set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public static class Builder {

        private final Context context;
        private CharSequence title;
        private CharSequence message;
        private int messageGravity = Gravity.CENTER;
        private CharSequence positiveText;
        private CharSequence negativeText;
        private View.OnClickListener positiveListener;
        private View.OnClickListener negativeListener;
        /**
         * Both buttons by default; setType and setSingleButton replace the whole mask rather than
         * adding to it.
         */
        private int buttons = BUTTON_POSITIVE | BUTTON_NEGATIVE;
        private boolean cancelable = true;
        private boolean canceledOnTouchOutside = true;
        private View contentView;
        /**
         * 0 leaves the window's own width, since build() applies only positive values.
         */
        private int width;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(int titleRes) {
            // Only a resource id is accepted for the title; there is no CharSequence overload.
            this.title = context.getText(titleRes);
            return this;
        }

        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public Builder setMessage(int messageRes) {
            // Resolved through context.getText, which keeps styled text, so a styled message from
            // resources still gets clickable links in createView.
            return setMessage(context.getText(messageRes));
        }

        /**
         * setMessageRes and both setContent forms are aliases that all end in setMessage.
         */
        public Builder setMessageRes(int messageRes) {
            return setMessage(messageRes);
        }

        public Builder setContent(CharSequence content) {
            return setMessage(content);
        }

        public Builder setContent(int contentRes) {
            return setMessage(contentRes);
        }

        /** The gravity of the message text; centred by default. */
        public Builder setMessageGravity(int gravity) {
            this.messageGravity = gravity;
            return this;
        }

        public Builder setContentGravity(int gravity) {
            return setMessageGravity(gravity);
        }

        /** The text of the positive (left) button; "确定" by default. */
        public Builder setPositiveText(CharSequence text) {
            this.positiveText = text;
            return this;
        }

        public Builder setPositiveText(int textRes) {
            return setPositiveText(context.getText(textRes));
        }

        /**
         * Despite its name, sets only the button text from a resource; the positive listener is
         * set separately.
         */
        public Builder setPositiveButton(int textRes) {
            return setPositiveText(textRes);
        }

        public Builder setConfirmText(CharSequence text) {
            return setPositiveText(text);
        }

        public Builder setLeftButtonText(int textRes) {
            return setPositiveText(textRes);
        }

        /** The text of the negative (right) button; "取消" by default. */
        public Builder setNegativeText(int textRes) {
            this.negativeText = context.getText(textRes);
            return this;
        }

        /**
         * The CharSequence form of the negative text, since setNegativeText only takes a resource
         * id.
         */
        public Builder setCancelText(CharSequence text) {
            this.negativeText = text;
            return this;
        }

        public Builder setRightButtonText(int textRes) {
            return setNegativeText(textRes);
        }

        /** Runs on a click on the positive (left) button, before the dialog closes. */
        public Builder setOnPositiveClickListener(View.OnClickListener listener) {
            this.positiveListener = listener;
            return this;
        }

        /**
         * Aliases of setOnPositiveClickListener; as all write the same field, the last call among
         * them wins.
         */
        public Builder setPositiveListener(View.OnClickListener listener) {
            return setOnPositiveClickListener(listener);
        }

        public Builder setPositiveClickListener(View.OnClickListener listener) {
            return setOnPositiveClickListener(listener);
        }

        public Builder setConfirmListener(View.OnClickListener listener) {
            return setOnPositiveClickListener(listener);
        }

        public Builder setLeftClickListener(View.OnClickListener listener) {
            return setOnPositiveClickListener(listener);
        }

        /** Runs on a click on the negative (right) button, before the dialog closes. */
        public Builder setNegativeListener(View.OnClickListener listener) {
            this.negativeListener = listener;
            return this;
        }

        public Builder setNegativeClickListener(View.OnClickListener listener) {
            return setNegativeListener(listener);
        }

        /**
         * Despite its name, sets the negative listener, not its text.
         */
        public Builder setNegativeButton(View.OnClickListener listener) {
            return setNegativeListener(listener);
        }

        public Builder setRightClickListener(View.OnClickListener listener) {
            return setNegativeListener(listener);
        }

        /** true shows the positive button only. */
        public Builder setSingleButton(boolean singleButton) {
            // true gives mask 1 and false gives 3, so this also overrides an earlier setType.
            return setType(singleButton ? BUTTON_POSITIVE : BUTTON_POSITIVE | BUTTON_NEGATIVE);
        }

        /** The buttons shown, as flags: 1 the positive button, 2 the negative one; 3, both, is the default. */
        public Builder setType(int type) {
            // Stored as given: 0 hides both buttons, and bits other than 1 and 2 have no effect.
            this.buttons = type;
            return this;
        }

        /**
         * Alias of setType with the same flag values.
         */
        public Builder setStyle(int style) {
            return setType(style);
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        /** Shows this view instead of the title, the message and the buttons. */
        public Builder setContentView(View contentView) {
            this.contentView = contentView;
            return this;
        }

        /** The width of the dialog in pixels. */
        public Builder setWidth(int width) {
            this.width = width;
            return this;
        }

        public CommonDialog build() {
            CommonDialog dialog = new CommonDialog(context);
            if (contentView != null) {
                // A content view skips createView, so the title, message, button texts and
                // listeners set on this builder are not used and no button click handlers are
                // attached.
                dialog.setContentView(contentView);
            } else {
                dialog.setContentView(createView(dialog));
            }
            dialog.setCancelable(cancelable);
            // Only false is applied, so true keeps the touch-outside behavior the dialog already
            // has from its theme.
            if (!canceledOnTouchOutside) {
                dialog.setCanceledOnTouchOutside(false);
            }
            if (width > 0) {
                // Height always wraps the content; setWidth(600) gives a window 600 px wide.
                dialog.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            return dialog;
        }

        public CommonDialog create() {
            // Alias of build(); each call makes a new dialog.
            return build();
        }

        private View createView(CommonDialog dialog) {
            // Inflated without a parent, because setContentView attaches it to the dialog window.
            View view = LayoutInflater.from(context).inflate(R.layout.dialog_common, null);
            TextView titleView = view.findViewById(R.id.common_dialog_title);
            if (title != null) {
                titleView.setText(title);
                // Without a title the view keeps the visibility set in dialog_common.
                titleView.setVisibility(View.VISIBLE);
            }
            TextView messageView = view.findViewById(R.id.common_dialog_message);
            // Set even when null, which leaves the text view empty.
            messageView.setText(message);
            messageView.setGravity(messageGravity);
            if (message instanceof Spanned) {
                // lets the links in the message be clicked
                messageView.setMovementMethod(LinkMovementMethod.getInstance());
            }
            // Missing button texts fall back to the basemodule_dialog_confirm and
            // basemodule_dialog_cancel strings when the view is built.
            setUpButton(dialog, view.findViewById(R.id.common_dialog_positive), BUTTON_POSITIVE,
                    positiveText != null ? positiveText : context.getText(R.string.basemodule_dialog_confirm),
                    positiveListener);
            setUpButton(dialog, view.findViewById(R.id.common_dialog_negative), BUTTON_NEGATIVE,
                    negativeText != null ? negativeText : context.getText(R.string.basemodule_dialog_cancel),
                    negativeListener);
            return view;
        }

        private void setUpButton(CommonDialog dialog, Button button, int flag, CharSequence text,
                                 View.OnClickListener listener) {
            // Visible only if this button's bit is in the mask: with buttons = 1, the negative
            // button gets 1 & 2 = 0 and is GONE.
            button.setVisibility((buttons & flag) != 0 ? View.VISIBLE : View.GONE);
            button.setText(text);
            // The listener runs first, and the dialog is dismissed afterwards even when no
            // listener was set.
            button.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onClick(v);
                }
                dialog.dismiss();
            });
        }
    }
}
