package com.fenretra.app;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.Locale;
import org.json.JSONObject;

public class MainActivity extends Core {
    // ---------- shell: soft-keyboard detection ----------
    private void onShellLayout(View shell) {
        Rect r = new Rect();
        shell.getWindowVisibleDisplayFrame(r);
        int screenHeight = shell.getRootView().getHeight();
        // the keyboard counts as open when it covers more than 15% of the screen
        boolean open = screenHeight > 0 && (screenHeight - r.bottom) > screenHeight * 0.15;
        // Refresh the bar only when the keyboard state flips, not on every layout pass.
        if (open != imeUp) { imeUp = open; refreshBar(); }
    }

    // ---------- estimate calculator ----------
    static final String[] PH_KEYS = {"p_found","p_grey","p_mep","p_finish","p_hand"};

    /**
     * Holds one calculation's results. In lo, hi and md, index 0 is grey structure, 1 is finishing
     * and 4 is the total. Each sched row holds start week, end week and length in weeks, in
     * PH_KEYS order.
     */
    public static class Est {
        public double plot, above, basement, footprint, total;
        public double marla, matLo, matHi;      // materials-only band
        public double[] lo = new double[5], hi = new double[5], md = new double[5];
        public String[] keys = new String[14];
        public double[] amt = new double[14];
        public double[] pct = new double[14];
        public double[] cement = new double[2];  // 50kg bags
        public double[] steel = new double[2];   // kg
        public double[] bricks = new double[2];
        public int[] months = new int[2];
        public int[][] sched = new int[5][3];   // start, end, weeks for the 5 phases
        public double[] labLo = new double[5], labHi = new double[5], labMd = new double[5];
    }

    boolean imeUp;
    double lSize; String lUnit; int lFloors; String lGrade; boolean lBas, lLab;
    Est last;

    /**
     * c[1] is the number to dial. The c[0] label is used only for tracking on the WhatsApp path.
     */
    private void callTap(final String[] c, View v) { track("call", "Call button"); dial(c[1]); }
    private void whatsappTap(final String[] c, View v) {
        track("whatsapp", "WhatsApp " + c[0]);
        whatsapp(c[1], hello() + S("I found you in the BrickNest app.", "میں نے آپ کو BrickNest ایپ میں دیکھا ہے۔"));
    }
    private void moreTap(View v) { moreContacts(); }
    private void pdfTap(View v) { exportPdf(); }
    private void quoteTap(View v) { whatsapp("", quoteText()); }

