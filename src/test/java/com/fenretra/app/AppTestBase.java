package com.fenretra.app;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

// Starts the app as Android does and reads or taps its screen by visible text.
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    MainActivity a;

    MainActivity start() {
        a = Robolectric.buildActivity(MainActivity.class).setup().get();
        return a;
    }

    void idle() { shadowOf(android.os.Looper.getMainLooper()).idle(); }

    String screenText() {
        StringBuilder b = new StringBuilder();
        collect(a.getWindow().getDecorView(), b);
        return b.toString();
    }

    static void collect(View v, StringBuilder out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) out.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
    }

    // The visible view showing exactly this text, or null.
    View find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        return null;
    }

    // Taps the control that shows this text (or the card that holds it).
    void tap(String text) {
        View v = find(a.getWindow().getDecorView(), text);
        assertNotNull("no visible '" + text + "'", v);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
        idle();
    }

    Intent started() { return shadowOf(a).getNextStartedActivity(); }
}
