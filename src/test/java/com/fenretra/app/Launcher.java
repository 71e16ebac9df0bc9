/*
 * Renders one screen of the app under Robolectric for inspection; it asserts nothing. The "screen"
 * property names a bottom tab, selected by its index in the list, or else a public no-argument
 * MainActivity method, called by reflection inside go. A "lang" value of "ur" is committed to the
 * "app" preferences before the activity is built, so it applies from startup. After two seconds of
 * looper idle, collect gathers the visible text, which is printed, and the decor view is drawn
 * into target/screen-<name>.png.
 */
package com.fenretra.app;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.io.FileOutputStream;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import static org.robolectric.Shadows.shadowOf;

// Starts the app under Robolectric, opens the tab or screen given as -Dscreen (home, services,
// calc, more, or a screen method such as chat, plans, faq, society), prints its visible text and
// writes target/screen-<name>.png. Not a test: run it as the README says.
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h800dp-xhdpi")
public class Launcher {
    @Test public void start() throws Exception {
        String name = System.getProperty("screen", "home");
        if ("ur".equals(System.getProperty("lang")))
            org.robolectric.RuntimeEnvironment.getApplication()
                    .getSharedPreferences("app", 0).edit().putString("lang", "ur").commit();
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        int tab = Arrays.asList("home", "services", "calc", "more").indexOf(name);
        if (tab >= 0) a.selectTab(tab);
        else a.go(() -> { try { MainActivity.class.getMethod(name).invoke(a); } catch (Exception e) { throw new RuntimeException(e); } });
        // Two seconds of idle let posted work and loading settle before the text is read and the
        // view drawn.
        shadowOf(a.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        View root = a.getWindow().getDecorView();
        StringBuilder text = new StringBuilder();
        collect(root, text);
        System.out.println(text);
        // The bitmap takes the decor view's laid-out size, which follows the configured size and
        // density qualifiers.
        Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(b));
        try (FileOutputStream out = new FileOutputStream("target/screen-" + name + ".png")) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * Depth-first walk: a view that is not VISIBLE is skipped with its whole subtree, and each
     * non-empty TextView adds its text plus a newline. Buttons and edit texts are TextViews, so
     * their labels and typed text are included.
     */
    static void collect(View v, StringBuilder out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
    }
}
