package com.fenretra.app;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;
import org.json.JSONObject;

public class MainActivity extends Core {

    /* ---------- floating contact bar ---------- */
    static final String[][] CONTACTS = {
        {"Ahmed Raza",          "+923000000001"},
        {"Kamran Iqbal",        "+923000000002"}
    };
    LinearLayout stickyBar;
    boolean imeHooked;

    /* ---------- photos picked for a request ---------- */
    final ArrayList<Uri> photos = new ArrayList<>();

    /* ---------- analytics session id ---------- */
    final String sid = Long.toString(System.nanoTime(), 36);

    /* =====================================================================
     * floating bottom contact bar
     * ===================================================================== */
    @Override public void buildShell() {
        super.buildShell();
        stickyBar = buildSticky();
        // Inserting at nav's index places the bar directly above nav, and nav shifts down one
        // slot.
        root.addView(stickyBar, root.indexOfChild(nav));
        // The bar starts 90 dp lower and fully transparent, then slides in after 250 ms over 380
        // ms.
        stickyBar.setTranslationY(dp(90));
        stickyBar.setAlpha(0f);
        stickyBar.animate().translationY(0).alpha(1).setStartDelay(250)
                .setDuration(380).start();        
        // buildShell can run again on the same activity. The flag makes sure the global layout
        // listener is added to the decor view only once.
        if (!imeHooked) {
            imeHooked = true;
            final View decor = getWindow().getDecorView();
            decor.getViewTreeObserver().addOnGlobalLayoutListener(() -> onDecorLayout(decor));
        }
        refreshBar();
    }

