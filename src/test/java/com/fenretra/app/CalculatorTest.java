package com.fenretra.app;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import org.json.JSONObject;
import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class CalculatorTest extends AppTestBase {

    EditText size;

    void openCalc() {
        start();
        a.selectTab(2);
        idle();
        size = sizeField();
    }

    EditText sizeField() {
        LinearLayout col = (LinearLayout) ((android.view.ViewGroup) a.body.getChildAt(0)).getChildAt(0);
        return (EditText) ((LinearLayout) col.getChildAt(2)).getChildAt(0);
    }

    JSONObject rates() { return a.C.optJSONObject("rates"); }

    @Test public void calculatorShowsTheEstimateAndRecalculatesOnEveryChange() {
        openCalc();
        String t = screenText();
        MainActivity.Est e = a.last;
        assertNotNull(e);
        assertTrue(t.contains("Estimated total"));
        assertTrue(t.contains(MainActivity.pk(e.lo[4]) + " – " + MainActivity.pk(e.hi[4])));
        assertTrue(t.contains(MainActivity.grouped(e.total) + " sq ft"));
        for (String s : new String[]{"Grey structure breakup (mid-point)", "Finishing breakup (mid-point)", "Other & total (mid-point)",
                "Working plan (rough schedule)", "Materials & time (estimate)", "PDF / share", "Excavation & foundation"})
            assertTrue(s, t.contains(s));
        // WhatsApp quote needs a configured phone, and PH is empty
        assertFalse(t.contains("WhatsApp quote"));
        size.setText("1");
        idle();
        assertEquals(1, a.last.marla, 1e-9);
        assertEquals("1", a.sp.getString("c_size", null));
        ((CheckBox) find(a.body, "Add basement")).setChecked(true);
        idle();
        assertTrue(a.last.basement > 0);
        assertTrue(a.sp.getBoolean("c_bas", false));
        for (String bad : new String[]{"", "abc", "0", "100001"}) {
            size.setText(bad);
            idle();
            assertNull(bad, a.last);
            assertTrue(screenText().contains("Enter a plot size to see the estimate."));
        }
        size.setText("2");
        idle();
        // the inputs come back on the next start
        openCalc();
        assertEquals("2", size.getText().toString());
        assertTrue(((CheckBox) find(a.body, "Add basement")).isChecked());
        assertEquals(2, a.last.marla, 1e-9);
    }

    @Test public void labourOnlyModeShowsLabourFiguresAndTheMaterialBand() {
        openCalc();
        Spinner mode = (Spinner) find(a.body, "With material").getParent();
        mode.setSelection(1);
        idle();
        MainActivity.Est e = a.last;
        String t = screenText();
        assertTrue(t.contains("Labour-only total"));
        assertTrue(t.contains(MainActivity.pk(e.labLo[4]) + " – " + MainActivity.pk(e.labHi[4])));
        assertTrue(t.contains(MainActivity.pk(e.matLo) + " – " + MainActivity.pk(e.matHi)));
        assertTrue(a.quoteText().contains("Labour only (without material)"));
        assertTrue(a.quoteText().endsWith(MainActivity.pk(e.labLo[4]) + " - " + MainActivity.pk(e.labHi[4])));
    }

    @Test public void pdfIsWrittenToTheShareFolderAndHandedToTheShareSheet() throws Exception {
        openCalc();
        tap("PDF / share");
        Intent chooser = started();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("application/pdf", send.getType());
        assertEquals(a.quoteText(), send.getStringExtra(Intent.EXTRA_TEXT));
        Uri u = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content://com.fenretra.app.files/HomeBuild_estimate_10marla.pdf", u.toString());
        File f = new File(new File(a.getCacheDir(), "share"), "HomeBuild_estimate_10marla.pdf");
        String pdf = new String(java.nio.file.Files.readAllBytes(f.toPath()), "ISO-8859-1");
        assertTrue(pdf.contains("/Count 2 ") || pdf.contains("/Count 3 "));
        assertTrue(pdf.contains("(Estimated total: " + MainActivity.pk(a.last.lo[4]) + " - " + MainActivity.pk(a.last.hi[4]) + ")"));
        assertTrue(pdf.contains("(Page 2)"));
        ContentResolver cr = a.getContentResolver();
        assertEquals("application/pdf", cr.getType(u));
        try (Cursor c = cr.query(u, null, null, null, null)) {
            assertTrue(c.moveToFirst());
            assertEquals(f.length(), c.getLong(1));
        }
        try (InputStream in = cr.openInputStream(u)) {
            byte[] head = new byte[5];
            assertEquals(5, in.read(head));
            assertEquals("%PDF-", new String(head, "US-ASCII"));
        }
        // A failed write is reported, and the document is still closed and let go
        File share = f.getParentFile();
        for (File x : share.listFiles()) x.delete();
        assertTrue(share.delete() && share.createNewFile());
        tap("PDF / share");
        assertTrue(org.robolectric.shadows.ShadowToast.getTextOfLatestToast().startsWith("PDF error"));
        assertNull(a.pdoc);
    }

    @Test public void fileShareRefusesNamesThatLeaveTheShareFolder() throws Exception {
        openCalc();
        tap("PDF / share");
        ContentResolver cr = a.getContentResolver();
        for (String bad : new String[]{"..%2Fshared_prefs%2Fapp.xml", "a%2Fb.pdf", "..", "missing.pdf"}) {
            Uri u = Uri.parse("content://com.fenretra.app.files/" + bad);
            try (Cursor c = cr.query(u, null, null, null, null)) { assertEquals(bad, 0, c.getCount()); }
            try { cr.openInputStream(u).close(); throw new AssertionError(bad + " was served"); }
            catch (java.io.FileNotFoundException expected) { }
        }
    }

    @Test public void estimateFollowsUnitsCoverageBasementAndSchedule() {
        start();
        JSONObject r = rates();
        double spm = r.optDouble("sqft_per_marla");
        MainActivity.Est m = MainActivity.estimate(r, 10, "marla", 2, "standard", false);
        MainActivity.Est k = MainActivity.estimate(r, 0.5, "kanal", 2, "standard", false);
        MainActivity.Est q = MainActivity.estimate(r, 10 * spm, "sqft", 2, "standard", false);
        assertEquals(10, k.marla, 1e-9);
        assertEquals(10, q.marla, 1e-9);
        assertEquals(m.total, k.total, 1e-6);
        assertEquals(10 * spm, m.plot, 1e-9);
        // brackets: the first whose upper bound holds the plot, past the last the last one
        double[][] cases = {{5, 0.8}, {5.5, 0.75}, {10, 0.75}, {20, 0.65}, {2000, 0.55}};
        for (double[] c : cases) {
            MainActivity.Est e = MainActivity.estimate(r, c[0], "marla", 1, "economy", false);
            assertEquals(c[0] + " marla", c[1], e.footprint / e.plot, 1e-9);
            assertEquals((1 + r.optDouble("mumty_factor")) * e.footprint, e.above, 1e-6);
        }
        MainActivity.Est b = MainActivity.estimate(r, 10, "marla", 2, "standard", true);
        assertEquals(m.footprint, b.basement, 1e-9);
        assertEquals(m.total + m.footprint, b.total, 1e-6);
        assertTrue(b.md[0] > m.md[0]);
        JSONObject tl = r.optJSONObject("timeline");
        double months = tl.optDouble("base_months") + b.total / tl.optDouble("sqft_per_month") + tl.optDouble("basement_months");
        assertArrayEquals(new int[]{(int) Math.round(months), (int) Math.round(months * 1.3)}, b.months);
        // labour-only: labour shares of grey and finishing, material band is the rest
        assertEquals(m.md[0] * 0.2, m.labMd[0], 1e-6);
        assertEquals(m.md[1] * 0.15, m.labMd[1], 1e-6);
        assertEquals(m.lo[4] - m.labLo[4], m.matLo, 1e-6);
        assertEquals(m.hi[4] - m.labHi[4], m.matHi, 1e-6);
        // the five phases follow each other and fill the whole schedule
        int weeks = (int) Math.round((4 + m.total / 700) * 2.3 / 2 * 4.345);
        assertEquals(1, m.sched[0][0]);
        for (int p = 0; p < 5; p++) {
            assertEquals(m.sched[p][1] - m.sched[p][0] + 1, m.sched[p][2]);
            if (p > 0) assertEquals(m.sched[p - 1][1] + 1, m.sched[p][0]);
        }
        assertEquals(weeks, m.sched[4][1]);
        assertEquals(Math.round(weeks * 0.12), m.sched[0][2]);
    }
}