    private void calcResult(LinearLayout res, EditText size, String[] units, Spinner uS,
                            Spinner flS, String[] grades, Spinner gS, CheckBox ba, Spinner md,
                            JSONObject mat) {
        res.removeAllViews();
        // Unparsable text leaves s at 0, so it takes the same prompt path as an empty field.
        double s = 0; try { s = Double.parseDouble(val(size)); } catch (Exception ignored) {}
        // Only sizes in (0, 100000] are accepted. last is cleared here, so it only ever holds an
        // estimate for accepted input.
        if (s <= 0 || s > 100000) { muted(res, S("Enter a plot size to see the estimate.", "اندازہ دیکھنے کے لیے پلاٹ کا سائز لکھیں۔")); last = null; return; }
        // Units and grades are looked up by spinner position, so these arrays must stay in the
        // same order as the spinner items.
        lSize = s; lUnit = units[uS.getSelectedItemPosition()];
        // Spinner position 0 means one floor.
        lFloors = flS.getSelectedItemPosition() + 1; lGrade = grades[gS.getSelectedItemPosition()];
        lBas = ba.isChecked();
        // Mode position 1 selects labour-only, and any other position selects the full estimate.
        lLab = md.getSelectedItemPosition() == 1;
        // remember the inputs
        sp.edit().putString("c_size", val(size)).putInt("c_unit", uS.getSelectedItemPosition())
                .putInt("c_fl", flS.getSelectedItemPosition()).putInt("c_gr", gS.getSelectedItemPosition())
                .putBoolean("c_bas", lBas).putInt("c_mode", md.getSelectedItemPosition()).apply();

        // Inputs are saved before the estimate is built, using the raw size text rather than the
        // parsed number.
        Est e = estimate(mat, s, lUnit, lFloors, lGrade, lBas);
        last = e;
        // In labour-only mode every figure below comes from the labour arrays. The materials band
        // is shown separately as matLo–matHi.
        double[] lo = lLab ? e.labLo : e.lo, hi = lLab ? e.labHi : e.hi, md2 = lLab ? e.labMd : e.md;

        // total card
        ViewGroup tc = card(res, BRAND);
        tc.addView(tv(S(lLab ? "Labour-only total" : "Estimated total", lLab ? "صرف مزدوری کل" : "کل اندازاً لاگت"), 13, 0xFFF6D58E, true));
        tc.addView(tv(pk(lo[4]) + " – " + pk(hi[4]), 21, Color.WHITE, true));
        tc.addView(tv("≈ " + cr(lo[4]) + " – " + cr(hi[4]) + " · " + S("mid-point ", "درمیانی اندازہ ") + pk(md2[4]), 13, 0xFFD5E6DF, false));

        LinearLayout ar = card(res);
        kv(ar, S("Total covered area", "کل کورڈ ایریا"), n0(e.total) + " sq ft");
        // Mumty area is the above-ground covered area beyond footprint × floors. For example,
        // 2,500 above with a 1,100 footprint on 2 floors gives 300 sq ft.
        muted(ar, S("Plot ", "پلاٹ ") + n0(e.plot) + " sq ft (" + String.format(Locale.US, "%.2f", e.marla) + " marla)"
                + (e.basement > 0 ? S(" · basement ", " · تہہ خانہ ") + n0(e.basement) : "")
                + S(" · mumty ", " · ممٹی ") + n0(e.above - e.footprint * lFloors));
        kv(ar, S("Grey structure", "گرے اسٹرکچر"), pk(lo[0]) + " – " + pk(hi[0]));
        kv(ar, S("Finishing", "فنشنگ"), pk(lo[1]) + " – " + pk(hi[1]));
        // Mid-point total divided by covered area. For example, 9,000,000 over 3,000 sq ft gives
        // 3,000 per sq ft.
        kv(ar, S("Rate (mid-point)", "ریٹ (درمیانی)"), pk(md2[4] / e.total) + " / sq ft");
        if (lLab) muted(ar, S("Labour-only: you buy all materials yourself. Estimated material cost you would buy separately: ",
                "صرف مزدوری: تمام میٹیریل آپ خود خریدیں گے۔ میٹیریل کی اندازاً لاگت جو آپ الگ خریدیں گے: ") + pk(e.matLo) + " – " + pk(e.matHi));

        // grouped breakup, mid-point column
        String[] groupTitles = {S("Grey structure breakup (mid-point)", "گرے اسٹرکچر کی تفصیل (درمیانی اندازہ)"),
                S("Finishing breakup (mid-point)", "فنشنگ کی تفصیل (درمیانی اندازہ)"),
                S("Other & total (mid-point)", "دیگر اور کل (درمیانی اندازہ)")};
        // Groups 0 and 1 end with their own subtotal. Group 2 ends with the overall mid-point
        // total instead.
        for (int g = 0; g < 3; g++) {
            LinearLayout c = card(res);
            c.addView(tv(groupTitles[g], 16, BRAND, true));
            double sub = 0;
            for (Object[] row : section(e, g, lLab, false)) {
                // The share is taken against the mid-point total of the selected mode, so rows in
                // one group need not add up to 100%. For example, 1,350,000 of 9,000,000 shows as
                // 15.0%.
                double amt = (double) row[1]; double pctv = amt / md2[4] * 100; sub += amt;
                LinearLayout rw = row(c); rw.setPadding(0, dp(5), 0, dp(1)); rw.setGravity(Gravity.CENTER_VERTICAL);
                rw.addView(tv((String) row[0], 13, INK, false), new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.3f));
                rw.addView(tv(pk(amt), 13, INK, true), new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
                TextView pc = tv(String.format(Locale.US, "%.1f%%", pctv), 12, MUTED, false);
                pc.setGravity(Gravity.END); rw.addView(pc, new LinearLayout.LayoutParams(dp(48), LinearLayout.LayoutParams.WRAP_CONTENT));
                View bar = new View(this); bar.setBackground(round(0xFF16795A, 3));
                int maxPx = getResources().getDisplayMetrics().widthPixels - dp(70);
                // Bar width is scaled so a 45% share fills maxPx, which is screen width minus
                // 70dp. For example, 15% gives a third of maxPx. Shares above 45% run wider than
                // maxPx, and the bar never gets narrower than 3dp.
                c.addView(bar, new LinearLayout.LayoutParams(Math.max(dp(3), (int) (maxPx * (pctv / 45.0))), dp(5)));
            }
            if (g < 2) kv(c, S("Subtotal", "ذیلی کل"), pk(sub)); else kv(c, S("Total", "کل"), pk(md2[4]));
        }

        // working plan
        LinearLayout p = card(res);
        p.addView(tv(S("Working plan (rough schedule)", "کام کا پلان (اندازاً شیڈول)"), 16, BRAND, true));
        // Phase labels and schedule rows share index i, so PH_KEYS must stay in the same order as
        // sched.
        for (int i = 0; i < 5; i++)
            kv(p, phase(PH_KEYS[i], false), S("Week ", "ہفتہ ") + e.sched[i][0] + "–" + e.sched[i][1] + " (" + e.sched[i][2] + S(" weeks)", " ہفتے)"));
        muted(p, S("Durations assume steady funding and material supply; weather, approvals and design changes can extend them.", "مدت اس بنیاد پر ہے کہ رقم اور میٹیریل بروقت ملتا رہے؛ موسم، منظوری اور ڈیزائن کی تبدیلی سے مدت بڑھ سکتی ہے۔"));

        // materials & time
        LinearLayout m = card(res);
        m.addView(tv(S("Materials & time (estimate)", "میٹیریل اور مدت (اندازہ)"), 16, BRAND, true));
        bullet(m, n0(e.cement[0]) + " – " + n0(e.cement[1]) + " " + S("cement bags (50 kg)", "سیمنٹ کی بوریاں"));
        bullet(m, n0(e.steel[0]) + " – " + n0(e.steel[1]) + " " + S("kg steel", "کلو سریا"));
        bullet(m, n0(e.bricks[0]) + " – " + n0(e.bricks[1]) + " " + S("bricks", "اینٹیں"));
        bullet(m, e.months[0] + " – " + e.months[1] + " " + S("months (rough timeline)", "مہینے (اندازاً مدت)"));

        // actions
        LinearLayout brow = row(res);
        rowButton(brow, S("PDF / share", "پی ڈی ایف / شیئر"), 0xFF16795A, Color.WHITE, v -> exportPdf());
        // The WhatsApp quote button is added only when hasPhone() is true.
        if (hasPhone()) rowButton(brow, S("WhatsApp quote", "واٹس ایپ کوٹیشن"), 0xFF25D366, Color.WHITE,
                v -> whatsapp("", quoteText()));

        disclaimer(res, S("Indicative estimate only – not a quotation or fixed price. Actual cost varies with market rates of cement, steel and bricks, your approved design, soil, society rules and chosen brands. Excludes plot, approval and architect fees, utility connections and furniture.",
                "یہ صرف اندازاً تخمینہ ہے، کوٹیشن یا حتمی قیمت نہیں۔ اصل لاگت سیمنٹ، سریا اور اینٹ کے بازاری ریٹ، منظور شدہ نقشے، زمین، سوسائٹی کے قواعد اور برانڈز کے مطابق بدلتی ہے۔ پلاٹ، منظوری و آرکیٹیکٹ فیس، یوٹیلٹی کنکشن اور فرنیچر شامل نہیں۔"));
    }

