package com.fenretra.app;
import android.net.Uri;
import android.text.InputType;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;
import org.json.JSONObject;

public class MainActivity extends Core {
    boolean inWeb;
    LinearLayout thumbsRef;
    boolean webEntering;
    final ArrayList<Uri> photos = new ArrayList<>();

    /**
     * Holds one estimate's results. The array sizes set the counts that section() indexes into: 14
     * item slots in keys, amt and pct, and per-zone figures in md and labMd.
     */
    public static class Est {
        public double above;
        public double basement;
        public double footprint;
        public double marla;
        public double matHi;
        public double matLo;
        public double plot;
        public double total;
        public double[] lo = new double[5];
        public double[] hi = new double[5];
        public double[] md = new double[5];
        public String[] keys = new String[14];
        public double[] amt = new double[14];
        public double[] pct = new double[14];
        public double[] cement = new double[2];
        public double[] steel = new double[2];
        public double[] bricks = new double[2];
        public int[] months = new int[2];
        public double[] labLo = new double[5];
        public double[] labHi = new double[5];
        public double[] labMd = new double[5];
        public int[][] sched;

        /**
         * sched is allocated here as 5 rows of 3.
         */
        public Est() {
            sched = new int[5][3];
        }
    }

    /** Request section: file an enquiry by WhatsApp or email (user's own app). */
    public void request(String preset) {
        LinearLayout root = screen(S("Request", "درخواست"));
        h1(root, S("Renovation, remapping & construction request", "رینوویشن، نقشہ تبدیلی اور تعمیر کی درخواست"));
        muted(root, S(
            hasPhone() ? "Opens in your own WhatsApp or email app. Nothing is uploaded by this app."
                       : "Opens in your own email app. Nothing is uploaded by this app.",
            hasPhone() ? "آپ کی اپنی واٹس ایپ یا ای میل ایپ میں کھلتا ہے۔ یہ ایپ کچھ اپ لوڈ نہیں کرتی۔"
                       : "آپ کی اپنی ای میل ایپ میں کھلتا ہے۔ یہ ایپ کچھ اپ لوڈ نہیں کرتی۔"));

        LinearLayout f = card(root);
        EditText name = field(f, S("Name *", "نام *"), InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
        EditText phone = field(f, S("Phone / WhatsApp *", "فون / واٹس ایپ *"), InputType.TYPE_CLASS_PHONE);
        EditText area = field(f, S("Area in Lahore / city", "لاہور میں علاقہ / شہر"), InputType.TYPE_CLASS_TEXT);

        // These are positions in svcNames(). A null or unrecognised preset selects the first
        // entry.
        int pre = 0;
        if (preset != null) {
            if (preset.equals("renovation")) pre = 2;
            else if (preset.equals("property-management")) pre = 5;
        }
        Spinner svc = spinner(f, S("Service", "سروس"), svcNames(), pre);

        EditText size = field(f, S("Plot / house size (e.g. 10 marla)", "پلاٹ / گھر کا سائز (مثلاً 10 مرلہ)"), InputType.TYPE_CLASS_TEXT);
        EditText budget = field(f, S("Budget (optional)", "بجٹ (اختیاری)"), InputType.TYPE_CLASS_TEXT);

        CheckBox overseas = new CheckBox(this);
        overseas.setText(S("I live abroad (overseas Pakistani)", "میں بیرونِ ملک رہتا/رہتی ہوں"));
        overseas.setTextColor(INK);
        f.addView(overseas);

        EditText details = field(f, S("What do you want done?", "آپ کیا کام کروانا چاہتے ہیں؟"), InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        details.setMinLines(3);

        // photos
        LinearLayout p = card(root);
        p.addView(tv(S("Photos (up to 6)", "تصاویر (زیادہ سے زیادہ 6)"), 15f, BRAND, true));
        HorizontalScrollView hs = new HorizontalScrollView(this);
        final LinearLayout thumbs = new LinearLayout(this);
        // Kept in a field so the current thumbnail strip can still be reached after this method
        // returns.
        thumbsRef = thumbs;
        hs.addView(thumbs);
        p.addView(hs);
        // photos is a field and outlives the screen, so a rebuilt form shows the photos picked
        // earlier.
        for (Uri u : photos) addThumb(thumbs, u);

        LinearLayout pr = row(p);
        rowButton(pr, S("Add photos", "تصاویر شامل کریں"), 0xFFE3E7EE, INK, new View.OnClickListener() {
            public void onClick(View v) { pickPhotos(); }
        });
        rowButton(pr, S("Clear", "صاف کریں"), 0xFFE3E7EE, INK, new View.OnClickListener() {
            // The list and the strip are cleared together so they stay in step.
            public void onClick(View v) { photos.clear(); thumbs.removeAllViews(); }
        });

        // The message is built when a button is pressed, so it uses the field values at send time.
        final Supplier<String> build = message(svc, name, phone, area, size, budget, overseas, details);
        final Supplier<Boolean> ok = new Supplier<Boolean>() {
            public Boolean get() {
                // Only name and phone are required. All other fields may be empty.
                if (!str(name).isEmpty() && !str(phone).isEmpty()) return true;
                toast(S("Please add your name and phone number.", "براہِ کرم اپنا نام اور فون نمبر لکھیں۔"));
                return false;
            }
        };

        LinearLayout send = row(root);
        // WhatsApp is offered only when hasPhone() is true. Email is always offered.
        if (hasPhone()) {
            rowButton(send, S("Send on WhatsApp", "واٹس ایپ پر بھیجیں"), 0xFF25D366, 0xFFFFFFFF, new View.OnClickListener() {
                public void onClick(View v) {
                    if (!ok.get()) return;
                    // Text-only messages go straight to WhatsApp. With photos attached, a share is
                    // used instead, and WhatsApp then asks the user to pick the chat.
                    if (photos.isEmpty()) openWhatsApp(build.get());
                    else sharePhotosAndOpen(build.get());
                }
            });
        }
        rowButton(send, S("Send by email", "ای میل سے بھیجیں"), BRAND, 0xFFFFFFFF, new View.OnClickListener() {
            public void onClick(View v) {
                if (!ok.get()) return;
                String subj = "HomeBuild enquiry – " + svc.getSelectedItem() + " – " + str(name);
                sendEmail(subj, build.get(), photos);
            }
        });

        if (hasPhone()) {
            muted(root, S(
                "WhatsApp with photos: WhatsApp will ask you to pick the chat. Save  as HomeBuild first.",
                "تصاویر کے ساتھ واٹس ایپ: چیٹ منتخب کرنی ہوگی۔ پہلے  کو HomeBuild کے نام سے محفوظ کریں۔"));
        }
    }

    // ---------------- Screens ----------------

    /** Fades each new page in. */
    @Override
    public LinearLayout screen(String title) {
        // A screen built while webEntering is set keeps inWeb. Every other screen clears it before
        // the bar is refreshed.
        if (!webEntering) inWeb = false;
        LinearLayout root = super.screen(title);
        // Runs after inWeb is settled and the base screen exists, so the bar reflects the new
        // page.
        refreshBar();
        // The body starts fully transparent and fades to opaque over 200 ms.
        body.setAlpha(0f);
        body.animate().alpha(1f).setDuration(200).start();
        return root;
    }

    /** Rows of one estimate zone: labour only, or the zone's items plus its labour share. */
    public List<Object[]> section(Est e, int zone, boolean labourOnly, boolean english) {
        List<Object[]> out = new ArrayList<>();
        JSONObject items = C.optJSONObject(english ? "items_en" : "items");
        String gLab = english ? "Grey structure labour" : S("Grey structure labour", "گرے اسٹرکچر مزدوری");
        String fLab = english ? "Finishing labour" : S("Finishing labour", "فنشنگ مزدوری");
        String bLab = english ? "Boundary wall labour" : S("Boundary wall labour", "چار دیواری مزدوری");

        if (labourOnly) {
            if (zone == 0) out.add(new Object[]{gLab, e.labMd[0]});
            else if (zone == 1) out.add(new Object[]{fLab, e.labMd[1]});
            else {
                out.add(new Object[]{bLab, e.labMd[2]});
                out.add(new Object[]{items.optString("contingency"), e.labMd[3]});
            }
            return out;
        }
        // Bounded by the 14 slots that Est allocates for keys and amt.
        for (int i = 0; i < 14; i++) {
            String k = e.keys[i];
            if (zone == 0 && i < 4) out.add(new Object[]{items.optString(k), e.amt[i]});
            else if (zone == 1 && i >= 4 && i < 11) out.add(new Object[]{items.optString(k), e.amt[i]});
            else if (zone == 2 && (k.equals("boundary") || k.equals("contingency"))) out.add(new Object[]{items.optString(k), e.amt[i]});
        }
        JSONObject r = C.optJSONObject("rates");
        // The labour row is the zone's md figure times its labour fraction. For example, md[0] =
        // 1,000,000 with a grey labour fraction of 0.3 gives 300,000. Zone 2 gets no labour row on
        // this path.
        if (zone == 0) out.add(new Object[]{gLab, e.md[0] * r.optJSONObject("grey_split").optDouble("labour")});
        if (zone == 1) out.add(new Object[]{fLab, e.md[1] * r.optJSONObject("finish_split").optDouble("labour")});
        return out;
    }

    /** Services hub. */
    public void services() {
        LinearLayout root = screen(S("Services", "سروسز"));
        h1(root, S("Our services", "ہماری خدمات"));
        // Each row holds an icon, a page slug, an English subtitle and an Urdu subtitle.
        String[][] execs = {
            {"plan",     "services",             "Commercial, structural design, retrofitting, multi-storey, project management",
                                                  "کمرشل، اسٹرکچرل ڈیزائن، ریٹروفٹنگ، کثیر منزلہ، پروجیکٹ مینجمنٹ"},
            {"build",    "construction",         "Residential, commercial, custom builds, project management",
                                                  "رہائشی، کمرشل، کسٹم تعمیر، پروجیکٹ مینجمنٹ"},
            {"wrench",   "renovation",           "Revamping, repairs, extensions, kitchens, bathrooms, interior",
                                                  "ریویمپنگ، مرمت، توسیع، کچن، باتھ روم، انٹیریئر"},
            {"house",    "property-management",  "Post-construction property care & facility management",
                                                  "تعمیر کے بعد پراپرٹی کی دیکھ بھال اور فیسلٹی مینجمنٹ"},
            {"plane",    "overseas-pakistanis",  "Build or renovate in Lahore from abroad",
                                                  "بیرونِ ملک سے لاہور میں گھر بنوائیں"},
            {"check",    "how-it-works",         "How we verify and work",
                                                  "ہم کیسے کام کرتے ہیں"}
        };
        item(root, "house",
             S("Buy & Sell – live rates & plots", "خرید و فروخت – آج کے ریٹ اور پلاٹ"),
             S("Rate per marla, graphs, layout map, plots for sale",
               "فی مرلہ ریٹ، گراف، لے آؤٹ نقشہ، برائے فروخت پلاٹ"),
             new Runnable() { public void run() { navTo(5); } });

        for (String[] e : execs) {
            // Services whose page is not found are left out of the list.
            JSONObject p = findPage(e[1]);
            if (p != null) item(root, e[0], p.optString("t"),
                S(e[2], e[3]),
                new Runnable() { public void run() { web(p); } });
        }
        item(root, "camera",
             S("Renovation / remapping request", "رینوویشن / نقشہ تبدیلی کی درخواست"),
             S("Attach photos, send on WhatsApp or email", "تصاویر لگائیں، واٹس ایپ یا ای میل پر بھیجیں"),
             new Runnable() { public void run() { navTo(6); } });
        item(root, "calc", S("Construction cost calculator", "تعمیراتی لاگت کیلکولیٹر"),
             null,
             new Runnable() { public void run() { navTo(7); } });
        item(root, "camera",
             S("Projects – our site photographs", "منصوبے – ہماری سائٹ تصاویر"),
             S("Interiors, retaining walls, earthworks, gates", "انٹیریئر، ریٹیننگ وال، کھدائی، گیٹ"),
             new Runnable() { public void run() { navTo(0); } });
        item(root, "build", S("Race Track Construction", "ریس ٹریک کی تعمیر"),
             S("Go-kart, car race tracks, MotoGP-style circuits, quarter-mile drag strips",
               "گو کارٹ، کار ریس ٹریک، موٹو جی پی طرز کے سرکٹس، کوارٹر مائل ڈریگ سٹرپ"),
             new Runnable() { public void run() { navTo(8); } });
        item(root, "plan",
             S("Housing Society – Make your own / Boost existing", "ہاؤسنگ سوسائٹی – اپنی بنائیں / موجودہ بہتر کریں"),
             S("Town planning to plot possession · master plan + PDF",
               "ٹاؤن پلاننگ سے پلاٹوں کے قبضے تک · ماسٹر پلان + PDF"),
             new Runnable() { public void run() { navTo(9); } });
        item(root, "plan",
             S("Modern Villas – Download PDF", "جدید ولاز – PDF ڈاؤن لوڈ کریں"),
             S("10 Marla, 1 Kanal, 2 Kanal · architect drawings + full villa PDF",
               "10 مرلہ، 1 کنال، 2 کنال · آرکیٹیکٹ نقشے + مکمل ولا PDF"),
             new Runnable() { public void run() { navTo(10); } });
        item(root, "plan", S("House plans / Naqsha & design", "نقشہ اور ڈیزائن"),
             S("European modern & local style – stamped sample sheets",
               "یورپی جدید اور مقامی طرز – مہر شدہ نمونہ شیٹیں"),
             new Runnable() { public void run() { navTo(1); } });
        item(root, "build", S("Commercial Plaza", "کمرشل پلازہ"),
             S("8 marla DHA-type · 41 sheets · plans, grey, lift, plumbing, electrical, finished look",
               "8 مرلہ DHA طرز · 41 شیٹیں · پلانز، گرے، لفٹ، پلمبنگ، الیکٹریکل، فنشڈ لک"),
             new Runnable() { public void run() { navTo(11); } });
    }

    @Override
    public String site() {
        return "https://homebuild.example/";
    }
}