    public LinearLayout buildSticky() {
        LinearLayout b = new LinearLayout(this);
        b.setOrientation(LinearLayout.HORIZONTAL);
        b.setGravity(Gravity.CENTER_VERTICAL);
        // This fixes the button order as Call, WhatsApp, more, even when the text is in a
        // right-to-left language.
        b.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        b.setPadding(dp(8), dp(8), dp(8), dp(8));
        GradientDrawable bg = round(0xF204140F, 20f);
        bg.setStroke(dp(1), 0x66E3A63B);
        b.setBackground(bg);
        b.setElevation(dp(10));

        // The call and WhatsApp buttons use only the first CONTACTS entry.
        final String[] c = CONTACTS[0];

        // Call — gold gradient, soft touch glow
        LinearLayout.LayoutParams callP = new LinearLayout.LayoutParams(0, dp(48), 1);
        // A width of 0 with weight 1 splits the leftover space evenly between Call and WhatsApp.
        // The more button keeps a fixed 54 dp.
        callP.setMargins(dp(3), 0, dp(3), 0);
        TextView call = barBtn(S("Call", "کال"), "Call " + c[0],
                new Glass.Fill(new int[]{0xFFF2D48E, 0xFFE3A63B, 0xFFB9801F},
                        dp(14), 0, 0, true, false), 0xFF1A1100, new ContactClick(this, c, 2));
        b.addView(call, callP);

        // WhatsApp — green
        LinearLayout.LayoutParams waP = new LinearLayout.LayoutParams(0, dp(48), 1);
        waP.setMargins(dp(3), 0, dp(3), 0);
        TextView wa = barBtn(S("WhatsApp", "واٹس ایپ"), "WhatsApp " + c[0],
                new Glass.Fill(new int[]{0xFF22B56A, 0xFF128C4E},
                        dp(14), 0, 0, false, false), 0xFFFFFFFF, new ContactClick(this, c, 3));
        b.addView(wa, waP);

        // 3 dots — translucent, more contacts
        LinearLayout.LayoutParams moreP = new LinearLayout.LayoutParams(dp(54), dp(48));
        moreP.setMargins(dp(3), 0, dp(3), 0);
        TextView more = barBtn("•••", S("More contacts", "مزید رابطے"),
                new Glass.Fill(new int[]{0x1FFFFFFF}, dp(14), 0x80E3A63B,
                        Math.max(1, dp(1)), false, true), 0xFFF6D58E,
                new ActivityClick(this, 0));
        b.addView(more, moreP);

        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1, -2);
        lp.setMargins(dp(10), dp(6), dp(10), dp(6));
        b.setLayoutParams(lp);
        return b;
    }

    public TextView barBtn(String label, String desc, Drawable bg, int color,
                    View.OnClickListener l) {
        TextView t = tv(label, 15, color, true);
        t.setTextColor(color);
        t.setGravity(Gravity.CENTER);
        t.setSingleLine(true);
        t.setBackground(bg);
        t.setClickable(true); t.setFocusable(true);
        t.setContentDescription(desc);
        t.setOnClickListener(l);
        t.setOnTouchListener(new PressTouchListener(1));
        return t;
    }

    public String address() { return S("Lahore, Pakistan", "لاہور، پاکستان"); }

    @Override public String appName() { return "Nestwell"; }

    // decodes a bundled plan image, or null when it cannot be read
    public Bitmap asset(String name, int inSampleSize) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inSampleSize = inSampleSize;
        // The name is relative to assets/plans. Catching Throwable also turns an OutOfMemoryError
        // from a large image into null.
        try (InputStream in = getAssets().open("plans/" + name)) {
            return BitmapFactory.decodeStream(in, null, opts);
        } catch (Throwable e) {
            return null;
        }
    }

    // small preview of a picked photo from the share cache, downsampled to about 400 px wide
    public void addThumb(LinearLayout row, Uri uri) {
        ImageView img = new ImageView(this);
        img.setScaleType(ImageView.ScaleType.CENTER_CROP);
        try {
            // Only the last path segment of the Uri is used to find the file under cache/share.
            // Any failure leaves the view blank, but it is still added and still clickable.
            File f = new File(new File(getCacheDir(), "share"), uri.getLastPathSegment());
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(f.getPath(), bounds);
            int sample = 1;
            while (bounds.outWidth / sample > 400) sample *= 2;
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inSampleSize = sample;
            img.setImageBitmap(BitmapFactory.decodeFile(f.getPath(), opts));
        } catch (Exception e) { }
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp(90), dp(90));
        lp.setMargins(dp(3), dp(6), dp(3), dp(6));
        row.addView(img, lp);
        img.setClickable(true); img.setFocusable(true);
        img.setOnClickListener(new UriAction(this, uri, 1));
    }

    /* =====================================================================
     *  CALCULATOR
     * ===================================================================== */
    public void calc() {
        LinearLayout root = screen(S("Cost calculator", "لاگت کیلکولیٹر"));
        // The config must hold a "rates" object. If it doesn't, R is null and the next line
        // throws.
        JSONObject R = C.optJSONObject("rates");

        h1(root, S("House construction cost calculator – Lahore",
                   "مکان کی تعمیراتی لاگت کا کیلکولیٹر – لاہور"));
        // These figures are shown only as text. For example, 10 marla is 2722.5 sq ft, and 1 kanal
        // is 5445 sq ft.
        muted(root, S("Rates: Lahore, " + R.optString("updated")
                        + " · 1 marla = 272.25 sq ft · 1 kanal = 20 marla",
                   "ریٹس: لاہور، " + R.optString("updated")
                        + " · 1 مرلہ = 272.25 مربع فٹ · 1 کنال = 20 مرلہ"));

        LinearLayout card = card(root);
        final EditText size = field(card, S("Plot size", "پلاٹ کا سائز"),
                InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        // The inputs come back from the saved c_* values. The defaults are 10, Marla, spinner
        // index 1 (two storeys), Standard and With material.
        size.setText(sp.getString("c_size", "10"));
        // The keys must stay in the same order as the spinner labels, because the selected
        // position indexes this array.
        final String[] units = {"marla", "kanal", "sqft"};
        final Spinner unit = spinner(card, S("Unit", "اکائی"),
                new String[]{S("Marla", "مرلہ"), S("Kanal", "کنال"), S("Sq ft", "مربع فٹ")},
                sp.getInt("c_unit", 0));
        final Spinner fl = spinner(card, S("Storeys", "منزلیں"),
                new String[]{"1", "2", "3", "4"}, sp.getInt("c_fl", 1));
        // The same position rule applies here: economy, standard, premium must match the label
        // order.
        final String[] grades = {"economy", "standard", "premium"};
        final Spinner grade = spinner(card, S("Finish grade", "فنشنگ کا معیار"),
                new String[]{S("Economy", "اکانومی"), S("Standard", "اسٹینڈرڈ"),
                             S("Premium", "پریمیم")}, sp.getInt("c_gr", 1));
        final Spinner mode = spinner(card, S("Material", "میٹیریل"),
                new String[]{S("With material", "میٹیریل سمیت"),
                             S("Labour only (no material)", "صرف مزدوری")},
                sp.getInt("c_mode", 0));
        final CheckBox bas = new CheckBox(this);
        bas.setText(S("Add basement", "تہہ خانہ شامل کریں"));
        bas.setTextColor(INK);
        bas.setChecked(sp.getBoolean("c_bas", false));
        card.addView(bas);

        final LinearLayout out = new LinearLayout(this);
        out.setOrientation(LinearLayout.VERTICAL);
        root.addView(out);

        final CalcToggleListener calc = new CalcToggleListener(this, out,
                size, units, unit, fl, grades, grade, bas, mode, R);

        button(card, S("Calculate", "حساب لگائیں"), 0xFF16795A, 0xFFFFFFFF,
                new RetryClickListener(calc, 1));

        // Every change recalculates at once, and the size field recalculates on each keystroke.
        AdapterView.OnItemSelectedListener recalc = new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> p, View v, int i, long id) { calc.run(); }
            public void onNothingSelected(AdapterView<?> p) { }
        };
        unit.setOnItemSelectedListener(recalc);
        mode.setOnItemSelectedListener(recalc);
        fl.setOnItemSelectedListener(recalc);
        grade.setOnItemSelectedListener(recalc);
        bas.setOnCheckedChangeListener(new CheckChangeListener(calc));
        size.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int a, int b, int c) { }
            public void onTextChanged(CharSequence s, int a, int b, int c) { }
            public void afterTextChanged(Editable s) { calc.run(); }
        });
        // The first run shows a result before the user changes anything.
        calc.run();
    }

    /**
     * Rounds to whole rupees and groups digits with US commas whatever the device locale, so
     * 1234567.5 becomes "PKR 1,234,568".
     */
    public static String pk(double v) { return "PKR " + NumberFormat.getIntegerInstance(Locale.US).format(Math.round(v)); }

    /* =====================================================================
     *  click and callback bodies
     * ===================================================================== */
    private void planCtaWhatsApp(View v) {
        whatsapp("", hello() + S("I want a house plan / naqsha for my plot.",
                "مجھے اپنے پلاٹ کا نقشہ چاہیے۔"));
    }

    private void planCtaEmail(View v) {
        email("info@nestwell.example", "House plan / naqsha request", "", null);
    }

    private void planFolderGallery(ArrayList<GItem> items, int idx, View v) {
        openGallery(items, idx);
    }

    private void planFolderOpen(String target, View v) {
        open(target);
    }

    private void planFolderWeb(JSONObject o, View v) {
        web(o.optString("url"));
    }

    private void plansFolder(JSONObject o) {
        planFolder(o);
    }

    private void plansFolderClick(JSONObject o, View v) {
        go(new JsonActionRunnable(this, o, 3));
    }

    private void plansSectionFolder(JSONObject o) {
        planFolder(o);
    }

    private void plansSectionFolderClick(JSONObject o, View v) {
        go(new JsonActionRunnable(this, o, 6));
    }

    private void plansWeb(JSONObject o, View v) {
        web(o.optString("url"));
    }

    private void plansCardFolder(JSONObject o) {
        planFolder(o);
    }

    private void plansCardFolderClick(JSONObject o, View v) {
        go(new JsonActionRunnable(this, o, 1));
    }

    private void plansCardAllClick(View v) {
        go(new NavigationRunnable(this, 1));
    }

    private void projectsWeb(View v) {
        web(S("https://nestwell.example/projects/", "https://nestwell.example/ur/projects/"));
    }

    private void raceTracksWhatsApp(View v) {
        whatsapp("", hello() + S("I want to discuss a race track project.",
                "مجھے ریس ٹریک کے منصوبے پر بات کرنی ہے۔"));
    }

    private void raceTracksWeb(View v) {
        web(S("https://nestwell.example/services/race-track-construction/",
                "https://nestwell.example/ur/services/race-track-construction/"));
    }

    private void galleryBack(View v) {
        goBack();
    }

    private static void galleryPrev(int[] idx, ArrayList<?> items, Runnable show, View v) {
        int prev = idx[0] - 1;
        // Adding the size before the modulo keeps the index from going negative, since Java's %
        // keeps the sign of the left operand. With 5 items, going back from 0 gives (5 - 1) % 5 =
        // 4. The list must not be empty, because a size of 0 throws ArithmeticException.
        idx[0] = (items.size() + prev) % items.size();
        show.run();
    }

    private static void galleryNext(int[] idx, ArrayList<?> items, Runnable show, View v) {
        // Wraps from the last item to the first: with 5 items, index 4 becomes 0. This needs a
        // non-empty list too.
        idx[0] = (idx[0] + 1) % items.size();
        show.run();
    }

    private void galleryRelayout(ImageView img, Bitmap[] bm, Matrix m, float[] scale, View v,
            int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        fitMatrix(img, bm[0], m, scale);
    }

    // pinch goes first; taps and drags only reach the gesture detector when no pinch is running
    private static boolean galleryTouch(ScaleGestureDetector sgd, GestureDetector gd, View v, MotionEvent e) {
        sgd.onTouchEvent(e);
        if (!sgd.isInProgress()) gd.onTouchEvent(e);
        return true;
    }

    private void requestPickPhotos(View v) {
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
        pick.setType("image/*");
        pick.addCategory(Intent.CATEGORY_OPENABLE);
        // Request code 21 marks this pick when the result comes back. The catch covers a device
        // with no app that can handle the chooser.
        pick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        try {
            startActivityForResult(Intent.createChooser(pick,
                    S("Choose photos", "تصاویر منتخب کریں")), 21);
        } catch (Exception e) {
            toast("No gallery app");
        }
    }

    private void requestClearPhotos(LinearLayout thumbs, View v) {
        // The list and the thumbnail row are cleared together so they stay in step.
        photos.clear();
        thumbs.removeAllViews();
    }

    private String requestMessage(Spinner type, EditText name, EditText phone, EditText area, EditText size,
            EditText budget, CheckBox overseas, EditText details) {
        // The budget line appears only when the budget is filled in, and the photo count only when
        // photos were picked.
        return hello() + "\nRequest (app): " + type.getSelectedItem()
                + "\nName: " + Core.val(name) + "\nPhone: " + Core.val(phone)
                + "\nArea: " + Core.val(area) + "\nSize: " + Core.val(size)
                + (Core.val(budget).isEmpty() ? "" : "\nBudget: " + Core.val(budget))
                + (overseas.isChecked() ? "\nOverseas Pakistani: Yes" : "") + "\n\n" + Core.val(details)
                + (!photos.isEmpty() ? "\n\nPhotos attached: " + photos.size() : "");
    }

    private boolean requestValid(EditText name, EditText phone) {
        // The checks stop at the first failure, and focus moves to that field.
        if (Core.val(name).length() < 2) {
            name.setError(S("Required", "ضروری"));
            name.requestFocus();
            return false;
        }
        // Only digits are counted, so spaces, dashes and a leading + don't count toward the 7
        // required.
        if (Core.val(phone).replaceAll("[^0-9]", "").length() < 7) {
            phone.setError(S("Enter a valid number", "درست نمبر لکھیں"));
            phone.requestFocus();
            return false;
        }
        return true;
    }

    private void requestWhatsApp(BooleanSupplier valid, Supplier<String> message, View v) {
        if (!valid.getAsBoolean()) return;
        // Without photos a plain text message is opened. With photos the files are shared through
        // an intent aimed at the com.whatsapp package.
        if (photos.isEmpty()) {
            whatsapp("", message.get());
        } else {
            toast(S("Choose Nestwell () in WhatsApp", "واٹس ایپ میں Nestwell () منتخب کریں"));
            shareFiles(message.get(), photos, "image/*", "com.whatsapp");
        }
    }

    private void requestEmail(BooleanSupplier valid, Spinner type, EditText name, Supplier<String> message, View v) {
        if (valid.getAsBoolean()) {
            // The photo list is passed even when it is empty.
            email("info@nestwell.example", "Nestwell request: " + type.getSelectedItem() + " – " + Core.val(name),
                    message.get(), photos);
        }
    }

    private void servicesBuySell() {
        web("https://nestwell.example/buy-sell/");
    }

    private void servicesPage(JSONObject o) {
        pageScreen(o);
    }

    private void servicesRequest() {
        request(null);
    }

    private void servicesPlansTab() {
        selectTab(2);
    }

    private void servicesCommercialPlaza() {
        openPlanFolder("commercial-plaza");
    }

    private void societyGallery(ArrayList<GItem> items, int idx, View v) {
        openGallery(items, idx);
    }

    private void societyOpenLink(String link, View v) {
        try {
            // Uri.parse does not reject a malformed link. Failure shows up when no app takes the
            // intent, and then the link opens through web().
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
        } catch (Exception e) {
            web(link);
        }
    }

    private void societyWhatsApp(View v) {
        whatsapp("", hello() + S("I want to discuss a housing society.",
                "مجھے ہاؤسنگ سوسائٹی کے بارے میں بات کرنی ہے۔"));
    }

    private void societyWeb(View v) {
        web(S("https://nestwell.example/services/housing-society-enhancement/",
                "https://nestwell.example/ur/services/housing-society-enhancement/"));
    }

    // reports a call / WhatsApp click; any failure is ignored
    private void trackClick(String kind, String title) {
        try {
            JSONObject o = new JSONObject();
            o.put("s", "nestwell");
            o.put("sid", sid);
            o.put("p", "/app/native");
            o.put("t", "click");
            o.put("k", kind);
            // Only the kind "call" is reported as "tel". Every other kind is reported as
            // "whatsapp".
            o.put("h", kind.equals("call") ? "tel" : "whatsapp");
            o.put("ti", title);
            // This does blocking network I/O, so callers must run it off the main thread. On the
            // main thread Android throws, the catch below swallows it, and nothing is sent.
            HttpURLConnection c = (HttpURLConnection) new URL("https://nestwell.example/zv").openConnection();
            c.setRequestMethod("POST");
            c.setConnectTimeout(4000);
            c.setReadTimeout(4000);
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "text/plain");
            try (OutputStream os = c.getOutputStream()) {
                os.write(o.toString().getBytes("UTF-8"));
            }
            // Asking for the response code makes the connection send the request and wait for the
            // reply. The body and the status are never read.
            c.getResponseCode();
            c.disconnect();
        } catch (Throwable e) { }
    }

    private void villasViewLink(String link, View v) {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
        } catch (Exception e) {
            web(link);
        }
    }

    private void villasWeb(View v) {
        web(S("https://nestwell.example/modern-villas/", "https://nestwell.example/ur/modern-villas/"));
    }

    private void villasWhatsApp(View v) {
        whatsapp("", hello() + S("I want a modern villa design.",
                "مجھے جدید ولا کا ڈیزائن چاہیے۔"));
    }

    private void villasOpenLink(String link, View v) {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
        } catch (Exception e) {
            web(link);
        }
    }
}
