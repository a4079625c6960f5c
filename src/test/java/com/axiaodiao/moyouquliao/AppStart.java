package com.axiaodiao.moyouquliao;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as Android does: the manifest's Application (created by Robolectric), then the
 * manifest's launcher activity, with the backend stand-in running on this machine; prints what the
 * first screen shows. Run: {@code mvn -q test -Dtest=AppStart}
 */
public class AppStart extends AppTest {

    /** Starts the launcher activity of the manifest and returns it, resumed. */
    public static Activity launch() throws ClassNotFoundException {
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The launch intent names the activity only as a class name. asSubclass throws
        // ClassCastException if that class is not an Activity.
        Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() takes the activity through create, start, resume and visible, so its views are
        // on screen when it is returned.
        return Robolectric.buildActivity(launcher, intent).setup().get();
    }

    /** The texts the user sees, top to bottom. */
    public static String screen(View view) {
        // A hidden view adds nothing, and neither does anything inside it, so a GONE container
        // hides all of its children.
        if (!view.isShown()) {
            return "";
        }
        StringBuilder out = new StringBuilder();
        // Check boxes and switches print their state before their label, e.g. "[x] Remember me".
        if (view instanceof CompoundButton) {
            out.append(((CompoundButton) view).isChecked() ? "[x] " : "[ ] ");
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        } else if (view instanceof CompoundButton) {
            // A button without a label still ends its line, so "[ ] " is not joined to the next
            // text.
            out.append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                out.append(screen(group.getChildAt(i)));
            }
        }
        return out.toString();
    }

    @Test
    public void start() throws Exception {
        Activity first = launch();
        // The condition already holds, so this only runs the main looper once, letting work posted
        // at startup finish before the screen is read.
        waitFor(() -> true);
        System.out.println("== " + first.getClass().getName() + " (backend " + backend.baseUrl() + ")");
        System.out.print(screen(first.getWindow().getDecorView()));
    }
}
