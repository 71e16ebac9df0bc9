/*
 * Robolectric tests that drive the app's MainActivity through AppTestBase helpers (start, tap,
 * idle, screenText) and check what the shell shows. The tests cover the title bar, the bottom tab
 * bar, the sticky contact bar, the back stack and the switch to Urdu with right-to-left layout.
 * They also cover the inline website view and the update dialog, which is fed by a local
 * UpdateServer. A last test covers the notifications button.
 */
package com.fenretra.app;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ShellTest extends AppTestBase {

    /**
     * Home must show its title, the home page's "t" text, each shell label and the first tab as
     * selected.
     */
    @Test public void startShowsHomeInTheShellWithTheStickyBar() {
        start();
        String t = screenText();
        assertEquals("Nestwell", a.titleV.getText().toString());
        assertTrue(t.contains(a.findPage("home").optString("t")));
        for (String s : new String[]{"Ask BuildHaven (chat)", "What we do", "Home", "Services", "Calculator", "More", "Call", "WhatsApp", "•••"})
            assertTrue(s, t.contains(s));
        // The sticky bar must sit directly before the tab bar among root's children: if the tab
        // bar is at index 5, the bar must be at 4.
        assertEquals(a.root.indexOfChild(a.nav) - 1, a.root.indexOfChild(a.stickyBar));
        assertTrue(a.nav.getChildAt(0).isSelected());
    }

    @Test public void tabsOpenTheirScreenAndShowAsSelected() {
        start();
        String[] titles = {"Nestwell", "Services", "Cost calculator", "More"};
        // Tabs are clicked from last to first, so each click moves the selection away from another
        // tab. After each click only tab i may be selected, and back stays hidden on these
        // top-level screens.
        for (int i = 3; i >= 0; i--) {
            a.nav.getChildAt(i).performClick();
            idle();
            assertEquals(titles[i], a.titleV.getText().toString());
            for (int j = 0; j < 4; j++) assertEquals(i == j, a.nav.getChildAt(j).isSelected());
            assertEquals(View.INVISIBLE, a.backV.getVisibility());
        }
    }

    /**
     * Three taps from home build a four-entry history (home, plans, folder, photo). Each of three
     * back routes pops one entry, and a fourth back with only home left finishes the activity.
     */
    @Test public void backGoesThroughTheScreensThenLeavesTheApp() {
        start();
        tap("Open plans & designs");
        tap("Open folder");
        String folder = a.titleV.getText().toString();
        tap("Tap picture to zoom");
        assertEquals("Photo", a.titleV.getText().toString());
        assertEquals(4, a.history.size());
        a.backV.performClick();                          // title-bar back
        assertEquals(folder, a.titleV.getText().toString());
        a.onBackPressed();                               // system back
        assertEquals("Plans / Naqsha", a.titleV.getText().toString());
        // The callback is built and invoked directly, the same way the system gesture would reach
        // it.
        new BackCallback(a).onBackInvoked();             // predictive back gesture
        assertEquals("Nestwell", a.titleV.getText().toString());
        assertFalse(a.isFinishing());
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    @Test public void languageSwitchesEveryTextLaysOutRightToLeftAndIsKept() {
        start();
        tap("اردو");
        assertTrue(a.ur());
        assertEquals(View.LAYOUT_DIRECTION_RTL, a.root.getLayoutDirection());
        String t = screenText();
        assertTrue(t.contains("ہوم") && t.contains("مزید") && t.contains("English"));
        assertFalse(t.contains("What we do"));
        assertNotNull(a.stickyBar.getParent());
        a.selectTab(3);
        tap("زبان: اردو / English");                     // More's language button
        assertFalse(a.ur());
        tap("اردو");
        // Starting again must restore the stored language rather than fall back to English.
        start();                                         // a new start keeps the choice
        assertTrue(a.ur());
        assertTrue(screenText().contains("ہم کیا کرتے ہیں"));
    }

    @Test public void urduLoadsUrduContentAndSwitchingBackLoadsEnglish() throws Exception {
        start();
        tap("اردو");
        assertTrue(screenText().contains("لاہور میں اپنا گھر بنائیں"));          // the home page's title
        a.go(new NavigationRunnable(a, 12));
        tap("ہاؤسنگ سوسائٹی کا کام");
        assertTrue(screenText().contains(a.C.optJSONObject("chat").optJSONObject("t").optJSONObject("society").optString("a")));
        // This Urdu link opens an in-app screen, so no WebView stays active.
        tap("ہاؤسنگ سوسائٹی");                                               // its /ur/ link opens the in-app screen
        assertNull(a.activeWeb);
        assertEquals("ہاؤسنگ سوسائٹی", a.titleV.getText().toString());
        a.selectTab(2);
        idle();
        assertTrue(screenText().contains("کھدائی اور بنیاد"));
        assertFalse(screenText().contains("Excavation & foundation"));
        tap("پی ڈی ایف / شیئر");
        Path pdf = a.getCacheDir().toPath().resolve("share/HomeBuild_estimate_10marla.pdf");
        assertTrue(new String(Files.readAllBytes(pdf), "ISO-8859-1").contains("Excavation & foundation"));
        tap("English");
        assertTrue(screenText().contains("Excavation & foundation"));
        // Switching back must also swap the loaded content, so the chat title reads English again.
        assertEquals("Ask us", a.C.optJSONObject("chat").optString("title"));
    }

    @Test public void stickyBarHidesForTheWebsiteAndTheKeyboard() throws Exception {
        start();
        a.web("https://fenretra.example/");
        assertTrue(a.inWeb);
        assertEquals(View.GONE, a.stickyBar.getVisibility());
        a.backV.performClick();
        assertEquals(View.VISIBLE, a.stickyBar.getVisibility());
        // A one-element array lets the anonymous View below see later changes to the visible
        // bottom edge.
        int[] bottom = {800};
        View shell = new View(a) {
            @Override public void getWindowVisibleDisplayFrame(Rect r) { r.set(0, 0, 400, bottom[0]); }
        };
        shell.layout(0, 0, 400, 800);
        // onShellLayout is private, so reflection calls it with the fake view.
        java.lang.reflect.Method layout = MainActivity.class.getDeclaredMethod("onShellLayout", View.class);
        layout.setAccessible(true);
        // 800 − 450 = 350 hidden pixels, 350/800 ≈ 44 %, so the bar must hide. Below, 800 − 760 =
        // 40 pixels is 5 % and must leave it shown.
        bottom[0] = 450;                                 // keyboard covers 44% of the screen
        layout.invoke(a, shell);
        assertEquals(View.GONE, a.stickyBar.getVisibility());
        bottom[0] = 760;                                 // 5%: not a keyboard
        layout.invoke(a, shell);
        assertEquals(View.VISIBLE, a.stickyBar.getVisibility());
    }

    @Test public void inlineWebsiteGoesBackInItsHistoryRetriesAfterAnErrorAndOpensTheSite() {
        start();
        a.selectTab(3);
        tap("Open website");
        WebView w = a.activeWeb;
        ShadowWebView sw = shadowOf(w);
        assertEquals(a.site(), sw.getLastLoadedUrl());
        assertEquals("Website", a.titleV.getText().toString());
        // an error on the main page shows a retry that loads the page again
        WebPageClient client = (WebPageClient) sw.getWebViewClient();
        // A failing main-frame request with code −2 must replace the page with a Retry button.
        // Tapping Retry removes it and loads the failed address again.
        client.onReceivedError(w, request("https://homebuild.example/services/"), new WebResourceError() {
            @Override public int getErrorCode() { return -2; }
            @Override public CharSequence getDescription() { return "offline"; }
        });
        tap("Retry");
        assertNull(find(a.body, "Retry"));
        assertEquals("https://homebuild.example/services/", sw.getLastLoadedUrl());
        // back steps through the page history, then out of the page
        sw.pushEntryToHistory(a.site());
        sw.pushEntryToHistory("https://homebuild.example/services/");
        a.backV.performClick();
        assertEquals(a.site(), w.getUrl());
        assertEquals("Website", a.titleV.getText().toString());
        a.backV.performClick();
        assertEquals("More", a.titleV.getText().toString());
        a.toggleLang();
        tap("ویب سائٹ کھولیں");
        // In Urdu the website opens at the site address plus "ur/".
        assertEquals(a.site() + "ur/", shadowOf(a.activeWeb).getLastLoadedUrl());
    }

    /**
     * Builds a fake main-frame GET with a user gesture and no headers, enough for the page
     * client's error handling.
     */
    static WebResourceRequest request(String url) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Map.of(); }
        };
    }

    /**
     * Writes the JSON to a temp file and serves it on a free port (port 0). Its address goes into
     * the "app" preferences before start so the update check reads it. The method returns the
     * latest dialog, or null if none appears, and the server is always stopped afterwards.
     */
    AlertDialog startWithUpdateInfo(String json) throws Exception {
        Path info = Files.createTempFile("update", ".json");
        Files.writeString(info, json);
        UpdateServer server = new UpdateServer(0, info);
        try {
            RuntimeEnvironment.getApplication().getSharedPreferences("app", 0).edit().putString("update_url", server.url()).commit();
            start();
            // The method polls up to 40 × 50 ms = 2 s, idling the main looper each round so the
            // check's result can post its dialog.
            for (int i = 0; i < 40 && ShadowAlertDialog.getLatestAlertDialog() == null; i++) { Thread.sleep(50); idle(); }
            return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        } finally { server.stop(); }
    }

    /**
     * The positive button must launch a VIEW intent for the offered download address.
     */
    @Test public void updateCheckOffersANewerVersionFromTheUpdateAddress() throws Exception {
        AlertDialog d = startWithUpdateInfo("{\"version\":2,\"name\":\"1.1\",\"url\":\"https://fenretra.example/app.apk\",\"notes\":\"New rates\"}");
        assertNotNull(d);
        assertEquals("Update available 1.1", shadowOf(d).getTitle().toString());
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        Intent i = started();
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        assertEquals("https://fenretra.example/app.apk", i.getDataString());
    }

    @Test public void noUpdateIsOfferedWhenTheVersionIsNotNewer() throws Exception {
        // Version 1 must not count as newer, so no dialog appears within the wait.
        assertNull(startWithUpdateInfo("{\"version\":1,\"name\":\"1.0\",\"url\":\"https://fenretra.example/app.apk\"}"));
    }

    /**
     * The button must create the "updates" channel with its description and request
     * POST_NOTIFICATIONS as its first permission.
     */
    @Test public void notificationsButtonCreatesTheUpdatesChannelAndAsksPermission() {
        start();
        a.selectTab(3);
        tap("Turn on notifications");
        android.app.NotificationManager nm = a.getSystemService(android.app.NotificationManager.class);
        assertEquals("Service updates and reminders", nm.getNotificationChannel("updates").getDescription());
        assertEquals(android.Manifest.permission.POST_NOTIFICATIONS, shadowOf(a).getLastRequestedPermission().requestedPermissions[0]);
    }
}
