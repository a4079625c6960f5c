/*
 * Builds a dialog in code: a centred title TextView followed by one centred TextView row per
 * DialogItem, all in a vertical LinearLayout. A click on a row dismisses the dialog and then
 * reports the row's index in the item list to the listener; rows whose item is not enabled are
 * disabled views, which do not fire their click listener.
 */
package com.gj.basemodule.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/** A dialog with a title and a list of rows; choosing an enabled row closes it and reports the row's position. */
public class ListDialog extends Dialog {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private ListDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context context;
        private String title;
        /**
         * setItems replaces this list with the caller's own, and build() reads it only when it
         * runs.
         */
        private List<DialogItem> items = new ArrayList<>();
        private OnItemClickListener listener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setItems(List<DialogItem> items) {
            this.items = items;
            return this;
        }

        public Builder setOnItemClickListener(OnItemClickListener listener) {
            this.listener = listener;
            return this;
        }

        public ListDialog build() {
            ListDialog dialog = new ListDialog(context);
            LinearLayout content = new LinearLayout(context);
            content.setOrientation(LinearLayout.VERTICAL);
            // 16 dp in pixels: at density 2.0 the padding is 32 px on every side.
            int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
            TextView titleView = new TextView(context);
            titleView.setText(title);
            titleView.setGravity(Gravity.CENTER);
            titleView.setPadding(padding, padding, padding, padding);
            content.addView(titleView);
            for (int i = 0; i < items.size(); i++) {
                // A final copy of i for the lambda; positions count items only, so the first row
                // reports 0 even though the title is child 0.
                final int position = i;
                TextView row = new TextView(context);
                row.setText(items.get(i).text);
                row.setGravity(Gravity.CENTER);
                row.setPadding(padding, padding, padding, padding);
                row.setEnabled(items.get(i).enabled);
                row.setOnClickListener(v -> {
                    // Dismissed before the callback, so a listener that opens another dialog does
                    // so after this one has started closing.
                    dialog.dismiss();
                    if (listener != null) {
                        listener.onItemClick(position);
                    }
                });
                content.addView(row);
            }
            dialog.setContentView(content);
            return dialog;
        }
    }
}
