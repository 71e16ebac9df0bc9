/*
 * Drives the chat screen. openChat starts the app, keeps the "chat" object in ch and taps the home
 * entry; ask then types a question and taps the send label read from ch. Expected answers, chip
 * labels and the fallback text are read from ch rather than written out, so content edits do not
 * break the assertions. count tallies lines of the visible screen text, which lets tests check
 * that a greeting, chip or contact row appears once or grows by one. chatMatch and chatLink are
 * also called directly to pin keyword scoring and link routing.
 */
package com.fenretra.app;

import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import java.time.Duration;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ChatTest extends AppTestBase {

    /**
     * Assigned by openChat or by a test itself; ask reads the send label from it, so it must be
     * set before ask is called.
     */
    JSONObject ch;

    void openChat() {
        start();
        ch = a.C.optJSONObject("chat");
        tap("Ask BuildHaven (chat)");
    }

    /**
     * Counts occurrences of text followed by a newline, resuming one character past each hit; a
     * longer line that merely ends with text is counted too, so callers pick labels that do not
     * end other lines.
     */
    int count(String text) {
        String t = screenText();
        int n = 0;
        for (int i = t.indexOf(text + "\n"); i >= 0; i = t.indexOf(text + "\n", i + 1)) n++;
        return n;
    }

    void ask(String q) {
        a.chatIn.setText(q);
        tap(ch.optString("send"));
    }

    @Test public void chatShowsGreetingAndChipsAndAnswersAChip() {
        openChat();
        assertEquals("Ask us", a.titleV.getText().toString());
        assertTrue(screenText().contains(ch.optString("hello")));
        JSONArray q = ch.optJSONArray("q");
        // Takes the view showing the first chip's label (element 1 of the first "q" entry) and its
        // parent row, which the next line expects to hold exactly two chips.
        LinearLayout first = (LinearLayout) find(a.chatCol, q.optJSONArray(0).optString(1)).getParent();
        assertEquals(2, first.getChildCount());                  // two chips to a row
        tap("Can you renovate?");
        String t = screenText();
        // The echoed question and the renovation topic's answer must sit on consecutive lines, so
        // the answer belongs to that question.
        assertTrue(t.contains("Can you renovate?\n" + ch.optJSONObject("t").optJSONObject("renovation").optString("a")));
        assertNotNull(find(a.chatCol, "Renovation"));
    }

    @Test public void typedQuestionIsMatchedAnsweredWithLinksAndScrolled() {
        start();
        // an .apk link is never offered
        a.C.optJSONObject("chat").optJSONObject("t").optJSONObject("cost").optJSONArray("l").put(new JSONArray().put("Get the app").put("/app.apk"));
        // The .apk link is appended before the chat screen is built, so the rendered answer is
        // built from the edited content and the link must be dropped there.
        ch = a.C.optJSONObject("chat");
        a.go(new NavigationRunnable(a, 12));
        ask("How much will 10 marla cost?");
        String t = screenText();
        assertTrue(t.contains("How much will 10 marla cost?\n" + ch.optJSONObject("t").optJSONObject("cost").optString("a")));
        assertNotNull(find(a.chatCol, "Open cost calculator"));
        assertNull(find(a.chatCol, "Get the app"));
        // Sending empties the input.
        assertEquals("", a.chatIn.getText().toString());
        // the keyboard's send action asks as well; this topic adds a contact row
        a.chatIn.setText("I want a housing society");
        a.chatIn.onEditorAction(EditorInfo.IME_ACTION_SEND);
        // Idles the main looper for 50 ms so work posted by the editor action runs before the
        // answer and scroll checks.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        assertTrue(screenText().contains(ch.optJSONObject("t").optJSONObject("society").optString("a")));
        assertEquals(1, count("Email"));
        ScrollView sv = (ScrollView) a.chatCol.getParent();
        assertTrue(sv.getScrollY() > 0);
        // The scroll view must sit at its very bottom: scrollY equals content height minus
        // viewport height, e.g. 1500 − 800 = 700.
        assertEquals(sv.getChildAt(0).getHeight() - sv.getHeight(), sv.getScrollY());
        tap("Open cost calculator");
        assertEquals("Cost calculator", a.titleV.getText().toString());
    }

    @Test public void unmatchedQuestionGetsFallbackContactAndChipsAndBlankIsIgnored() {
        openChat();
        // Baseline chip count: a blank question must leave the greeting and chips unchanged, while
        // an unmatched one adds one more set of chips, hence chips + 1 below.
        int chips = count("Do you make naqsha?");
        ask("   ");
        assertEquals(1, count(ch.optString("hello")));
        assertEquals(chips, count("Do you make naqsha?"));
        ask("zzz qqq");
        assertTrue(screenText().contains("zzz qqq\n" + ch.optString("fallback")));
        assertEquals(1, count("Email"));
        assertEquals(0, count("WhatsApp") - 1);                  // only the sticky bar's: no phone is configured
        assertEquals(chips + 1, count("Do you make naqsha?"));
        tap("Email");
        // The mail intent's data is the bare scheme, with no recipient in it.
        assertEquals("mailto:", started().getDataString());
    }

    @Test public void chatMatchWeighsLongKeywordsDoubleAndKeepsTheFirstOnATie() throws Exception {
        start();
        // Matching ignores case, as "Cost and RATE" shows: a scores 1 + 1 = 2 while b and c score
        // 1. "estimate" is the long word worth 2; "cost" alone gives all three topics 1, and a
        // wins by coming first.
        JSONObject c = new JSONObject("{\"t\":{\"a\":{\"kw\":[\"cost\",\"rate\"]},\"b\":{\"kw\":[\"estimate\",\"cost\"]},\"c\":{\"kw\":[\"cost\"]}}}");
        assertEquals("a", a.chatMatch(c, "Cost and RATE"));              // 2 against 1
        assertEquals("b", a.chatMatch(c, "an estimate"));               // 2 for one long word
        assertEquals("b", a.chatMatch(c, "rate estimate"));             // 2 against 1
        assertEquals("a", a.chatMatch(c, "cost"));                      // tie: the first topic
        assertNull(a.chatMatch(c, "nothing here"));
    }

    /**
     * Resets to the first tab so each route starts from the same place, then follows the link; it
     * returns the last loaded URL when a web view is active and the screen title otherwise, which
     * is why the table below mixes titles and URLs.
     */
    String routeOf(String link) {
        a.selectTab(0);
        a.chatLink(link);
        return a.activeWeb != null ? shadowOf(a.activeWeb).getLastLoadedUrl() : a.titleV.getText().toString();
    }

    @Test public void chatLinksOpenTheScreenTheyName() {
        start();
        String[][] routes = {
            {"/construction-cost-calculator/", "Cost calculator"}, {"/services/", "Services"}, {"/ur/services/", "Services"},
            {"/house-plans-naqsha-design/", "Plans / Naqsha"}, {"/services/housing-society-enhancement/", "Housing Society"},
            {"/projects/", "Projects"}, {"/services/race-track-construction/", "Race Tracks"}, {"/modern-villas/", "Modern Villas"},
            {"/commercial-plaza/", "Commercial Plaza · 8 marla"}, {"/about/", "About us"}, {"/ur/renovation/", "Renovation"},
            {"/services/#project-management", a.findPage("services").optString("t")},
            {"/blog/", "https://build.example/blog/"}, {"/", "https://build.example/"}};
        // The link is the assertion message, so a failure names the route that went wrong.
        for (String[] r : routes) assertEquals(r[0], r[1], routeOf(r[0]));
        // "/ur/services/" must open the services tab screen, while the "#project-management"
        // anchor opens the services content page, which lacks that heading.
        routeOf("/ur/services/");
        assertNotNull(find(a.body, "Our services"));                  // the services screen, not the page
        routeOf("/services/#project-management");
        assertNull(find(a.body, "Our services"));
    }
}
