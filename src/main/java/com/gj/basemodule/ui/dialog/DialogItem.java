package com.gj.basemodule.ui.dialog;

/** One row of a {@link ListDialog}: its text, whether it can be chosen, and the action it stands for. */
public class DialogItem {
    public final String text;
    public final boolean enabled;
    public final int action;

    public DialogItem(String text, boolean enabled, int action) {
        this.text = text;
        this.enabled = enabled;
        this.action = action;
    }
}
