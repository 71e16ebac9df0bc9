package com.fenretra.app;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.pdf.PdfDocument;
import android.net.Uri;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class MainActivity extends Core {
    /* ===================== ESTIMATOR ===================== */
    static final String[] PH_KEYS = {"p_found", "p_grey", "p_mep", "p_finish", "p_hand"};

    public static class Est {
        public double plot, marla, above, basement, total;
        /**
         * Five slots per range, with index 0 as grey structure, 1 as finishing and 4 as the total,
         * as the PDF reads them.
         */
        public double[] lo = new double[5], hi = new double[5], md = new double[5];
        public double footprint;
        public String[] keys = new String[14];
        public double[] amt = new double[14], pct = new double[14];
        public double matLo, matHi;
        public double[] cement = new double[2], steel = new double[2], bricks = new double[2];
        public int[] months = new int[2];
        public int[][] sched = new int[5][3]; // start, end, duration(weeks) per phase
        // Labour-only mode.
        public double[] labLo = new double[5], labHi = new double[5], labMd = new double[5];
    }
    Est last;
    double lSize; String lUnit; boolean lBas; int lFloors; String lGrade; boolean lLab;

    EditText chatIn; LinearLayout chatCol; boolean chatWa;

    /* ===================== FLOOR-PLAN GALLERY (photo viewer) ===================== */
    /** One image in the gallery roll: a file path OR a content/file Uri. */
    public static final class GItem {
        final String path; final Uri uri; final String cap;
        /**
         * Exactly one of path and uri is set, and a null caption becomes "".
         */
        public GItem(String p, String c) { path = p; uri = null; cap = c == null ? "" : c; }
        public GItem(Uri u, String c) { path = null; uri = u; cap = c == null ? "" : c; }
    }

    /** Builds the chat screen; typed questions are answered by matching topic keywords. */
    public void chat() {
        JSONObject ch = C.optJSONObject("chat");
        // With no chat config the app returns to the home screen.
        if (ch == null) { home(); return; }
        LinearLayout s = screen(ch.optString("title"));
        // A fresh chat screen resets the contact-row flag.
        chatCol = s; chatWa = false;
        h1(s, ch.optString("title"));
        LinearLayout in = row(s);
        chatIn = new EditText(this);
        chatIn.setHint(ch.optString("ph")); chatIn.setSingleLine(true);
        chatIn.setTextColor(INK); chatIn.setImeOptions(EditorInfo.IME_ACTION_SEND);
        chatIn.setContentDescription(ch.optString("ph"));
        in.addView(chatIn, new LinearLayout.LayoutParams(0, -2, 1));
        rowButton(in, ch.optString("send"), BRAND, -600690, v -> chatSend(ch));
        chatIn.setOnEditorActionListener((v, a, k) -> { chatSend(ch); return true; });
        chatSay(ch.optString("hello"), false);
        chatQuick(ch);
    }
    public void chatSend(JSONObject ch) {
        // Blank input is ignored. The field is cleared before the answer is shown.
        String q = chatIn.getText().toString().trim(); if (q.isEmpty()) return;
        chatIn.setText(""); chatSay(q, true);
        String key = chatMatch(ch, q);
        chatAnswer(ch, key);
        // With no matched topic the fallback and a contact row are shown, and then the
        // quick-question chips are offered again.
        if (key == null) chatQuick(ch);
    }
    /** Pick the topic whose keywords score highest (keywords longer than four letters weigh double). */
    public String chatMatch(JSONObject ch, String q) {
        // Spaces are added on both sides so a keyword stored with a leading or trailing space can
        // still match at the very start or end of the question.
        String t = " " + q.toLowerCase() + " ";
        String best = null; int bestScore = 0;
        JSONObject topics = ch.optJSONObject("t");
        for (Iterator<String> it = topics.keys(); it.hasNext(); ) {
            String k = it.next();
            JSONArray kw = topics.optJSONObject(k).optJSONArray("kw");
            int score = 0;
            for (int i = 0; i < kw.length(); i++) {
                String w = kw.optString(i);
                // For example, a four-letter keyword adds 1 and an eight-letter one adds 2, so
                // longer, more specific words outweigh short ones.
                if (t.contains(w)) score += w.length() > 4 ? 2 : 1;
            }
            // Strictly greater keeps the first topic reached on a tie. A question with no keyword
            // hits scores 0 and returns null, which leads to the fallback answer.
            if (score > bestScore) { bestScore = score; best = k; }
        }
        return best;
    }
    public void chatAnswer(JSONObject ch, String key) {
        JSONObject tp = key == null ? null : ch.optJSONObject("t").optJSONObject(key);
        if (tp == null) { chatSay(ch.optString("fallback"), false); chatContact(); chatScroll(); return; }
        chatSay(tp.optString("a"), false);
        JSONArray l = tp.optJSONArray("l");
        for (int i = 0; l != null && i < l.length(); i++) {
            // The url is captured per iteration, so each button opens its own link.
            JSONArray lk = l.optJSONArray(i); String url = lk.optString(1);
            if (url.endsWith(".apk")) continue; // APK links are not offered
            button(chatCol, lk.optString(0), -15304358, -1, v -> chatLink(url));
        }
        if (tp.optInt("c") == 1) chatContact();
        chatScroll();
    }
    /** Adds a contact row to the chat. */
    public void chatContact() {
        // Only the first contact row in a chat session gets true; every later one gets false.
        contactRow(chatCol, !chatWa);
        chatWa = true;
    }
    public void chatLink(String url) {
        // Removing the "/ur/" prefix lets Urdu links route to the same screens. The web fallback
        // below still opens the unmodified url.
        String p = url.replaceFirst("^/ur/", "/");
        if (p.startsWith("/construction-cost-calculator")) { selectTab(2); return; }
        Runnable r = null;
        if (p.equals("/services/")) r = () -> services();
        else if (p.startsWith("/house-plans")) r = () -> planGallery();
        else if (p.startsWith("/services/housing-society-enhancement") || p.startsWith("/ur/services/housing-society-enhancement")) r = () -> garage();
        else if (p.startsWith("/projects")) r = () -> projects();
        else if (p.startsWith("/services/race-track-construction")) r = () -> mejJemHomes();
        else if (p.startsWith("/modern-villas") || p.startsWith("/ur/modern-villas")) r = () -> modernVillas();
        else if (p.startsWith("/commercial-plaza")) r = () -> ecoVillage();
        else if (p.startsWith("/services/#project-management")) {
            JSONObject sv = findPage("services");
            if (sv != null) r = page(sv);
        } else {
            // All slashes are removed, so "/about/" becomes "about". A bare "/" gives an empty
            // slug, skips the page lookup and opens in the browser.
            String slug = p.replace("/", "");
            JSONObject pg = slug.isEmpty() ? null : findPage(slug);
            if (pg != null) r = page(pg);
        }
        // Any link that maps to no in-app screen or page opens on the website instead.
        if (r == null) { web("https://build.example" + url); return; }
        go(r);
    }
    public void chatScroll() {
        View par = (View) chatCol.getParent();
        // Posting defers the scroll until the newly added view has been laid out, so the scroll
        // reaches the real bottom.
        if (par instanceof ScrollView) ((ScrollView) par).post(() -> ((ScrollView) par).fullScroll(View.FOCUS_DOWN));
    }
    /** Quick-question chips, two per row. */
    public void chatQuick(JSONObject ch) {
        JSONArray q = ch.optJSONArray("q"); LinearLayout r = null;
        for (int i = 0; i < q.length(); i++) {
            JSONArray qp = q.optJSONArray(i);
            // A new row is started on every even index, which pairs the chips. Index 0 always
            // creates the first row, so r is set before use.
            if (i % 2 == 0) r = row(chatCol);
            String key = qp.optString(0);
            rowButton(r, qp.optString(1), -1838102, BRAND, v -> {
                chatSay(qp.optString(1), true);
                chatAnswer(ch, key);
            });
        }
        chatScroll();
    }
    public void chatSay(String text, boolean user) {
        ViewGroup c = card(chatCol, user ? -15304358 : -722698);
        c.addView(tv(text, 15, user ? -1 : INK, false));
        chatScroll();
    }

    // ===================== PDF ESTIMATE (PdfDocument) =====================
    Canvas pcv; Paint pp; float py; int pno; PdfDocument pdoc;
    @Override public String contentPrefix() { return "gt_"; }

    /** Decode one gallery image, downsampled by powers of two until its longer side is at most 2048 px. */
    public Bitmap decodeGallery(GItem it) {
        try {
            BitmapFactory.Options o = new BitmapFactory.Options(); o.inJustDecodeBounds = true;
            // A bounds-only pass fills outWidth and outHeight without allocating pixels.
            openItem(it, o);
            // For example, a 5000x3000 image gives s = 4 (5000/2 = 2500 > 2048, 5000/4 = 1250),
            // loaded at about 1250x750.
            int mx = Math.max(o.outWidth, o.outHeight), s = 1;
            while (mx / s > 2048) s *= 2;
            BitmapFactory.Options opt = new BitmapFactory.Options(); opt.inSampleSize = Math.max(s, 1);
            return openItem(it, opt);
        } catch (Throwable e) { return null; }
    }

    /** Build the branded PDF of the last estimate and hand it to the share sheet. */
    public void exportPdf() {
        Est e = last; if (e == null) return;
        try {
            pdoc = new PdfDocument(); pp = new Paint(Paint.ANTI_ALIAS_FLAG); pno = 0;
            pHead();
            Paint p = pp;
            // Labour mode swaps in the labour arrays. Index 0 is grey structure, 1 is finishing
            // and 4 is the total.
            final double[] lo = lLab ? e.labLo : e.lo, hi = lLab ? e.labHi : e.hi, md = lLab ? e.labMd : e.md;

            // ---- Your inputs ----
            Canvas cn = pcv;
            p.setTextSize(15); p.setFakeBoldText(true); cn.drawText("Your inputs", 40, py, p);
            p.setFakeBoldText(false); p.setTextSize(11); py += 20;
            // lGrade must be non-empty; otherwise substring throws and the error is reported by
            // the catch below.
            String g = lGrade.substring(0, 1).toUpperCase() + lGrade.substring(1);
            cn.drawText("Plot: " + fmt(lSize) + " " + lUnit + "  (" + formatGrouped(e.plot) + " sq ft)"
                    + "   Storeys: " + lFloors + (lBas ? " + basement" : "") + "   Grade: " + g, 40, py, p); py += 16;
            cn.drawText("Option: " + (lLab ? "Without material (labour only)" : "With material (material + labour)")
                    + "   Covered area: " + formatGrouped(e.total) + " sq ft", 40, py, p); py += 16;
            cn.drawText("Date: " + new SimpleDateFormat("dd/MM/yyyy", Locale.UK).format(new Date()), 40, py, p);
            py += 20;

            // ---- Headline figures ----
            p.setColor(-1838102); cn.drawRect(40, py, 555, py + 62, p);
            p.setColor(BRAND); p.setFakeBoldText(true); p.setTextSize(13);
            cn.drawText((lLab ? "Labour-only total: " : "Estimated total: ") + pk(lo[4]) + " - " + pk(hi[4]), 50, py + 20, p);
            p.setFakeBoldText(false); p.setTextSize(11);
            cn.drawText("Grey structure: " + pk(lo[0]) + " - " + pk(hi[0]) + "     Finishing: " + pk(lo[1]) + " - " + pk(hi[1]), 50, py + 38, p);
            // The per-square-foot figure divides the mid-point total by the covered area.
            cn.drawText("Mid-point: " + pk(md[4]) + "  (" + pk(md[4] / e.total) + " per sq ft)", 50, py + 54, p);
            // The shaded box is 62 tall; advancing 82 leaves a 20-point gap below it.
            py += 82;
            if (lLab) { p.setTextSize(10); cn.drawText("Labour-only: you buy all materials yourself. Estimated material cost: " + pk(e.matLo) + " - " + pk(e.matHi), 40, py, p); py += 20; }

            // ---- Breakup + where it goes (mid-point column) ----
            String[] title = {"Grey structure breakup (mid-point)", "Finishing breakup (mid-point)", "Other & total (mid-point)"};
            for (int s = 0; s < 3; s++) {
                List<Object[]> rows = section(e, s, lLab, true);
                // Space is reserved at 15 per row plus 40 for the heading, column labels and
                // subtotal. pNeed may start a new page, so pcv is read again afterwards.
                pNeed(rows.size() * 15 + 40);
                cn = pcv;
                p.setTextSize(12); p.setFakeBoldText(true); cn.drawText(title[s], 40, py, p); py += 16;
                p.setTextSize(10); cn.drawText("Item", 40, py, p); cn.drawText("Amount (PKR)", 340, py, p); cn.drawText("Share", 500, py, p);
                p.setFakeBoldText(false); p.setColor(0xFFB4B4B4); cn.drawLine(40, py + 5, 555, py + 5, p); p.setColor(BRAND);
                py += 18;
                double sub = 0;
                for (Object[] r : rows) {
                    double v = (double) r[1]; sub += v;
                    cn.drawText((String) r[0], 40, py, p); cn.drawText(pk(v), 340, py, p);
                    // Every share is computed against the overall mid-point total, not against its
                    // own section.
                    cn.drawText(String.format(Locale.US, "%.1f%%", v / md[4] * 100), 500, py, p);
                    py += 15;
                }
                // The rule is drawn 10 above the current baseline, just under the last row.
                p.setColor(0xFFB4B4B4); cn.drawLine(40, py - 10, 555, py - 10, p); p.setColor(BRAND);
                p.setFakeBoldText(true);
                // Sections 0 and 1 show their own subtotal. Section 2 shows the grand total, which
                // always reads 100.0%.
                cn.drawText(s < 2 ? "Subtotal" : "Total", 40, py + 3, p);
                cn.drawText(pk(s < 2 ? sub : md[4]), 340, py + 3, p);
                cn.drawText(String.format(Locale.US, "%.1f%%", (s < 2 ? sub : md[4]) / md[4] * 100), 500, py + 3, p);
                p.setFakeBoldText(false); py += 26;
            }

            // ---- Schedule + materials + time ----
            pNeed(120);
            cn = pcv; p.setTextSize(12); p.setFakeBoldText(true); cn.drawText("Working plan (rough schedule)", 40, py, p); py += 16;
            p.setTextSize(10); cn.drawText("Phase", 40, py, p); cn.drawText("Weeks", 380, py, p); cn.drawText("Duration", 480, py, p);
            p.setFakeBoldText(false); py += 16;
            for (int i = 0; i < 5; i++) {
                cn.drawText(phase(PH_KEYS[i], true), 40, py, p);
                cn.drawText(e.sched[i][0] + " - " + e.sched[i][1], 380, py, p);
                cn.drawText(e.sched[i][2] + " weeks", 480, py, p);
                py += 15;
            }
            p.setTextSize(9); cn.drawText("Durations assume steady funding and material supply; weather, approvals and design changes can extend them.", 40, py, p); py += 22;

            pNeed(130);
            cn = pcv;
            p.setTextSize(12); p.setFakeBoldText(true); cn.drawText("Estimated materials & time", 40, py, p); p.setFakeBoldText(false); p.setTextSize(10); py += 16;
            String[] mat = {"Cement: " + formatGrouped(e.cement[0]) + " - " + formatGrouped(e.cement[1]) + " bags (50 kg)",
                    "Steel: " + formatGrouped(e.steel[0]) + " - " + formatGrouped(e.steel[1]) + " kg",
                    "Bricks: " + formatGrouped(e.bricks[0]) + " - " + formatGrouped(e.bricks[1]),
                    "Timeline: " + e.months[0] + " - " + e.months[1] + " months"};
            for (String m : mat) { cn.drawText(m, 40, py, p); py += 15; }
            py += 10;
            p.setTextSize(9); p.setColor(-10787211);
            String disc = "Indicative estimate only \u2013 not a quotation or fixed price. Actual cost varies with market rates of cement, steel and bricks, your approved design, soil, society rules and chosen brands. Excludes plot, approval and architect fees, utility connections and furniture. Email info@build.example for a free quote.";
            // A wrap width of 515 matches the 40–555 span used by the tables.
            Layout st = StaticLayout.Builder.obtain(disc, 0, disc.length(), new TextPaint(p), 515).build();
            // Translating inside save/restore positions the wrapped text without shifting later
            // drawing.
            cn.save(); cn.translate(40, py); st.draw(cn); cn.restore();
            pFoot();

            File dir = new File(getCacheDir(), "share"); dir.mkdirs();
            // The same file name is passed to FileShare.uri below, so the two must stay in step.
            String fileName = "HomeBuild_estimate_" + fmt(lSize) + lUnit + (lLab ? "_labour" : "") + ".pdf";
            File out = new File(dir, fileName);
            // The stream is closed before the file is shared.
            try (FileOutputStream fos = new FileOutputStream(out)) { pdoc.writeTo(fos); }
            pdoc.close();
            ArrayList<Uri> u = new ArrayList<>(); u.add(FileShare.uri(this, fileName));
            shareFiles(quoteText(), u, "application/pdf", null);
        } catch (Exception ex) { toast("PDF error: " + ex.getMessage()); }
    }

    // ===================== FAQ =====================
    public void faq() {
        LinearLayout s = screen(S("FAQ","سوالات")); h1(s, S("Frequently asked questions","اکثر پوچھے گئے سوالات"));
        JSONArray a = C.optJSONArray("faq");
        for (int i = 0; a != null && i < a.length(); i++) {
            JSONArray x = a.optJSONArray(i); ViewGroup c = card(s);
            c.addView(tv(x.optString(0), 15, BRAND, true));
            TextView an = tv(x.optString(1), 14, INK, false); an.setPadding(0, dp(6), 0, 0); c.addView(an);
        }
        contactRow(s);
    }

    // ===================== PHOTO VIEWER (shared) =====================
    // scaleBuf (length>=1) receives the fit scale applied to the bitmap.
    /** Rebuilds the drawable matrix so the bitmap is fit inside the view and centered. */
    public void fitMatrix(ImageView v, Bitmap bmp, Matrix m, float[] scaleBuf) {
        // Without a bitmap the matrix goes back to identity.
        if (bmp == null) { m.reset(); v.setImageMatrix(m); return; }
        // Before layout the view has zero size. The matrix and scaleBuf are then left unchanged.
        int vw = v.getWidth(), vh = v.getHeight(); if (vw == 0 || vh == 0) return;
        // For example, a 1080x1920 view with a 2000x1000 bitmap gives fit 0.54, a 1080x540 image
        // and a vertical offset of 690.
        float fit = Math.min((float) vw / bmp.getWidth(), (float) vh / bmp.getHeight());
        if (fit <= 0) fit = 1f;
        scaleBuf[0] = fit;
        m.reset(); m.postScale(fit, fit);
        m.postTranslate((vw - bmp.getWidth() * fit) / 2f, (vh - bmp.getHeight() * fit) / 2f);
        v.setImageMatrix(m);
    }

}