    // ---------- click helpers ----------
    private static void runTap(Runnable r, View v) { r.run(); }
    /**
     * The new checked state is ignored, and r runs on every toggle.
     */
    private static void runToggle(Runnable r, CompoundButton b, boolean c) { r.run(); }
    private void chatSendTap(final JSONObject a, View v) { chatSend(a); }
    /**
     * Returning true consumes the editor action after sending.
     */
    private boolean chatSendKey(final JSONObject a, TextView v, int id, KeyEvent e) { chatSend(a); return true; }
    private void chatLinkTap(final String link, View v) { chatLink(link); }
    private void openCommercialPlazaPlan() { openPlanFolder("commercial-plaza"); }
    private void openPageFromChat(final JSONObject page) { pageScreen(page); }
    private void openMatchedPageFromChat(final JSONObject page) { pageScreen(page); }
    private void chatQuickTap(final String q, final JSONObject a, final String reply, View v) { chatSay(q, true); chatAnswer(a, reply); }
    /**
     * The view passed in must be a ScrollView, otherwise the cast throws.
     */
    private static void scrollToEnd(View s) { ((ScrollView) s).fullScroll(View.FOCUS_DOWN); }
    private void contactWhatsappTap(View v) {
        whatsapp("", hello() + S("I need help with construction / renovation.", "مجھے تعمیر / رینوویشن میں مدد چاہیے۔"));
    }
    private void emailTapRow(View v) { email("info@bricknest.example", "BrickNest enquiry", "", null); }
    private void contactCallTap(View v) { dial(""); }
    private void focusCardTap(final String[] card, View v) {
        // The "pm" key maps to the project-management anchor. Any other value is used as the link
        // as it stands.
        chatLink(card[4].equals("pm") ? "/services/#project-management" : card[4]);
    }
    private void homeOpenScreen12(View v) { go(new NavigationRunnable(this, 12)); }
    private void goBuySell(View v) { web("https://bricknest.example/buy-sell/"); }
    private void homeOpenScreen9(View v) { go(new NavigationRunnable(this, 9)); }
    private void homeOpenScreen8(View v) { go(new NavigationRunnable(this, 8)); }
    private void homeOpenScreen0(View v) { go(new NavigationRunnable(this, 0)); }
    private void openServiceDetail(final String[] s) { pageScreen(findPage(s[1])); }
    private void goServiceTaskTap(final String[] s, View v) { go(new StringArrayTask(this, s, 2)); }
    private void selectServicesTab(View v) { selectTab(2); }
    private void requestCallback() { request(null); }
    private void homeOpenScreen4(View v) { go(new NavigationRunnable(this, 4)); }
    private void imageCardTap(ArrayList items, int index, View v) { openGallery(items, index); }
    private void moreOpenScreen12(View v) { go(new NavigationRunnable(this, 12)); }
    private void morePageOpen(final JSONObject page) { pageScreen(page); }
    /**
     * In Urdu mode the path "ur/" is appended to site().
     */
    private void openSiteNow() { webNow(ur() ? site() + "ur/" : site()); }
    private void notificationsTap(View v) { enableNotifications(); }
    private void shareTap(View v) {
        shareApp(S("BrickNest – construction, renovation & property care in Lahore",
                "BrickNest – لاہور میں تعمیر، رینوویشن اور پراپرٹی کی دیکھ بھال"));
    }
    private void langTap(View v) { toggleLang(); }
    private void contactCall(String[] c) { track("call", "Call button"); dial(c[1]); }
    private void contactWhatsapp(String[] c) {
        track("whatsapp", "WhatsApp " + c[0]);
        whatsapp(c[1], hello() + S("I found you in the BrickNest app.", "میں نے آپ کو BrickNest ایپ میں دیکھا ہے۔"));
    }
    /**
     * w is the chosen item's index, and every entry in acts must be a Runnable.
     */
    private static void runChoice(ArrayList acts, DialogInterface d, int w) { ((Runnable) acts.get(w)).run(); }
    private void galleryRender(ArrayList items, int[] idx) { renderGallery(items, idx); }
    private void pageRequest(final String bookingUnit) { request(bookingUnit); }
    private void pageDeferred(final String sec, View v) { go(new DeferredTask(this, sec, 2)); }
    private void pageWeb(final JSONObject page, View v) { web(page.optString("url")); }
}
