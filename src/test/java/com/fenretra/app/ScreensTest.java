/*
 * Walks the app's screens from each tab and checks where each label leads, using title() for
 * native screens and web() for the URL last loaded in the active web view. Other tests cover
 * content pages and their quote button, the FAQ, plan folders and their PDF, project screens and
 * the picture gallery, whose paging and zoom are driven with synthetic touch events built by ev
 * and two. One test edits the pages array in place to show that absent pages are left out of the
 * menus. Most expected titles and URLs are fixed strings, so changes to the bundled content must
 * be made here too.
 */
package com.fenretra.app;

import android.content.Intent;
import android.graphics.Matrix;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Spinner;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ScreensTest extends AppTestBase {

    String title() { return a.titleV.getText().toString(); }

    /**
     * Null when no web view is active, so a case expecting a URL fails instead of matching an
     * address left from an earlier screen.
     */
    String web() { return a.activeWeb == null ? null : shadowOf(a.activeWeb).getLastLoadedUrl(); }

    // Taps each label on the screen that tab opens, and checks the title (or web address) it leads to.
    void reaches(int tab, String[][] cases) {
        // Re-selects the tab before each tap so every case starts on that tab's screen; the label
        // is also the assertion message, and a target beginning "https:" is compared with the
        // loaded URL instead of the title.
        for (String[] c : cases) {
            a.selectTab(tab);
            tap(c[0]);
            assertEquals(c[0], c[1], c[1].startsWith("https:") ? web() : title());
        }
    }

    @Test public void homeReachesWhatItNames() {
        start();
        reaches(0, new String[][]{
            {"Ask BuildHaven (chat)", "Ask us"}, {"Open Buy & Sell", "https://bricknest.example/buy-sell/"},
            {"Open society plan", "Housing Society"}, {"Race tracks", "Race Tracks"}, {"Our projects", "Projects"},
            {"Start request", "Request"}, {"Commercial Plaza", "Commercial Plaza · 8 marla"},
            {"Commercial and residential plans", "Plans / Naqsha"}, {"Construction services", "Services"},
            {"Renovation & interior", "Renovation"}, {"Overseas Pakistanis", "Overseas Pakistanis"},
            {"10 Marla · Local style", "10 Marla · Local style"}, {"Open plans & designs", "Plans / Naqsha"},
            {"Frequently asked questions", "FAQ"}});
        a.selectTab(0);
        tap("Project management services");
        // Project management opens the services content page, not the services tab screen, so its
        // title is read from the content.
        assertEquals(a.findPage("services").optString("t"), title());
        assertTrue(screenText().contains("Everything from the first drawing to the handover of keys."));
        a.selectTab(0);
        assertTrue(screenText().contains("Engineers on site at every stage"));
        tap("Open calculator");
        // The calculator is reached as a tab: the third nav item is marked selected as well as the
        // title changing.
        assertTrue(a.nav.getChildAt(2).isSelected());
        assertEquals("Cost calculator", title());
    }

    @Test public void servicesReachWhatTheyName() {
        start();
        reaches(1, new String[][]{
            {"Construction", "Construction"}, {"Property management", "Property management"}, {"How it works", "How it works"},
            {"Buy & Sell – live rates & plots", "https://nestwell.example/buy-sell/"},
            {"Renovation / remapping request", "Request"}, {"Projects – our site photographs", "Projects"},
            {"Race Track Construction", "Race Tracks"}, {"Housing Society – Make your own / Boost existing", "Housing Society"},
            {"Modern Villas – Download PDF", "Modern Villas"}, {"House plans / Naqsha & design", "Plans / Naqsha"},
            {"Commercial Plaza", "Commercial Plaza · 8 marla"}});
        a.selectTab(1);
        tap("Construction cost calculator");
        assertEquals("Cost calculator", title());
    }

    @Test public void moreReachesWhatItNamesAndShowsTheVersion() {
        start();
        reaches(3, new String[][]{
            {"Ask BuildRight (chat)", "Ask us"}, {"House plans / Naqsha & design", "Plans / Naqsha"},
            {"About us", "About us"}, {"Contact", "Contact"}, {"How it works", "How it works"},
            {"Overseas Pakistanis", "Overseas Pakistanis"}, {"Property management", "Property management"},
            {"Privacy", "Privacy"}, {"FAQ", "FAQ"}, {"Open website", "https://homebuild.example/"}});
        a.selectTab(3);
        assertTrue(screenText().contains("BuildRight · v1.0 · No ads, no tracking"));
    }

    @Test public void pagesMissingFromTheContentAreLeftOut() {
        start();
        JSONArray pages = a.C.optJSONArray("pages");
        // Runs from the end so removing an entry does not shift the indexes still to be visited;
        // the tabs are selected only after the edit, so their menus are built from the trimmed
        // content.
        for (int i = pages.length() - 1; i >= 0; i--) {
            String id = pages.optJSONObject(i).optString("id");
            if (id.equals("about") || id.equals("construction")) pages.remove(i);
        }
        a.selectTab(3);
        assertNull(find(a.body, "About us"));
        assertNotNull(find(a.body, "Privacy"));
        a.selectTab(1);
        assertNull(find(a.body, "Construction"));
        assertNotNull(find(a.body, "Renovation"));
    }

    @Test public void faqShowsEveryQuestionAndAnswer() {
        start();
        a.go(new NavigationRunnable(a, 2));
        String t = screenText();
        JSONArray faq = a.C.optJSONArray("faq");
        for (int i = 0; i < faq.length(); i++) {
            assertTrue(t.contains(faq.optJSONArray(i).optString(0)));
            assertTrue(t.contains(faq.optJSONArray(i).optString(1)));
        }
    }

    @Test public void contentPagesShowBlocksQuoteAndWebsite() throws Exception {
        start();
        // Opens the renovation page; its quote button later preselects the matching service in the
        // form's spinner, position 2 here and 5 for property management.
        a.go(new JsonActionRunnable(a, a.findPage("renovation"), 0));
        assertTrue(screenText().contains("Site visit and options"));
        tap("Open on website");
        assertEquals("https://fenretra.example/renovation/", web());
        a.goBack();
        tap("Request a quote for this");
        assertEquals("Request", title());
        // The spinner is reached through the view showing its selected label, whose parent is the
        // spinner.
        Spinner svc = (Spinner) find(a.body, "Renovation / repairs").getParent();
        assertEquals(2, svc.getSelectedItemPosition());
        // Privacy, about and contact pages carry no quote button.
        for (String id : new String[]{"privacy", "about", "contact"}) {
            a.pageScreen(a.findPage(id));
            assertNull(id, find(a.body, "Request a quote for this"));
        }
        a.pageScreen(a.findPage("property-management"));
        tap("Request a quote for this");
        assertEquals(5, ((Spinner) find(a.body, "Property care / facility management").getParent()).getSelectedItemPosition());
    }

    @Test public void plansFolderShowsItsRowsAndOpensPicturesAtTheirIndex() {
        start();
        a.go(new NavigationRunnable(a, 1));
        String t = screenText();
        assertTrue(t.contains("Areas and sizes are indicative."));
        assertTrue(t.contains("5 Marla · European modern") && t.contains("Commercial Plaza · 8 marla"));
        tap("Open on website");
        assertEquals("https://fenretra.example/house-plans-naqsha-design/", web());
        a.goBack();
        tap("5 Marla · European modern");
        t = screenText();
        for (String s : new String[]{"5 Marla modern house", "Ground floor", "•  Car porch, drawing room, kitchen, 1 bedroom", "Want a plan like this for your own plot?"})
            assertTrue(s, t.contains(s));
        // the second picture card opens the gallery at picture 2 of 3
        ViewGroup col = (ViewGroup) find(a.body, "Ground floor").getParent().getParent();
        View second = null;
        // Counts children of the picture column that are clickable ViewGroups, which excludes
        // plain text rows, and keeps the one where the count reaches 2.
        for (int i = 0, n = 0; i < col.getChildCount(); i++)
            if (col.getChildAt(i).hasOnClickListeners() && col.getChildAt(i) instanceof ViewGroup && ++n == 2) second = col.getChildAt(i);
        second.performClick();
        assertTrue(screenText().contains("2 / 3\n"));
        assertTrue(screenText().contains("Ground floor plan"));
        a.goBack();
        tap("Email your plot details");
        Intent mail = started();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("info@nestwell.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals("House plan / naqsha request", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertNull(find(a.body, "WhatsApp your plot details"));
        tap("Open on website");
        assertEquals("https://fenretra.example/house-plans-naqsha-design/5-marla-modern/", web());
    }

    @Test public void plansPdfRowOpensTheBundledFile() {
        start();
        // A folder's PDF row copies the bundled file into the cache "share" folder and opens it
        // through the file provider as application/pdf; an unknown folder id ends on the plans
        // screen.
        a.openPlanFolder("commercial-plaza");
        tap("Open sample sheets (PDF)");
        Intent view = started();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        assertEquals("content://com.fenretra.app.files/plaza-sheets.pdf", view.getDataString());
        assertTrue(new File(new File(a.getCacheDir(), "share"), "plaza-sheets.pdf").length() > 0);
        a.openPlanFolder("no-such-folder");
        assertEquals("Plans / Naqsha", title());
    }

    /**
     * One-finger event at (x, y) with event time t; the down time is left at 0 and the meta state
     * is 0.
     */
    MotionEvent ev(long t, int action, float x, float y) {
        return MotionEvent.obtain(0, t, action, x, y, 0);
    }

    /**
     * Two-finger event with pointer ids 0 and 1, x at x0 and x1 and y fixed at 400; the remaining
     * arguments are meta and button state 0, precision 1 by 1, and device, edge flags, source and
     * flags all 0.
     */
    MotionEvent two(long t, int action, float x0, float x1) {
        MotionEvent.PointerProperties[] pp = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        MotionEvent.PointerCoords[] pc = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        pp[1].id = 1;
        pc[0].x = x0; pc[1].x = x1; pc[0].y = pc[1].y = 400;
        return MotionEvent.obtain(0, t, action, 2, pp, pc, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    /**
     * Reads the matrix's horizontal scale (index 0, MSCALE_X), which equals the zoom level while
     * there is no rotation or skew.
     */
    float scale(ImageView iv) { float[] v = new float[9]; iv.getImageMatrix().getValues(v); return v[0]; }

    @Test public void galleryWrapsZoomsAndFlings() {
        start();
        a.go(new NavigationRunnable(a, 8));
        ArrayList<MainActivity.GItem> items = new ArrayList<>();
        for (String s : new String[]{"track-gokart.webp", "track-motogp.webp", "track-car_circuit.webp"})
            items.add(new MainActivity.GItem("projects/" + s, s));
        // An out-of-range start is clamped: 9 with three items shows item 3, and -4 with one item
        // below shows item 1.
        a.openGallery(items, 9);                                       // a start past the end opens the last
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(screenText().contains("3 / 3\ntrack-car_circuit.webp"));
        find(a.body, "\u203A").performClick();                         // next wraps to the first
        idle();
        assertTrue(screenText().contains("1 / 3\ntrack-gokart.webp"));
        find(a.body, "\u2039").performClick();                         // prev wraps to the last
        idle();
        assertTrue(screenText().contains("3 / 3"));
        // The picture is the first child of the FrameLayout that is body's first child.
        ImageView iv = (ImageView) ((FrameLayout) a.body.getChildAt(0)).getChildAt(0);
        assertNotNull(iv.getDrawable());
        float fit = scale(iv);
        long t = SystemClock.uptimeMillis();
        iv.dispatchTouchEvent(ev(t, MotionEvent.ACTION_DOWN, 300, 400));   // double tap zooms in
        iv.dispatchTouchEvent(ev(t + 50, MotionEvent.ACTION_UP, 300, 400));
        iv.dispatchTouchEvent(ev(t + 150, MotionEvent.ACTION_DOWN, 300, 400));
        iv.dispatchTouchEvent(ev(t + 200, MotionEvent.ACTION_UP, 300, 400));
        // Two down/up pairs at one point, 150 ms apart, count as a double tap and scale the fitted
        // picture by 2.6.
        assertEquals(fit * 2.6f, scale(iv), 1e-3);
        t += 1000;                                                     // a fling while zoomed stays
        iv.dispatchTouchEvent(ev(t, MotionEvent.ACTION_DOWN, 500, 400));
        // Moves 80 px left every 10 ms, from 500 to 180, 320 px in 50 ms; while zoomed this pans
        // the picture instead of paging.
        for (int i = 1; i <= 4; i++) iv.dispatchTouchEvent(ev(t + 10 * i, MotionEvent.ACTION_MOVE, 500 - 80 * i, 400));
        iv.dispatchTouchEvent(ev(t + 50, MotionEvent.ACTION_UP, 180, 400));
        assertTrue(screenText().contains("3 / 3"));
        t += 1000;                                                     // a second double tap fits again
        iv.dispatchTouchEvent(ev(t, MotionEvent.ACTION_DOWN, 300, 400));
        iv.dispatchTouchEvent(ev(t + 50, MotionEvent.ACTION_UP, 300, 400));
        iv.dispatchTouchEvent(ev(t + 150, MotionEvent.ACTION_DOWN, 300, 400));
        iv.dispatchTouchEvent(ev(t + 200, MotionEvent.ACTION_UP, 300, 400));
        assertEquals(fit, scale(iv), 1e-3);
        t += 1000;                                                     // a leftward fling goes on to the next
        iv.dispatchTouchEvent(ev(t, MotionEvent.ACTION_DOWN, 500, 400));
        for (int i = 1; i <= 4; i++) iv.dispatchTouchEvent(ev(t + 10 * i, MotionEvent.ACTION_MOVE, 500 - 80 * i, 400));
        // The same swipe at fit scale pages forward, wrapping from picture 3 to 1.
        iv.dispatchTouchEvent(ev(t + 50, MotionEvent.ACTION_UP, 180, 400));
        assertTrue(screenText().contains("1 / 3"));
        t += 1000;                                                     // pinch zooms, at most 8 times the fit
        iv.dispatchTouchEvent(ev(t, MotionEvent.ACTION_DOWN, 300, 400));
        iv.dispatchTouchEvent(two(t + 10, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 300, 400));
        // Each step spreads the fingers 120 px: span grows from 100 (300 to 400) to 1300 (-300 to
        // 1000), a factor of 13, which the zoom limit caps at 8 times the fit.
        for (int i = 1; i <= 10; i++) iv.dispatchTouchEvent(two(t + 10 + 10 * i, MotionEvent.ACTION_MOVE, 300 - 60 * i, 400 + 60 * i));
        assertTrue(scale(iv) > fit * 2);
        assertTrue(scale(iv) <= fit * 8 + 1e-3);
        // Closing returns to the screen the gallery was opened over.
        tap("\u2715  Close");
        assertEquals("Race Tracks", title());
        a.openGallery(new ArrayList<>(items.subList(0, 1)), -4);      // one picture: no arrows
        assertTrue(screenText().contains("1 / 1"));
        assertNull(find(a.body, "\u203A"));
    }

    @Test public void projectScreensOpenTheirPicturesPdfsAndWebsite() {
        start();
        a.go(new NavigationRunnable(a, 8));
        View h = find(a.body, "MotoGP-style Circuits");
        ViewGroup col = (ViewGroup) h.getParent();
        // The clickable picture card follows its heading in the column, so the view after the
        // heading is tapped; it opens the gallery at picture 3 of 4.
        col.getChildAt(col.indexOfChild(h) + 1).performClick();
        assertTrue(screenText().contains("3 / 4\nMotoGP-style Circuits"));
        a.goBack();
        tap("Open on website");
        assertEquals("https://nestwell.example/services/race-track-construction/", web());
        a.go(new NavigationRunnable(a, 9));
        tap("Make your own housing society");
        assertTrue(screenText().contains("2 / 2"));
        a.goBack();
        tap("Download PDF");
        // PDF downloads start an intent whose data is the site() base plus a downloads path,
        // rather than loading in the web view.
        assertEquals(a.site() + "downloads/housing-society.pdf", started().getDataString());
        tap("Open on website");
        assertEquals("https://nestwell.example/services/housing-society-enhancement/", web());
        a.villas();
        // The villas screen shows no text with "WhatsApp" followed by a space.
        assertFalse(screenText().contains("WhatsApp "));
        tap("Download PDF");
        assertEquals(a.site() + "downloads/modern-villas.pdf", started().getDataString());
        tap("View architect drawings");
        assertEquals("https://nestwell.example/modern-villas/", web());
        a.projects();
        tap("Open on website");
        assertEquals("https://nestwell.example/projects/", web());
    }
}
