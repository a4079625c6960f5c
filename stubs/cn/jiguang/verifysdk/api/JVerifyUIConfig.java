// Stand-in for JVerification (JiGuang carrier one-tap login), which cannot be had here.
package cn.jiguang.verifysdk.api;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The app's extra buttons on the one-tap page, in the order they are shown. */
public final class JVerifyUIConfig {
    final List<CustomButton> buttons;

    private JVerifyUIConfig(List<CustomButton> buttons) {
        this.buttons = Collections.unmodifiableList(buttons);
    }

    static final class CustomButton {
        final String text;
        final boolean closesPage;
        final JVerifyUIClickCallback callback;

        CustomButton(String text, boolean closesPage, JVerifyUIClickCallback callback) {
            this.text = text;
            this.closesPage = closesPage;
            this.callback = callback;
        }
    }

    public static final class Builder {
        private final List<CustomButton> buttons = new ArrayList<>();

        /** closesPage: after the callback the page closes, as if the user had closed it. */
        public Builder addCustomButton(String text, boolean closesPage, JVerifyUIClickCallback callback) {
            buttons.add(new CustomButton(text, closesPage, callback));
            return this;
        }

        public JVerifyUIConfig build() {
            return new JVerifyUIConfig(new ArrayList<>(buttons));
        }
    }
}
