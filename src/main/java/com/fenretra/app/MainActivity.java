/*
 * Builds every screen of a construction-services app on top of Core: the home, services,
 * calculator and more tabs, plus chat, plan folders, a photo viewer, a request form and PDF export
 * of cost estimates. On the calculator path, calc() wires its inputs to a CalcToggleListener.
 * calcResult() then calls the static estimate() on the rates JSON and keeps the result in last,
 * with the chosen inputs in the l* fields, which exportPdf() and quoteText() later read back.
 * Photos picked for a request arrive through onActivityResult (request code 21) into the photos
 * list, which the request message, WhatsApp share and email use. The floating contact bar's
 * visibility is recomputed by refreshBar from inWeb and imeUp, which screen(), webNow() and the
 * keyboard layout listener keep current.
 */
package com.fenretra.app;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.pdf.PdfDocument;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Activity built on Core: it overrides onCreate, buildShell, screen, webNow, openTab, tabs, site,
 * appName, contentPrefix and onActivityResult, and adds the screen builders openTab dispatches to.
 * Much of its state lives in fields set by one screen and read by another, so call order matters;
 * for example exportPdf only produces output after calcResult has stored a valid estimate.
 */
public class MainActivity extends Core {

  /* ===================== ESTIMATOR ===================== */
  // ---------- estimate calculator ----------
  /** Construction cost estimate together with its labour-only variant. */
  /**
   * Every array is allocated at its fixed size on construction, so none is null on a new Est.
   */
  // Result of a construction cost estimate: areas, cost ranges (lo / hi / mid),
  // cost breakdown, material quantities and the phase schedule in weeks.
  public static class Est {
    /**
     * Covered area above ground in sq ft: floors × footprint plus the mumty share, mumty_factor ×
     * footprint.
     */
    public double above;
    /**
     * Equal to footprint when a basement is chosen, otherwise 0.
     */
    public double basement;
    /**
     * Covered fraction from the coverage table times the plot area in sq ft.
     */
    public double footprint;
    /**
     * Plot size converted to marla from the chosen unit.
     */
    public double marla;
    /**
     * Material cost the customer buys separately in labour-only mode: the with-material total
     * minus the labour-only total at the high end; matLo does the same at the low end.
     */
    public double matHi;
    public double matLo;
    /**
     * Plot area in sq ft: marla × sqft_per_marla.
     */
    public double plot;
    /**
     * above + basement; the material quantities and the timeline both scale with this value.
     */
    public double total;
    /**
     * Cost rows for the low, high and mid-point rates: [0] grey structure, [1] finishing, [2]
     * boundary, [3] contingency, [4] grand total including all of them.
     */
    public double[] lo = new double[5];
    public double[] hi = new double[5];
    public double[] md = new double[5];
    /** itemised breakdown rows */
    public String[] keys = new String[14];
    /**
     * Mid-point amount of each breakdown row named in keys, in PKR.
     */
    public double[] amt = new double[14];
    /**
     * Share of each row in md[4] as a percentage, e.g. 1,500,000 of 10,000,000 gives 15.0.
     */
    public double[] pct = new double[14];
    /** material quantities, two values each (cement, steel, bricks) */
    public double[] cement = new double[2];
    public double[] steel = new double[2];
    public double[] bricks = new double[2];
    /** phase months and the 5 x 3 schedule table */
    public int[] months = new int[2];
    /** labour-only estimate */
    // Labour-only mode.
    public double[] labLo = new double[5];
    public double[] labHi = new double[5];
    public double[] labMd = new double[5];
    // per phase: first week, last week, length in weeks
    public int[][] sched;

    /**
     * Only sched needs allocating here; estimate() replaces each of its rows with {first week,
     * last week, weeks}.
     */
    public Est() {
      sched = new int[5][3];
    }
  }

  /* ===================== FLOOR-PLAN GALLERY (photo viewer) ===================== */
  /** One image in the gallery roll: a file path OR a content/file Uri. */
  /** one photo gallery item: asset path or uri, plus its own caption */
  // Gallery entry: either a local photo (uri) or a project image (path), with a caption.
  public static final class GItem {
    /**
     * Asset path such as plans/x.webp, opened through getAssets(); null for a Uri item.
     */
    final String path;
    final String cap;
    /**
     * Set only by the Uri constructor; openItem checks it first, so a non-null uri takes
     * precedence over path.
     */
    final Uri uri;

    /**
     * A null caption is stored as an empty string, so the viewer can pass cap straight to setText.
     */
    public GItem(Uri uri, String caption) {
      path = null;
      cap = caption == null ? "" : caption;
      this.uri = uri;
    }

    public GItem(String path, String caption) {
      this.path = path;
      cap = caption == null ? "" : caption;
      uri = null;
    }
  }

  // --------- config ---------
  static final String PH = "";
  static final String PH_SHOW = "";
  static final String MAIL = "info@homebuilder.example";

  /* ---------- floating contact bar ---------- */
  static final String[][] CONTACTS =
      {
        {"Imran Qureshi", "+923000000001"},
        {"Asad Malik", "+923000000002"}
      };

  /**
   * ARGB colours: GREEN fills chat user bubbles and chat link buttons, GOLDY the call button and
   * accent text.
   */
  static final int GREEN = 0xFF16795A, GOLDY = 0xFFF6D58E;

  /**
   * Phase keys in schedule order; index p matches e.sched[p] and PH_SH[p], and phase() turns each
   * key into its label.
   */
  static final String[] PH_KEYS = new String[] {"p_found", "p_grey", "p_mep", "p_finish", "p_hand"};
  // share of the total schedule taken by each phase
  static final double[] PH_SH = new double[] {0.12, 0.38, 0.15, 0.25, 0.10};

  /**
   * Column that chatSay, chatContact and chatQuick append to; chat() points it at the current chat
   * screen.
   */
  LinearLayout chatCol;
  /**
   * Question field that chatSend reads and clears.
   */
  EditText chatIn;
  // webEntering is set only while super.webNow runs
  boolean chatWa, imeHooked, imeUp, inWeb, lBas, lLab, webEntering;
  /**
   * lFloors, lGrade, lUnit and lSize hold the rest of those inputs; exportPdf and quoteText print
   * them next to the figures in last.
   */
  int lFloors;
  String lGrade, lUnit;
  double lSize;
  /**
   * Result of the last valid calculation, or null after an out-of-range size; while it is null,
   * exportPdf returns at once and quoteText sends only the greeting.
   */
  Est last;
  // ===================== PDF ESTIMATE (PdfDocument) =====================
  // PDF construction state
  Canvas pcv;
  /**
   * PDF state shared by exportPdf, pHead, pFoot and pNeed; pdoc exists only during one export and
   * is closed and set back to null in exportPdf's finally block.
   */
  PdfDocument pdoc;
  /**
   * Page number, incremented by pHead and printed as the page label.
   */
  int pno;
  /**
   * Paint reused for every drawing call; pHead and pFoot leave its colour at BRAND.
   */
  Paint pp;
  /**
   * Page opened by pHead and finished by pFoot; pcv is its canvas.
   */
  PdfDocument.Page ppg;
  /**
   * Baseline of the next text line, in PDF points; pHead resets it to 115, below the header band.
   */
  float py;

  /**
   * Floating contact bar created by buildShell; it is null before that, which refreshBar checks
   * for.
   */
  LinearLayout stickyBar;
  /**
   * Thumbnail row of the most recently built request screen; onActivityResult appends newly picked
   * photos to it.
   */
  LinearLayout thumbsRef;

  /* ---------- photos picked for a request ---------- */
  final ArrayList<Uri> photos = new ArrayList<>();
  /* ---------- analytics session id ---------- */
  final String sid = Long.toString(System.nanoTime(), 36);

  /**
   * Service keys in the same order as svcNames(), the order request() relies on when it maps a
   * renovation preset to position 2 and property-management to position 5.
   */
  String[] svcKeys =
      new String[] {
        "construction",
        "commercial",
        "renovation",
        "remapping",
        "interior",
        "property-management",
        "other"
      };

  /**
   * Contact row that includes the WhatsApp button whenever a phone number is available.
   */
  public void contactRow(LinearLayout parent) {
    contactRow(parent, true);
  }

  /**
   * Image card without a gallery, so it does not respond to taps.
   */
  public void imgCard(LinearLayout parent, String img, String caption) {
    imgCard(parent, img, caption, null, 0);
  }

  // Whole number with US digit grouping.
  public static String grouped(double d) {
    // Rounds to the nearest whole number with US digit grouping, e.g. 1234567.4 becomes 1,234,567.
    return NumberFormat.getIntegerInstance(Locale.US).format(Math.round(d));
  }

  /**
   * Call and WhatsApp buttons appear only when hasPhone() is true, while the email button is added
   * in every case, so the row is never empty. Passing withWhatsApp as false lets chatContact avoid
   * a second WhatsApp button.
   */
  public void contactRow(LinearLayout parent, boolean withWhatsApp) {
    LinearLayout r = row(parent);
    if (hasPhone()) {
      rowButton(r, S("Call", "\u06a9\u0627\u0644"), GOLDY, BRAND, new MainActivityClickListener(this, 4));
    }
    if (withWhatsApp && hasPhone()) {
      rowButton(
          r,
          S("WhatsApp", "\u0648\u0627\u0679\u0633 \u0627\u06cc\u067e"),
          0xFF25D366,
          -1,
          new MainActivityClickListener(this, 5));
    }
    rowButton(r, S("Email", "\u0627\u06cc \u0645\u06cc\u0644"), -1, BRAND, new MainActivityClickListener(this, 6));
  }

  /**
   * Card with a 210 dp image from the projects assets and a caption. When a non-empty gallery is
   * passed, the whole card becomes tappable and opens that gallery at index, which must be this
   * image's position in the list.
   */
  public void imgCard(
      LinearLayout parent, String img, String caption, ArrayList<GItem> gallery, int index) {
    LinearLayout c = card(parent);
    c.setPadding(0, 0, 0, dp(10));
    ImageView im = new ImageView(this);
    im.setScaleType(ImageView.ScaleType.CENTER_CROP);
    Bitmap bmp = projImg(img);
    if (bmp != null) {
      im.setImageBitmap(bmp);
    } else {
      // Light grey placeholder when the asset is missing or fails to decode.
      im.setBackgroundColor(0xFFE3E7EE);
    }
    c.addView(im, new LinearLayout.LayoutParams(-1, dp(210)));
    TextView cap = tv(caption, 14, INK, false);
    cap.setPadding(dp(14), dp(8), dp(14), 0);
    c.addView(cap);
    if (gallery != null && !gallery.isEmpty()) {
      c.setOnClickListener(new ListClickListener(this, gallery, index, 2));
      c.setClickable(true);
      c.setFocusable(true);
    }
  }

  /**
   * Returns the first two numbers of a [low, high] JSON pair; a missing element comes back from
   * optDouble as NaN.
   */
  public static double[] arr(JSONArray a) {
    return new double[] {a.optDouble(0), a.optDouble(1)};
  }

  /**
   * Short form in crore (10,000,000) or lakh (100,000): 25,000,000 gives "2.50 crore" and
   * 4,500,000 gives "45.0 lakh".
   */
  public static String cr(double d) {
    return d >= 1E07
        ? String.format(Locale.US, "%.2f crore", d / 1E07)
        : String.format(Locale.US, "%.1f lakh", d / 100000.0);
  }

  /**
   * Pure function of the rates JSON r and the inputs; it touches no activity state. It converts
   * the plot to marla and sq ft and derives covered area from the coverage table. It then prices
   * grey structure, finishing, boundary and contingency at the low, high and mid-point rates and
   * splits out labour. Last, it fills the 14-row breakdown, the material quantities and the week
   * schedule. grade must name an entry under grades, and r must hold every key read here; calc
   * passes economy, standard or premium.
   */
  public static Est estimate(
      JSONObject r, double sz, String unit, int floors, String grade, boolean bsmt) {
    Est e = new Est();
    double marla;
    // kanal is multiplied up and sqft divided down; any other unit string is taken as marla. With
    // 20 marla per kanal and 272.25 sq ft per marla, 1 kanal is 20 marla and 5,445 sq ft.
    if (unit.equals("kanal")) marla = r.optDouble("marla_per_kanal") * sz;
    else if (unit.equals("sqft")) marla = sz / r.optDouble("sqft_per_marla");
    else marla = sz;
    e.marla = marla;
    e.plot = r.optDouble("sqft_per_marla") * marla;
    // covered fraction of the plot, by plot size
    JSONArray cov = r.optJSONArray("coverage");
    // coverage is a list of [max marla, fraction] pairs. The last pair's fraction is the default
    // for plots above every bound, and the loop takes the first pair, in list order, whose bound
    // is at least marla. With [[5, 0.8], [10, 0.7]], 4 marla picks 0.8, 7 marla picks 0.7, and 12
    // marla falls back to 0.7.
    double frac = cov.optJSONArray(cov.length() - 1).optDouble(1);
    for (int i = 0; i < cov.length(); i++)
      if (marla <= cov.optJSONArray(i).optDouble(0)) {
        frac = cov.optJSONArray(i).optDouble(1);
        break;
      }
    e.footprint = frac * e.plot;
    // Example: 2 floors, a 2,000 sq ft footprint and mumty_factor 0.1 give 4,000 + 200 = 4,200 sq
    // ft.
    e.above = floors * e.footprint + r.optDouble("mumty_factor") * e.footprint;
    e.basement = bsmt ? e.footprint : 0;
    e.total = e.above + e.basement;

    // Rates per sq ft come as [low, high] pairs: grey and finish for the chosen grade, and grey
    // for the basement.
    JSONObject G = r.optJSONObject("grades").optJSONObject(grade);
    JSONObject BS = r.optJSONObject("basement");
    double[] gL = arr(G.optJSONArray("grey")),
        fL = arr(G.optJSONArray("finish")),
        bL = arr(BS.optJSONArray("grey"));
    // s: 0 = low, 1 = high, 2 = mid
    for (int s = 0; s < 3; s++) {
      // The mid-point uses the average of the low and high rates, so md lies halfway between lo
      // and hi for grey and finish.
      double g = s == 2 ? (gL[0] + gL[1]) / 2 : gL[s];
      double fi = s == 2 ? (fL[0] + fL[1]) / 2 : fL[s];
      double bg = s == 2 ? (bL[0] + bL[1]) / 2 : bL[s];
      // Above-ground area is priced at the grade's grey rate and basement area at the separate
      // basement grey rate.
      double greyC = g * e.above + bg * e.basement;
      // Basement finishing uses the grade's finish rate scaled by finish_factor.
      double finC = fi * e.above + BS.optDouble("finish_factor") * fi * e.basement;
      double base = greyC + finC;
      // Boundary is a share of grey + finish, and contingency is then taken on that enlarged base.
      // Example: a base of 10,000,000 with boundary_pct 0.05 and contingency_pct 0.05 gives
      // boundary 500,000, contingency 525,000 and a total of 11,025,000.
      double boundary = r.optDouble("boundary_pct") * base;
      base += boundary;
      double cont = r.optDouble("contingency_pct") * base;
      // s picks the target row: 0 is lo, 1 is hi, 2 is md.
      double[] dst = s == 0 ? e.lo : (s == 1 ? e.hi : e.md);
      dst[0] = greyC;
      dst[1] = finC;
      dst[2] = boundary;
      dst[3] = cont;
      dst[4] = base + cont;
      // Labour-only pass: lc is the labour share of grey and finish, boundary labour lb takes the
      // same proportion of the boundary, and lk is contingency on both. Example: grey 6,000,000 at
      // 0.3 labour and finish 4,000,000 at 0.2 give lc 2,600,000; a boundary of 500,000 then gives
      // lb 130,000, and at 5% lk is 136,500.
      double lc =
              (greyC * r.optJSONObject("grey_split").optDouble("labour")
                  + finC * r.optJSONObject("finish_split").optDouble("labour")),
          lb = boundary * lc / (greyC + finC),
          lk = (lc + lb) * r.optDouble("contingency_pct");
      double[] ld = s == 0 ? e.labLo : (s == 1 ? e.labHi : e.labMd);
      ld[0] = greyC * r.optJSONObject("grey_split").optDouble("labour");
      ld[1] = finC * r.optJSONObject("finish_split").optDouble("labour");
      ld[2] = lb;
      ld[3] = lk;
      ld[4] = lc + lb + lk;
      // The material the customer buys in labour-only mode is the with-material total minus the
      // labour-only total at the same end.
      if (s == 0) e.matLo = dst[4] - ld[4];
      if (s == 1) e.matHi = dst[4] - ld[4];
    }
    // Breakdown at mid-point rates: rows 0-3 are grey_split shares of md[0], rows 4-10 are
    // finish_split shares of md[1], then come boundary (md[2]), the combined labour row and
    // contingency (md[3]).
    JSONObject GS = r.optJSONObject("grey_split"), FS = r.optJSONObject("finish_split");
    String[] keys =
        new String[] {
          "excavation_foundation", "brickwork_structure", "steel_cement", "conduits",
          "plaster", "flooring", "electrical", "plumbing",
          "woodwork", "paint", "fittings", "boundary",
          "labour", "contingency"
        };
    for (int i = 0; i < keys.length; i++) {
      String k = keys[i];
      double v =
          i < 4
              ? GS.optDouble(k) * e.md[0]
              : (i < 11
                  ? FS.optDouble(k) * e.md[1]
                  : (k.equals("boundary")
                      ? e.md[2]
                      : (k.equals("labour")
                          ? (GS.optDouble("labour") * e.md[0] + FS.optDouble("labour") * e.md[1])
                          : e.md[3])));
      e.keys[i] = k;
      e.amt[i] = v;
      // Percent of the mid-point grand total md[4].
      e.pct[i] = v / e.md[4] * 100;
    }
    // Quantities are per-sq-ft [low, high] pairs times the total covered area, basement included.
    JSONObject ps = r.optJSONObject("materials_per_sqft");
    double sq = e.total;
    double[] cem = arr(ps.optJSONArray("cement_bags")),
        stk = arr(ps.optJSONArray("steel_kg")),
        brk = arr(ps.optJSONArray("bricks"));
    e.cement = new double[] {cem[0] * sq, cem[1] * sq};
    e.steel = new double[] {stk[0] * sq, stk[1] * sq};
    e.bricks = new double[] {brk[0] * sq, brk[1] * sq};
    JSONObject tl = r.optJSONObject("timeline");
    // Months = base_months + total / sqft_per_month, plus basement_months when there is a
    // basement.
    double months =
        tl.optDouble("base_months")
            + e.total / tl.optDouble("sqft_per_month")
            + (bsmt ? tl.optDouble("basement_months") : 0);
    // range_factor falls back to 1.3 when absent; the high month count is months × range_factor.
    double rf = tl.optDouble("range_factor", 1.3);
    e.months = new int[] {(int) Math.round(months), (int) Math.round(months * rf)};
    // Weeks come from the average of the low and high month counts times 4.345 weeks per month,
    // with a floor of 5 so each phase can get a week. Example: 12 months and factor 1.3 give 12 ×
    // 2.3 / 2 × 4.345 = 59.96, rounded to 60.
    int totalWeeks = Math.max(5, (int) Math.round(months * (1 + rf) / 2 * 4.345));
    int acc = 0;
    // Phases 0-3 take a rounded share of totalWeeks, at least one week each. With 60 weeks they
    // get 7 (weeks 1-7), 23 (8-30), 9 (31-39) and 15 (40-54), and the last phase gets the
    // remaining 6 (55-60).
    for (int p = 0; p < 5; p++) {
      // the last phase takes whatever weeks are left
      int wk = p == 4 ? totalWeeks - acc : Math.max(1, (int) Math.round(totalWeeks * PH_SH[p]));
      // The array initializer evaluates left to right, so acc + 1 reads the old acc before acc +=
      // wk advances it; the row becomes {first week, last week, length}.
      e.sched[p] = new int[] {acc + 1, acc += wk, wk};
    }
    return e;
  }

  /**
   * Whole numbers print without a decimal part: 10.0 gives "10", while 7.5 stays "7.5".
   */
  public static String fmt(double d) {
    return d == Math.rint(d) ? String.valueOf((long) d) : String.valueOf(d);
  }

  // Opens the picked photos as a gallery, starting at the tapped thumbnail.
  private void openThumbGallery(Uri uri, View view) {
    // Captions are numbered from 1. If the tapped Uri is not in photos, the viewer starts at the
    // first photo; with no photos nothing opens.
    ArrayList<GItem> list = new ArrayList<>();
    int start = 0;
    for (int i = 0; i < photos.size(); i++) {
      int n = i + 1;
      list.add(new GItem(photos.get(i), S("Photo " + n, "\u062a\u0635\u0648\u06cc\u0631 " + n)));
      if (photos.get(i).equals(uri)) {
        start = i;
      }
    }
    if (!list.isEmpty()) {
      openGallery(list, start);
    }
  }

  // Press feedback for bar buttons: shrink on touch, restore on release or cancel.
  private static boolean pressFeedback(View view, MotionEvent event) {
    ViewPropertyAnimator anim;
    long duration;
    // Touch down shrinks the view to 96% over 90 ms; up or cancel restores full size over 120 ms;
    // other actions leave it alone.
    if (event.getAction() == MotionEvent.ACTION_DOWN) {
      anim = view.animate().scaleX(0.96F).scaleY(0.96F);
      duration = 90L;
    } else {
      if (event.getAction() != MotionEvent.ACTION_UP
          && event.getAction() != MotionEvent.ACTION_CANCEL) {
        return false;
      }
      anim = view.animate().scaleX(1.0F).scaleY(1.0F);
      duration = 120L;
    }
    anim.setDuration(duration).start();
    // Returns false on every path, so the touch is not consumed and the view's click listener
    // still fires.
    return false;
  }

    // ---------- shell: soft-keyboard detection ----------
    private void onShellLayout(View shell) {
        Rect r = new Rect();
        // The visible display frame excludes the area the soft keyboard covers, so the gap between
        // its bottom and the root height is the keyboard. Example: a 2,000 px root and a frame
        // bottom at 1,200 px leave 800 px, above the 300 px threshold, so open is true.
        shell.getWindowVisibleDisplayFrame(r);
        int screenHeight = shell.getRootView().getHeight();
        // the keyboard counts as open when it covers more than 15% of the screen
        boolean open = screenHeight > 0 && (screenHeight - r.bottom) > screenHeight * 0.15;
        // Only a change of state triggers refreshBar, because this runs on every global layout
        // pass.
        if (open != imeUp) { imeUp = open; refreshBar(); }
    }


    /**
     * Logs the tap through track, then dials the number in c[1].
     */
    private void callTap(final String[] c, View v) { track("call", "Call button"); dial(c[1]); }
    private void whatsappTap(final String[] c, View v) {
        track("whatsapp", "WhatsApp " + c[0]);
        whatsapp(c[1], hello() + S("I found you in the BrickNest app.", "میں نے آپ کو BrickNest ایپ میں دیکھا ہے۔"));
    }
    private void moreTap(View v) { moreContacts(); }
    private void pdfTap(View v) { exportPdf(); }
    /**
     * Passes an empty number, with the quote text built from the last estimate.
     */
    private void quoteTap(View v) { whatsapp("", quoteText()); }

    /**
     * Rebuilds the result area: it validates the size, saves the inputs, runs estimate() on the
     * rates JSON, and renders the total, area, breakdown, schedule, materials and action buttons.
     * units and grades are parallel to the spinner items, so a spinner position indexes straight
     * into them.
     */
    private void calcResult(LinearLayout res, EditText size, String[] units, Spinner uS,
                            Spinner flS, String[] grades, Spinner gS, CheckBox ba, Spinner md,
                            JSONObject mat) {
        res.removeAllViews();
        // Unparseable input leaves s at 0, which the range check below treats like an empty field.
        double s = 0; try { s = Double.parseDouble(val(size)); } catch (Exception ignored) {}
        // Sizes outside (0, 100000] clear last, so PDF export and the quote stop using an older
        // estimate.
        if (s <= 0 || s > 100000) { muted(res, S("Enter a plot size to see the estimate.", "اندازہ دیکھنے کے لیے پلاٹ کا سائز لکھیں۔")); last = null; return; }
        lSize = s; lUnit = units[uS.getSelectedItemPosition()];
        // Storey spinner position 0 means one storey.
        lFloors = flS.getSelectedItemPosition() + 1; lGrade = grades[gS.getSelectedItemPosition()];
        lBas = ba.isChecked();
        // Mode spinner position 1 is the labour-only option.
        lLab = md.getSelectedItemPosition() == 1;
        // remember the inputs
        sp.edit().putString("c_size", val(size)).putInt("c_unit", uS.getSelectedItemPosition())
                .putInt("c_fl", flS.getSelectedItemPosition()).putInt("c_gr", gS.getSelectedItemPosition())
                .putBoolean("c_bas", lBas).putInt("c_mode", md.getSelectedItemPosition()).apply();

        // Inputs and result are stored together, so exportPdf and quoteText describe the same
        // calculation.
        Est e = estimate(mat, s, lUnit, lFloors, lGrade, lBas);
        last = e;
        // Labour-only mode shows the lab* arrays, which keep the same slot order as lo, hi and md.
        double[] lo = lLab ? e.labLo : e.lo, hi = lLab ? e.labHi : e.hi, md2 = lLab ? e.labMd : e.md;

        // total card
        ViewGroup tc = card(res, BRAND);
        tc.addView(tv(S(lLab ? "Labour-only total" : "Estimated total", lLab ? "صرف مزدوری کل" : "کل اندازاً لاگت"), 13, 0xFFF6D58E, true));
        tc.addView(tv(pk(lo[4]) + " – " + pk(hi[4]), 21, Color.WHITE, true));
        tc.addView(tv("≈ " + cr(lo[4]) + " – " + cr(hi[4]) + " · " + S("mid-point ", "درمیانی اندازہ ") + pk(md2[4]), 13, 0xFFD5E6DF, false));

        LinearLayout ar = card(res);
        kv(ar, S("Total covered area", "کل کورڈ ایریا"), grouped(e.total) + " sq ft");
        // The mumty figure is recovered as above minus floors × footprint, which equals
        // mumty_factor × footprint.
        muted(ar, S("Plot ", "پلاٹ ") + grouped(e.plot) + " sq ft (" + String.format(Locale.US, "%.2f", e.marla) + " marla)"
                + (e.basement > 0 ? S(" · basement ", " · تہہ خانہ ") + grouped(e.basement) : "")
                + S(" · mumty ", " · ممٹی ") + grouped(e.above - e.footprint * lFloors));
        kv(ar, S("Grey structure", "گرے اسٹرکچر"), pk(lo[0]) + " – " + pk(hi[0]));
        kv(ar, S("Finishing", "فنشنگ"), pk(lo[1]) + " – " + pk(hi[1]));
        // The rate per sq ft is the mid-point total divided by the total covered area, basement
        // included.
        kv(ar, S("Rate (mid-point)", "ریٹ (درمیانی)"), pk(md2[4] / e.total) + " / sq ft");
        if (lLab) muted(ar, S("Labour-only: you buy all materials yourself. Estimated material cost you would buy separately: ",
                "صرف مزدوری: تمام میٹیریل آپ خود خریدیں گے۔ میٹیریل کی اندازاً لاگت جو آپ الگ خریدیں گے: ") + pk(e.matLo) + " – " + pk(e.matHi));

        // grouped breakup, mid-point column
        String[] groupTitles = {S("Grey structure breakup (mid-point)", "گرے اسٹرکچر کی تفصیل (درمیانی اندازہ)"),
                S("Finishing breakup (mid-point)", "فنشنگ کی تفصیل (درمیانی اندازہ)"),
                S("Other & total (mid-point)", "دیگر اور کل (درمیانی اندازہ)")};
        // Three groups from section(): grey items, finishing items, and boundary plus contingency.
        // Each row shows its amount, its percent of the grand total and a bar.
        for (int g = 0; g < 3; g++) {
            LinearLayout c = card(res);
            c.addView(tv(groupTitles[g], 16, BRAND, true));
            double sub = 0;
            for (Object[] row : section(e, g, lLab, false)) {
                // The percent is taken against md2[4], the grand total of the chosen mode, not
                // against the group subtotal.
                double amt = (double) row[1]; double pctv = amt / md2[4] * 100; sub += amt;
                LinearLayout rw = row(c); rw.setPadding(0, dp(5), 0, dp(1)); rw.setGravity(Gravity.CENTER_VERTICAL);
                rw.addView(tv((String) row[0], 13, INK, false), new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.3f));
                rw.addView(tv(pk(amt), 13, INK, true), new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
                TextView pc = tv(String.format(Locale.US, "%.1f%%", pctv), 12, MUTED, false);
                pc.setGravity(Gravity.END); rw.addView(pc, new LinearLayout.LayoutParams(dp(48), LinearLayout.LayoutParams.WRAP_CONTENT));
                View bar = new View(this); bar.setBackground(round(0xFF16795A, 3));
                // Bars scale so that a 45% share spans widthPixels minus dp(70), with a dp(3)
                // minimum; on a 1,000 px span, a 9% row is 200 px wide.
                int maxPx = getResources().getDisplayMetrics().widthPixels - dp(70);
                c.addView(bar, new LinearLayout.LayoutParams(Math.max(dp(3), (int) (maxPx * (pctv / 45.0))), dp(5)));
            }
            // The first two groups show the sum of their rows; the last shows the grand total,
            // because its boundary and contingency rows alone would not make it.
            if (g < 2) kv(c, S("Subtotal", "ذیلی کل"), pk(sub)); else kv(c, S("Total", "کل"), pk(md2[4]));
        }

        // working plan
        LinearLayout p = card(res);
        p.addView(tv(S("Working plan (rough schedule)", "کام کا پلان (اندازاً شیڈول)"), 16, BRAND, true));
        // One line per phase from e.sched, e.g. "Week 8–30 (23 weeks)".
        for (int i = 0; i < 5; i++)
            kv(p, phase(PH_KEYS[i], false), S("Week ", "ہفتہ ") + e.sched[i][0] + "–" + e.sched[i][1] + " (" + e.sched[i][2] + S(" weeks)", " ہفتے)"));
        muted(p, S("Durations assume steady funding and material supply; weather, approvals and design changes can extend them.", "مدت اس بنیاد پر ہے کہ رقم اور میٹیریل بروقت ملتا رہے؛ موسم، منظوری اور ڈیزائن کی تبدیلی سے مدت بڑھ سکتی ہے۔"));

        // materials & time
        LinearLayout m = card(res);
        m.addView(tv(S("Materials & time (estimate)", "میٹیریل اور مدت (اندازہ)"), 16, BRAND, true));
        bullet(m, grouped(e.cement[0]) + " – " + grouped(e.cement[1]) + " " + S("cement bags (50 kg)", "سیمنٹ کی بوریاں"));
        bullet(m, grouped(e.steel[0]) + " – " + grouped(e.steel[1]) + " " + S("kg steel", "کلو سریا"));
        bullet(m, grouped(e.bricks[0]) + " – " + grouped(e.bricks[1]) + " " + S("bricks", "اینٹیں"));
        bullet(m, e.months[0] + " – " + e.months[1] + " " + S("months (rough timeline)", "مہینے (اندازاً مدت)"));

        // actions
        LinearLayout brow = row(res);
        rowButton(brow, S("PDF / share", "پی ڈی ایف / شیئر"), 0xFF16795A, Color.WHITE, new MainActivityClickListener(this, 9));
        if (hasPhone()) rowButton(brow, S("WhatsApp quote", "واٹس ایپ کوٹیشن"), 0xFF25D366, Color.WHITE,
                new MainActivityClickListener(this, 10));

        disclaimer(res, S("Indicative estimate only – not a quotation or fixed price. Actual cost varies with market rates of cement, steel and bricks, your approved design, soil, society rules and chosen brands. Excludes plot, approval and architect fees, utility connections and furniture.",
                "یہ صرف اندازاً تخمینہ ہے، کوٹیشن یا حتمی قیمت نہیں۔ اصل لاگت سیمنٹ، سریا اور اینٹ کے بازاری ریٹ، منظور شدہ نقشے، زمین، سوسائٹی کے قواعد اور برانڈز کے مطابق بدلتی ہے۔ پلاٹ، منظوری و آرکیٹیکٹ فیس، یوٹیلٹی کنکشن اور فرنیچر شامل نہیں۔"));
    }

    // ---------- click helpers ----------
    private static void runTap(Runnable r, View v) { r.run(); }
    /**
     * Both adapters ignore the view and the checked state and just run the runnable, so every
     * input change reruns the same calculation.
     */
    private static void runToggle(Runnable r, CompoundButton b, boolean c) { r.run(); }
    private void chatSendTap(final JSONObject a, View v) { chatSend(a); }
    /**
     * Returns true so the editor action is consumed after sending.
     */
    private boolean chatSendKey(final JSONObject a, TextView v, int id, KeyEvent e) { chatSend(a); return true; }
    private void chatLinkTap(final String link, View v) { chatLink(link); }
    /**
     * Opens the folder whose id is commercial-plaza, or the plans list when no such folder exists.
     */
    private void openCommercialPlazaPlan() { openPlanFolder("commercial-plaza"); }
    private void openPageFromChat(final JSONObject page) { pageScreen(page); }
    private void openMatchedPageFromChat(final JSONObject page) { pageScreen(page); }
    private void chatQuickTap(final String q, final JSONObject a, final String reply, View v) { chatSay(q, true); chatAnswer(a, reply); }
    private static void scrollToEnd(View s) { ((ScrollView) s).fullScroll(View.FOCUS_DOWN); }
    private void contactWhatsappTap(View v) {
        whatsapp("", hello() + S("I need help with construction / renovation.", "مجھے تعمیر / رینوویشن میں مدد چاہیے۔"));
    }
    private void emailTapRow(View v) { email("info@bricknest.example", "BrickNest enquiry", "", null); }
    private void contactCallTap(View v) { dial(""); }
    private void focusCardTap(final String[] card, View v) {
        // The "pm" card has no page of its own and is sent to the project-management anchor of the
        // services page; every other card passes its own path to chatLink.
        chatLink(card[4].equals("pm") ? "/services/#project-management" : card[4]);
    }
    private void homeOpenChat(View v) { go(new NavigationRunnable(this, 12)); }
    private void goBuySell(View v) { web("https://bricknest.example/buy-sell/"); }
    private void homeOpenSociety(View v) { go(new NavigationRunnable(this, 9)); }
    private void homeOpenRaceTracks(View v) { go(new NavigationRunnable(this, 8)); }
    private void homeOpenProjects(View v) { go(new NavigationRunnable(this, 0)); }
    private void openServiceDetail(final String[] s) { pageScreen(findPage(s[1])); }
    private void goServiceTaskTap(final String[] s, View v) { go(new StringArrayTask(this, s, 2)); }
    private void selectServicesTab(View v) { selectTab(2); }
    private void requestCallback() { request(null); }
    private void homeOpenRequest(View v) { go(new NavigationRunnable(this, 4)); }
    private void imageCardTap(ArrayList items, int index, View v) { openGallery(items, index); }
    private void moreOpenChat(View v) { go(new NavigationRunnable(this, 12)); }
    private void morePageOpen(final JSONObject page) { pageScreen(page); }
    /**
     * Opens the site root, or its ur/ sub-path when ur() is true.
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
     * Runs the action at the chosen list position, so acts must follow the same order as the
     * dialog items.
     */
    private static void runChoice(ArrayList acts, DialogInterface d, int w) { ((Runnable) acts.get(w)).run(); }
    private void galleryRender(ArrayList items, int[] idx) { renderGallery(items, idx); }
    private void pageRequest(final String bookingUnit) { request(bookingUnit); }
    private void pageDeferred(final String sec, View v) { go(new DeferredTask(this, sec, 2)); }
    private void pageWeb(final JSONObject page, View v) { web(page.optString("url")); }

    /* =====================================================================
     * floating bottom contact bar
     * ===================================================================== */
    @Override public void buildShell() {
        // Core builds the base shell first; the bar is then inserted just before nav, so it sits
        // above the bottom navigation.
        super.buildShell();
        stickyBar = buildSticky();
        root.addView(stickyBar, root.indexOfChild(nav));
        // Starts 90 dp lower and transparent, then slides up and fades in over 380 ms after a 250
        // ms delay.
        stickyBar.setTranslationY(dp(90));
        stickyBar.setAlpha(0f);
        stickyBar.animate().translationY(0).alpha(1).setStartDelay(250)
                .setDuration(380).start();        
        // buildShell can run more than once, but the global layout listener is added to the decor
        // view only once per activity.
        if (!imeHooked) {
            imeHooked = true;
            final View decor = getWindow().getDecorView();
            decor.getViewTreeObserver().addOnGlobalLayoutListener(() -> onShellLayout(decor));
        }
        // Applies the current web and keyboard state at once, because a rebuilt bar starts
        // visible.
        refreshBar();
    }

    public LinearLayout buildSticky() {
        LinearLayout b = new LinearLayout(this);
        b.setOrientation(LinearLayout.HORIZONTAL);
        b.setGravity(Gravity.CENTER_VERTICAL);
        // Forced left to right so the button order stays fixed when the app runs in a
        // right-to-left language.
        b.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        b.setPadding(dp(8), dp(8), dp(8), dp(8));
        GradientDrawable bg = round(0xF204140F, 20f);
        bg.setStroke(dp(1), 0x66E3A63B);
        b.setBackground(bg);
        b.setElevation(dp(10));

        // Only the first CONTACTS row gets direct call and WhatsApp buttons here.
        final String[] c = CONTACTS[0];

        // Call — gold gradient, soft touch glow
        LinearLayout.LayoutParams callP = new LinearLayout.LayoutParams(0, dp(48), 1);
        callP.setMargins(dp(3), 0, dp(3), 0);
        TextView call = barBtn(S("Call", "کال"), "Call " + c[0],
                new Glass.Fill(new int[]{0xFFF2D48E, 0xFFE3A63B, 0xFFB9801F},
                        dp(14), 0, 0, true, false), 0xFF1A1100, new ArrayClickListener(this, c, 2));
        b.addView(call, callP);

        // WhatsApp — green
        LinearLayout.LayoutParams waP = new LinearLayout.LayoutParams(0, dp(48), 1);
        waP.setMargins(dp(3), 0, dp(3), 0);
        TextView wa = barBtn(S("WhatsApp", "واٹس ایپ"), "WhatsApp " + c[0],
                new Glass.Fill(new int[]{0xFF22B56A, 0xFF128C4E},
                        dp(14), 0, 0, false, false), 0xFFFFFFFF, new ArrayClickListener(this, c, 3));
        b.addView(wa, waP);

        // 3 dots — translucent, more contacts
        LinearLayout.LayoutParams moreP = new LinearLayout.LayoutParams(dp(54), dp(48));
        moreP.setMargins(dp(3), 0, dp(3), 0);
        TextView more = barBtn("•••", S("More contacts", "مزید رابطے"),
                new Glass.Fill(new int[]{0x1FFFFFFF}, dp(14), 0x80E3A63B,
                        Math.max(1, dp(1)), false, true), 0xFFF6D58E,
                new MainActivityClickListener(this, 0));
        b.addView(more, moreP);

        // buildShell adds the bar with an index only, so these params are the ones that give the
        // bar its margins.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1, -2);
        lp.setMargins(dp(10), dp(6), dp(10), dp(6));
        b.setLayoutParams(lp);
        return b;
    }

    /**
     * Bar button with a centred single-line label and its own background. The accessibility
     * description is separate from the visible label, so "•••" is read out as the more-contacts
     * text.
     */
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
        t.setOnTouchListener(new TouchListener(1));
        return t;
    }

    public String address() { return S("Lahore, Pakistan", "لاہور، پاکستان"); }

    @Override public String appName() { return "Nestwell"; }

    // decodes a bundled plan image, or null when it cannot be read
    public Bitmap asset(String name, int inSampleSize) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // inSampleSize shrinks each dimension by that factor: planImg passes 4 and society()
        // passes 1 for full size.
        opts.inSampleSize = inSampleSize;
        // Any failure, including a missing file, returns null, and callers then show a placeholder
        // or no image.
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
            // Looks the photo up by the Uri's last path segment in the cache share folder rather
            // than opening the Uri itself.
            File f = new File(new File(getCacheDir(), "share"), uri.getLastPathSegment());
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            // The first pass reads only the dimensions; the sample then doubles until the width is
            // 400 px or less. For example, 3,000 px goes 1,500, 750, 375 and ends at sample 8.
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(f.getPath(), bounds);
            int sample = 1;
            while (bounds.outWidth / sample > 400) sample *= 2;
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inSampleSize = sample;
            img.setImageBitmap(BitmapFactory.decodeFile(f.getPath(), opts));
        } catch (Exception e) { }
        // A failed decode still adds an empty, tappable 90 dp thumbnail.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp(90), dp(90));
        lp.setMargins(dp(3), dp(6), dp(3), dp(6));
        row.addView(img, lp);
        img.setClickable(true); img.setFocusable(true);
        img.setOnClickListener(new ObjectClickListener(this, uri, 1));
    }

    /* =====================================================================
     *  CALCULATOR
     * ===================================================================== */
    public void calc() {
        // Calculator tab: restores the last saved inputs, wires every input to one runnable and
        // shows a result straight away.
        LinearLayout root = screen(S("Cost calculator", "لاگت کیلکولیٹر"));
        JSONObject R = C.optJSONObject("rates");

        h1(root, S("House construction cost calculator – Lahore",
                   "مکان کی تعمیراتی لاگت کا کیلکولیٹر – لاہور"));
        // The header repeats the updated value from the rates object along with the unit
        // conversions.
        muted(root, S("Rates: Lahore, " + R.optString("updated")
                        + " · 1 marla = 272.25 sq ft · 1 kanal = 20 marla",
                   "ریٹس: لاہور، " + R.optString("updated")
                        + " · 1 مرلہ = 272.25 مربع فٹ · 1 کنال = 20 مرلہ"));

        LinearLayout card = card(root);
        final EditText size = field(card, S("Plot size", "پلاٹ کا سائز"),
                InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        // Saved inputs come back under the same c_* keys that calcResult writes. The defaults are
        // size 10, marla, 2 storeys (position 1), standard grade, with material, and no basement.
        size.setText(sp.getString("c_size", "10"));
        final String[] units = {"marla", "kanal", "sqft"};
        final Spinner unit = spinner(card, S("Unit", "اکائی"),
                new String[]{S("Marla", "مرلہ"), S("Kanal", "کنال"), S("Sq ft", "مربع فٹ")},
                sp.getInt("c_unit", 0));
        final Spinner fl = spinner(card, S("Storeys", "منزلیں"),
                new String[]{"1", "2", "3", "4"}, sp.getInt("c_fl", 1));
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

        // One object holds all input views and the rates; its run() is what the button, spinners,
        // checkbox and text watcher below trigger.
        final CalcToggleListener calc = new CalcToggleListener(this, out,
                size, units, unit, fl, grades, grade, bas, mode, R);

        button(card, S("Calculate", "حساب لگائیں"), 0xFF16795A, 0xFFFFFFFF,
                new RunnableClickListener(calc, 1));

        // Each spinner change reruns the calculation, so the Calculate button is not needed to
        // refresh the result.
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
            // Every edit recalculates: partial input such as "1." still parses as 1, and an empty
            // field shows the prompt instead.
            public void afterTextChanged(Editable s) { calc.run(); }
        });
        // Renders the result for the restored inputs before the user changes anything.
        calc.run();
    }

    /**
     * Rounds to whole rupees with US grouping, e.g. 2,500,000.6 gives "PKR 2,500,001".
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
        // Adding size before the modulo keeps the index non-negative: from 0 with 5 items, (5 - 1)
        // % 5 = 4, wrapping to the last item.
        idx[0] = (items.size() + prev) % items.size();
        show.run();
    }

    private static void galleryNext(int[] idx, ArrayList<?> items, Runnable show, View v) {
        // Wraps to the first item after the last, e.g. 4 of 5 becomes 0.
        idx[0] = (idx[0] + 1) % items.size();
        show.run();
    }

    private void galleryRelayout(ImageView img, Bitmap[] bm, Matrix m, float[] scale, View v,
            int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Refits whenever the view's bounds change, using the bitmap currently held in bm[0].
        fitMatrix(img, bm[0], m, scale);
    }

    // pinch goes first; taps and drags only reach the gesture detector when no pinch is running
    private static boolean galleryTouch(ScaleGestureDetector sgd, GestureDetector gd, View v, MotionEvent e) {
        sgd.onTouchEvent(e);
        if (!sgd.isInProgress()) gd.onTouchEvent(e);
        // Returns true so this view keeps receiving the event stream, letting later moves and
        // double taps reach the detectors.
        return true;
    }

    private void requestPickPhotos(View v) {
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
        pick.setType("image/*");
        pick.addCategory(Intent.CATEGORY_OPENABLE);
        // Lets the picker return several images; request code 21 is the one onActivityResult
        // handles.
        pick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        try {
            startActivityForResult(Intent.createChooser(pick,
                    S("Choose photos", "تصاویر منتخب کریں")), 21);
        } catch (Exception e) {
            toast("No gallery app");
        }
    }

    private void requestClearPhotos(LinearLayout thumbs, View v) {
        // Clears the list and its thumbnails but leaves the copies in the cache share folder.
        photos.clear();
        thumbs.removeAllViews();
    }

    private String requestMessage(Spinner type, EditText name, EditText phone, EditText area, EditText size,
            EditText budget, CheckBox overseas, EditText details) {
        // Builds a plain-text message. A blank budget or an unchecked overseas box adds no line,
        // and photos add only a count, because the files themselves are attached by the sender.
        return hello() + "\nRequest (app): " + type.getSelectedItem()
                + "\nName: " + Core.val(name) + "\nPhone: " + Core.val(phone)
                + "\nArea: " + Core.val(area) + "\nSize: " + Core.val(size)
                + (Core.val(budget).isEmpty() ? "" : "\nBudget: " + Core.val(budget))
                + (overseas.isChecked() ? "\nOverseas Pakistani: Yes" : "") + "\n\n" + Core.val(details)
                + (!photos.isEmpty() ? "\n\nPhotos attached: " + photos.size() : "");
    }

    private boolean requestValid(EditText name, EditText phone) {
        // A name shorter than two characters stops sending and puts an error on that field.
        if (Core.val(name).length() < 2) {
            name.setError(S("Required", "ضروری"));
            name.requestFocus();
            return false;
        }
        // Only digits count, so formatting is ignored: "+92 300-1" has 6 digits and is rejected,
        // while 7 or more digits pass.
        if (Core.val(phone).replaceAll("[^0-9]", "").length() < 7) {
            phone.setError(S("Enter a valid number", "درست نمبر لکھیں"));
            phone.requestFocus();
            return false;
        }
        return true;
    }

    private void requestWhatsApp(BooleanSupplier valid, Supplier<String> message, View v) {
        // Validation runs first; an invalid form shows field errors and sends nothing.
        if (!valid.getAsBoolean()) return;
        // Without photos, a plain text message opens; with photos, the files and message are
        // shared to the WhatsApp package after a toast about which chat to pick.
        if (photos.isEmpty()) {
            whatsapp("", message.get());
        } else {
            toast(S("Choose Nestwell () in WhatsApp", "واٹس ایپ میں Nestwell () منتخب کریں"));
            shareFiles(message.get(), photos, "image/*", "com.whatsapp");
        }
    }

    private void requestEmail(BooleanSupplier valid, Spinner type, EditText name, Supplier<String> message, View v) {
        if (valid.getAsBoolean()) {
            // The subject combines the chosen service and the name, and the photos list is passed
            // along for attaching.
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
        // Tries an external viewer for the link first, and falls back to the in-app web view if
        // starting it throws.
        try {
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
        // The event is sent as a JSON string with a text/plain content type. Its fields are site,
        // session sid, page, type click, kind, handler (tel or whatsapp) and title.
        try {
            JSONObject o = new JSONObject();
            o.put("s", "nestwell");
            o.put("sid", sid);
            o.put("p", "/app/native");
            o.put("t", "click");
            o.put("k", kind);
            o.put("h", kind.equals("call") ? "tel" : "whatsapp");
            o.put("ti", title);
            // A blocking network call with 4 s connect and read timeouts, so it has to run off the
            // main thread.
            HttpURLConnection c = (HttpURLConnection) new URL("https://nestwell.example/zv").openConnection();
            c.setRequestMethod("POST");
            c.setConnectTimeout(4000);
            c.setReadTimeout(4000);
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "text/plain");
            try (OutputStream os = c.getOutputStream()) {
                os.write(o.toString().getBytes("UTF-8"));
            }
            // Reading the response code completes the request; the body is ignored.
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

    /** Builds the chat screen; typed questions are answered by matching topic keywords. */
    public void chat() {
        JSONObject ch = C.optJSONObject("chat");
        // Without chat config, the home screen is shown instead.
        if (ch == null) { home(); return; }
        LinearLayout s = screen(ch.optString("title"));
        // Each new chat starts with chatWa false, so its first contact row includes WhatsApp.
        chatCol = s; chatWa = false;
        h1(s, ch.optString("title"));
        LinearLayout in = row(s);
        chatIn = new EditText(this);
        chatIn.setHint(ch.optString("ph")); chatIn.setSingleLine(true);
        chatIn.setTextColor(INK); chatIn.setImeOptions(EditorInfo.IME_ACTION_SEND);
        chatIn.setContentDescription(ch.optString("ph"));
        in.addView(chatIn, new LinearLayout.LayoutParams(0, -2, 1));
        rowButton(in, ch.optString("send"), BRAND, GOLDY, new JsonClickListener(this, ch, 0));
        // The keyboard's send action and the send button both go through chatSend.
        chatIn.setOnEditorActionListener((v, a, k) -> { chatSend(ch); return true; });
        // The greeting bubble comes first, then the quick-question chips.
        chatSay(ch.optString("hello"), false);
        chatQuick(ch);
    }
    public void chatSend(JSONObject ch) {
        // Blank questions are ignored; otherwise the field is cleared and the question echoed as a
        // user bubble.
        String q = chatIn.getText().toString().trim(); if (q.isEmpty()) return;
        chatIn.setText(""); chatSay(q, true);
        String key = chatMatch(ch, q);
        chatAnswer(ch, key);
        // When nothing matched, the quick chips are offered again after the fallback answer.
        if (key == null) chatQuick(ch);
    }
    /** Pick the topic whose keywords score highest (keywords longer than four letters weigh double). */
    public String chatMatch(JSONObject ch, String q) {
        // Padding the lower-cased question with spaces lets a keyword padded with spaces match at
        // the very start or end too. Keywords are not lower-cased, so a keyword containing capital
        // letters cannot match.
        String t = " " + q.toLowerCase() + " ";
        String best = null; int bestScore = 0;
        JSONObject topics = ch.optJSONObject("t");
        for (Iterator<String> it = topics.keys(); it.hasNext(); ) {
            String k = it.next();
            JSONArray kw = topics.optJSONObject(k).optJSONArray("kw");
            int score = 0;
            for (int i = 0; i < kw.length(); i++) {
                String w = kw.optString(i);
                // Example: the question "house cost" with keywords "house" and "cost" scores 2 + 1
                // = 3, since only keywords longer than four letters count double.
                if (t.contains(w)) score += w.length() > 4 ? 2 : 1;
            }
            // The comparison is strictly greater, so ties keep the topic met first, and when every
            // score is zero the method returns null.
            if (score > bestScore) { bestScore = score; best = k; }
        }
        return best;
    }
    public void chatAnswer(JSONObject ch, String key) {
        // A null key, or a key with no topic, gives the fallback text plus a contact row.
        JSONObject tp = key == null ? null : ch.optJSONObject("t").optJSONObject(key);
        if (tp == null) { chatSay(ch.optString("fallback"), false); chatContact(); chatScroll(); return; }
        chatSay(tp.optString("a"), false);
        // l is a list of [label, url] pairs, and each pair becomes a button that routes its url.
        JSONArray l = tp.optJSONArray("l");
        for (int i = 0; l != null && i < l.length(); i++) {
            JSONArray lk = l.optJSONArray(i); String url = lk.optString(1);
            if (url.endsWith(".apk")) continue; // APK links are not offered
            button(chatCol, lk.optString(0), GREEN, -1, new ChoiceClickListener(this, url, 0));
        }
        // A c value of 1 asks for a contact row after the answer.
        if (tp.optInt("c") == 1) chatContact();
        chatScroll();
    }
    /** Adds a contact row to the chat. */
    public void chatContact() {
        // WhatsApp is offered only on the first contact row in this chat; later rows leave it out.
        contactRow(chatCol, !chatWa);
        chatWa = true;
    }
    public void chatLink(String url) {
        // A leading /ur/ is dropped so English and Urdu links route alike: /ur/projects/ becomes
        // /projects/.
        String p = url.replaceFirst("^/ur/", "/");
        // Calculator links switch to tab 2 instead of opening a screen.
        if (p.startsWith("/construction-cost-calculator")) { selectTab(2); return; }
        Runnable r = null;
        if (p.equals("/services/")) r = new NavigationRunnable(this, 13);
        else if (p.startsWith("/house-plans")) r = new NavigationRunnable(this, 1);
        else if (p.startsWith("/services/housing-society-enhancement") || p.startsWith("/ur/services/housing-society-enhancement")) r = new NavigationRunnable(this, 9);
        else if (p.startsWith("/projects")) r = new NavigationRunnable(this, 0);
        else if (p.startsWith("/services/race-track-construction")) r = new NavigationRunnable(this, 8);
        else if (p.startsWith("/modern-villas") || p.startsWith("/ur/modern-villas")) r = new NavigationRunnable(this, 10);
        else if (p.startsWith("/commercial-plaza")) r = new NavigationRunnable(this, 14);
        else if (p.startsWith("/services/#project-management")) {
            JSONObject sv = findPage("services");
            if (sv != null) r = new JsonActionRunnable(this, sv, 4);
        } else {
            // Any other path is treated as a page slug: /about/ becomes about and is looked up
            // with findPage.
            String slug = p.replace("/", "");
            JSONObject pg = slug.isEmpty() ? null : findPage(slug);
            if (pg != null) r = new JsonActionRunnable(this, pg, 5);
        }
        // When no screen or page matches, the website opens with the original url, so an /ur/
        // prefix is kept there.
        if (r == null) { web("https://build.example" + url); return; }
        go(r);
    }
    public void chatScroll() {
        View par = (View) chatCol.getParent();
        // Posting defers the work until the new views are laid out; nothing happens if the column
        // is not inside a ScrollView.
        if (par instanceof ScrollView) ((ScrollView) par).post(new RedrawTask(par, 2));
    }
    /** Quick-question chips, two per row. */
    public void chatQuick(JSONObject ch) {
        // Each entry is [topic key, label]. A tap shows the label as the user's question and
        // answers that topic directly, skipping keyword matching.
        JSONArray q = ch.optJSONArray("q"); LinearLayout r = null;
        for (int i = 0; i < q.length(); i++) {
            JSONArray qp = q.optJSONArray(i);
            // A new row starts at every even index, giving two chips per row; with five chips, the
            // last row holds one.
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
        // User bubbles are green with white text; answers use a light background with INK text.
        ViewGroup c = card(chatCol, user ? GREEN : -722698);
        c.addView(tv(text, 15, user ? -1 : INK, false));
        chatScroll();
    }


    @Override public String contentPrefix() { return "gt_"; }

    /** Decode one gallery image, downsampled by powers of two until its longer side is at most 2048 px. */
    public Bitmap decodeGallery(GItem it) {
        try {
            BitmapFactory.Options o = new BitmapFactory.Options(); o.inJustDecodeBounds = true;
            openItem(it, o);
            // The first decode only reads the size; the sample then doubles while the longer side
            // exceeds 2048. For example, 5,000 × 3,000 goes 2,500, then 1,250, so the sample is 4.
            int mx = Math.max(o.outWidth, o.outHeight), s = 1;
            while (mx / s > 2048) s *= 2;
            BitmapFactory.Options opt = new BitmapFactory.Options(); opt.inSampleSize = Math.max(s, 1);
            // Any failure, including a missing asset, gives null, and the viewer then shows no
            // image.
            return openItem(it, opt);
        } catch (Throwable e) { return null; }
    }

    /** Build the branded PDF of the last estimate and hand it to the share sheet. */
    public void exportPdf() {
        // Exports only after a valid calculation; the printed inputs come from the l* fields saved
        // together with last.
        Est e = last; if (e == null) return;
        try {
            // Each export gets a fresh document, paint and page counter; pHead opens page 1 and
            // sets py.
            pdoc = new PdfDocument(); pp = new Paint(Paint.ANTI_ALIAS_FLAG); pno = 0;
            pHead();
            Paint p = pp;
            // Same mode choice as calcResult, so the PDF matches what the screen showed.
            final double[] lo = lLab ? e.labLo : e.lo, hi = lLab ? e.labHi : e.hi, md = lLab ? e.labMd : e.md;

            // ---- Your inputs ----
            Canvas cn = pcv;
            p.setTextSize(15); p.setFakeBoldText(true); cn.drawText("Your inputs", 40, py, p);
            p.setFakeBoldText(false); p.setTextSize(11); py += 20;
            // Capitalises the grade key for display: standard becomes Standard.
            String g = lGrade.substring(0, 1).toUpperCase() + lGrade.substring(1);
            cn.drawText("Plot: " + fmt(lSize) + " " + lUnit + "  (" + grouped(e.plot) + " sq ft)"
                    + "   Storeys: " + lFloors + (lBas ? " + basement" : "") + "   Grade: " + g, 40, py, p); py += 16;
            cn.drawText("Option: " + (lLab ? "Without material (labour only)" : "With material (material + labour)")
                    + "   Covered area: " + grouped(e.total) + " sq ft", 40, py, p); py += 16;
            // Printed as day/month/year.
            cn.drawText("Date: " + new SimpleDateFormat("dd/MM/yyyy", Locale.UK).format(new Date()), 40, py, p);
            py += 20;

            // ---- Headline figures ----
            p.setColor(-1838102); cn.drawRect(40, py, 555, py + 62, p);
            // The box drawn just above is 62 points tall and holds three text lines; py then moves
            // 82 points past its top.
            p.setColor(BRAND); p.setFakeBoldText(true); p.setTextSize(13);
            cn.drawText((lLab ? "Labour-only total: " : "Estimated total: ") + pk(lo[4]) + " - " + pk(hi[4]), 50, py + 20, p);
            p.setFakeBoldText(false); p.setTextSize(11);
            cn.drawText("Grey structure: " + pk(lo[0]) + " - " + pk(hi[0]) + "     Finishing: " + pk(lo[1]) + " - " + pk(hi[1]), 50, py + 38, p);
            cn.drawText("Mid-point: " + pk(md[4]) + "  (" + pk(md[4] / e.total) + " per sq ft)", 50, py + 54, p);
            py += 82;
            if (lLab) { p.setTextSize(10); cn.drawText("Labour-only: you buy all materials yourself. Estimated material cost: " + pk(e.matLo) + " - " + pk(e.matHi), 40, py, p); py += 20; }

            // ---- Breakup + where it goes (mid-point column) ----
            String[] title = {"Grey structure breakup (mid-point)", "Finishing breakup (mid-point)", "Other & total (mid-point)"};
            for (int s = 0; s < 3; s++) {
                // English [label, amount] rows for this zone, the same rows the screen shows.
                List<Object[]> rows = section(e, s, lLab, true);
                // Reserves 15 points per row plus 40 for the title and subtotal; if that would
                // reach the footer, pNeed closes this page and opens another.
                pNeed(rows.size() * 15 + 40);
                // pNeed may have started a new page, so the canvas is fetched again; the old
                // canvas belongs to a page that is already finished.
                cn = pcv;
                p.setTextSize(12); p.setFakeBoldText(true); cn.drawText(title[s], 40, py, p); py += 16;
                p.setTextSize(10); cn.drawText("Item", 40, py, p); cn.drawText("Amount (PKR)", 340, py, p); cn.drawText("Share", 500, py, p);
                p.setFakeBoldText(false); p.setColor(0xFFB4B4B4); cn.drawLine(40, py + 5, 555, py + 5, p); p.setColor(BRAND);
                py += 18;
                double sub = 0;
                for (Object[] r : rows) {
                    double v = (double) r[1]; sub += v;
                    cn.drawText((String) r[0], 40, py, p); cn.drawText(pk(v), 340, py, p);
                    // Each row's share is taken against the grand total md[4], as on screen.
                    cn.drawText(String.format(Locale.US, "%.1f%%", v / md[4] * 100), 500, py, p);
                    py += 15;
                }
                p.setColor(0xFFB4B4B4); cn.drawLine(40, py - 10, 555, py - 10, p); p.setColor(BRAND);
                p.setFakeBoldText(true);
                cn.drawText(s < 2 ? "Subtotal" : "Total", 40, py + 3, p);
                cn.drawText(pk(s < 2 ? sub : md[4]), 340, py + 3, p);
                // The subtotal percent is its share of the grand total, so the last group prints
                // 100.0%.
                cn.drawText(String.format(Locale.US, "%.1f%%", (s < 2 ? sub : md[4]) / md[4] * 100), 500, py + 3, p);
                p.setFakeBoldText(false); py += 26;
            }

            // ---- Schedule + materials + time ----
            pNeed(120);
            // Re-reads the canvas after the page check, then draws the five schedule rows from
            // e.sched.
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

            // A second page check before the materials block, again followed by fetching the
            // canvas.
            pNeed(130);
            cn = pcv;
            p.setTextSize(12); p.setFakeBoldText(true); cn.drawText("Estimated materials & time", 40, py, p); p.setFakeBoldText(false); p.setTextSize(10); py += 16;
            String[] mat = {"Cement: " + grouped(e.cement[0]) + " - " + grouped(e.cement[1]) + " bags (50 kg)",
                    "Steel: " + grouped(e.steel[0]) + " - " + grouped(e.steel[1]) + " kg",
                    "Bricks: " + grouped(e.bricks[0]) + " - " + grouped(e.bricks[1]),
                    "Timeline: " + e.months[0] + " - " + e.months[1] + " months"};
            for (String m : mat) { cn.drawText(m, 40, py, p); py += 15; }
            py += 10;
            p.setTextSize(9); p.setColor(-10787211);
            String disc = "Indicative estimate only \u2013 not a quotation or fixed price. Actual cost varies with market rates of cement, steel and bricks, your approved design, soil, society rules and chosen brands. Excludes plot, approval and architect fees, utility connections and furniture. Email info@build.example for a free quote.";
            // StaticLayout wraps the disclaimer to 515 points: the 595-point page width minus a
            // 40-point margin on each side.
            Layout st = StaticLayout.Builder.obtain(disc, 0, disc.length(), new TextPaint(p), 515).build();
            // The layout draws from its own origin, so the canvas is moved to the left margin and
            // the current py, then restored.
            cn.save(); cn.translate(40, py); st.draw(cn); cn.restore();
            // Finishes the last page; every earlier page was finished by pNeed through pFoot.
            pFoot();

            // The PDF is written to the cache share folder, the same folder addThumb and openItem
            // read from.
            File dir = new File(getCacheDir(), "share"); dir.mkdirs();
            // The name carries the size, the unit and a _labour suffix in labour-only mode, e.g.
            // it ends in 10marla_labour.pdf.
            String fileName = "HomeBuild_estimate_" + fmt(lSize) + lUnit + (lLab ? "_labour" : "") + ".pdf";
            File out = new File(dir, fileName);
            try (FileOutputStream fos = new FileOutputStream(out)) { pdoc.writeTo(fos); }
            ArrayList<Uri> u = new ArrayList<>(); u.add(FileShare.uri(this, fileName));
            // Shares the PDF with the same text quoteText would send on WhatsApp.
            shareFiles(quoteText(), u, "application/pdf", null);
        } catch (Exception ex) {
            // close() refuses a page left open by a failure mid-page, so that page is finished first.
            try { pdoc.finishPage(ppg); } catch (RuntimeException notOpen) { }
            // Shows the exception message; the finally block closes the document either way.
            toast("PDF error: " + ex.getMessage());
        } finally { if (pdoc != null) pdoc.close(); pdoc = null; }
    }

    // ===================== FAQ =====================
    public void faq() {
        // Each faq entry is [question, answer], shown as one card; a missing array leaves just the
        // heading and the contact row.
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
        // Without a bitmap, the matrix is reset so no old transform remains.
        if (bmp == null) { m.reset(); v.setImageMatrix(m); return; }
        // Before the first layout the view has no size, so the method returns and the
        // layout-change listener refits once bounds exist.
        int vw = v.getWidth(), vh = v.getHeight(); if (vw == 0 || vh == 0) return;
        // The smaller of the two ratios makes the whole bitmap fit. Example: a 1,080 × 1,920 view
        // and a 2,000 × 1,000 bitmap give fit 0.54, a scaled size of 1,080 × 540, centred 690 px
        // from the top.
        float fit = Math.min((float) vw / bmp.getWidth(), (float) vh / bmp.getHeight());
        if (fit <= 0) fit = 1f;
        // The fit scale is written back as the zoom floor that the viewer's gestures compare
        // against.
        scaleBuf[0] = fit;
        m.reset(); m.postScale(fit, fit);
        m.postTranslate((vw - bmp.getWidth() * fit) / 2f, (vh - bmp.getHeight() * fit) / 2f);
        v.setImageMatrix(m);
    }


  public boolean hasPhone() { return !"".replace("+", "").replace(" ", "").isEmpty(); }
  /**
   * Greeting placed at the start of the WhatsApp messages and the request text.
   */
  public String hello() { return S("Assalam o Alaikum BuildHaven, ", "\u0627\u0644\u0633\u0644\u0627\u0645 \u0639\u0644\u06cc\u06a9\u0645 BuildHaven\u060c "); }

  /**
   * Brand-coloured card holding four tappable sub-cards. Each row is {title, translated title,
   * text, translated text, target}, where target is a site path or pm, which focusCardTap
   * resolves.
   */
  public void focusCards(LinearLayout box) {
    LinearLayout c = card(box, BRAND);
    c.addView(tv(S("Commercial and Residential", "\u06a9\u0645\u0631\u0634\u0644 \u0627\u0648\u0631 \u0631\u06c1\u0627\u0626\u0634\u06cc"), 18, GOLDY, true));
    c.addView(tv(S("Plans, construction and project management for homes and commercial buildings in Lahore.",
                   "\u0644\u0627\u06c1\u0648\u0631 \u0645\u06cc\u06ba \u06af\u06be\u0631\u0648\u06ba \u0627\u0648\u0631 \u06a9\u0645\u0631\u0634\u0644 \u0639\u0645\u0627\u0631\u062a\u0648\u06ba \u06a9\u06d2 \u0644\u06cc\u06d2 \u0646\u0642\u0634\u06d2\u060c \u062a\u0639\u0645\u06cc\u0631 \u0627\u0648\u0631 \u067e\u0631\u0648\u062c\u06cc\u06a9\u0679 \u0645\u06cc\u0646\u062c\u0645\u0646\u0679\u06d4"), 14, -2758945, false));
    String[][] cards = {
      {"Commercial Plaza", "\u06a9\u0645\u0631\u0634\u0644 \u067e\u0644\u0627\u0632\u06c1",
       "8 marla DHA-type plaza sample: plans, grey structure, lift, plumbing/sewerage/tanks, electrical, finished interiors \u2014 same complete scope as residential.",
       "8 \u0645\u0631\u0644\u06c1 DHA \u0637\u0631\u0632 \u067e\u0644\u0627\u0632\u06c1 \u0646\u0645\u0648\u0646\u06c1: \u067e\u0644\u0627\u0646\u0632\u060c \u06af\u0631\u06d2 \u0633\u0679\u0631\u06a9\u0686\u0631\u060c \u0644\u0641\u0679\u060c \u067e\u0644\u0645\u0628\u0646\u06af/\u0633\u06cc\u0648\u0631\u06cc\u062c/\u0679\u06cc\u0646\u06a9\u0633\u060c \u0627\u0644\u06cc\u06a9\u0679\u0631\u06cc\u06a9\u0644\u060c \u0641\u0646\u0634\u0688 \u0627\u0646\u0679\u06cc\u0631\u06cc\u0626\u0631\u0632 \u2014 \u0631\u06c1\u0627\u0626\u0634\u06cc \u062c\u06cc\u0633\u0627 \u0645\u06a9\u0645\u0644 \u062f\u0627\u0626\u0631\u06c1\u06d4", "/commercial-plaza/"},
      {"Commercial and residential plans", "\u06a9\u0645\u0631\u0634\u0644 \u0627\u0648\u0631 \u0631\u06c1\u0627\u0626\u0634\u06cc \u0646\u0642\u0634\u06d2",
       "House plans, maps, front elevations and design, with sample sheets in European modern and local style.",
       "\u06af\u06be\u0631 \u06a9\u06d2 \u0646\u0642\u0634\u06d2\u060c \u0641\u0631\u0646\u0679 \u0627\u06cc\u0644\u06cc\u0648\u06cc\u0634\u0646 \u0627\u0648\u0631 \u0688\u06cc\u0632\u0627\u0626\u0646\u060c \u06cc\u0648\u0631\u067e\u06cc \u062c\u062f\u06cc\u062f \u0627\u0648\u0631 \u0645\u0642\u0627\u0645\u06cc \u0637\u0631\u0632 \u06a9\u06cc \u0646\u0645\u0648\u0646\u06c1 \u0634\u06cc\u0679\u0648\u06ba \u06a9\u06d2 \u0633\u0627\u062a\u06be\u06d4", "/house-plans-naqsha-design/"},
      {"Construction services", "\u062a\u0639\u0645\u06cc\u0631\u0627\u062a\u06cc \u062e\u062f\u0645\u0627\u062a",
       "Residential and commercial construction, structural design, structural retrofitting and multi-storey buildings in Lahore.",
       "\u0631\u06c1\u0627\u0626\u0634\u06cc \u0627\u0648\u0631 \u06a9\u0645\u0631\u0634\u0644 \u062a\u0639\u0645\u06cc\u0631\u060c \u0627\u0633\u0679\u0631\u06a9\u0686\u0631\u0644 \u0688\u06cc\u0632\u0627\u0626\u0646\u060c \u0627\u0633\u0679\u0631\u06a9\u0686\u0631\u0644 \u0631\u06cc\u0679\u0631\u0648\u0641\u0679\u0646\u06af \u0627\u0648\u0631 \u0644\u0627\u06c1\u0648\u0631 \u0645\u06cc\u06ba \u06a9\u062b\u06cc\u0631 \u0645\u0646\u0632\u0644\u06c1 \u0639\u0645\u0627\u0631\u062a\u06cc\u06ba\u06d4", "/services/"},
      {"Project management services", "\u067e\u0631\u0648\u062c\u06cc\u06a9\u0679 \u0645\u06cc\u0646\u062c\u0645\u0646\u0679 \u0633\u0631\u0648\u0633",
       "Your own contractor is working? Our team supervises the work on site and reports any work out of drawing or design.",
       "\u0622\u067e \u06a9\u0627 \u0627\u067e\u0646\u0627 \u0679\u06be\u06cc\u06a9\u06cc\u062f\u0627\u0631 \u06a9\u0627\u0645 \u06a9\u0631 \u0631\u06c1\u0627 \u06c1\u06d2\u061f \u06c1\u0645\u0627\u0631\u06cc \u0679\u06cc\u0645 \u0633\u0627\u0626\u0679 \u067e\u0631 \u06a9\u0627\u0645 \u06a9\u06cc \u0646\u06af\u0631\u0627\u0646\u06cc \u06a9\u0631\u062a\u06cc \u06c1\u06d2 \u0627\u0648\u0631 \u0646\u0642\u0634\u06d2 \u06cc\u0627 \u0688\u06cc\u0632\u0627\u0626\u0646 \u0633\u06d2 \u06c1\u0679 \u06a9\u0631 \u06a9\u0627\u0645 \u06a9\u06cc \u0631\u067e\u0648\u0631\u0679 \u062f\u06cc\u062a\u06cc \u06c1\u06d2\u06d4", "pm"},
    };
    for (String[] k : cards) {
      LinearLayout cc = card(c, -1);
      cc.addView(tv(S(k[0], k[1]), 16, BRAND, true));
      cc.addView(tv(S(k[2], k[3]), 14, INK, false));
      cc.setClickable(true); cc.setFocusable(true); cc.setContentDescription(S(k[0], k[1]));
      cc.setOnClickListener(new ArrayClickListener(this, k, 0));
    }
  }

  // ---------- screens ----------

  public GradientDrawable grad(int a, int b, float r) {
    // Top-to-bottom two-colour gradient; r goes through dp before it becomes the corner radius.
    GradientDrawable d = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{a, b});
    d.setCornerRadius(dp(r));
    return d;
  }

  /**
   * Home tab: a hero card from the home page JSON, then fixed cards, the focus cards, the plans
   * card, service tiles, the remaining page blocks, FAQ and contact details.
   */
  public void home() {
    LinearLayout box = screen(null);
    JSONObject p = findPage("home");

    // Hero / welcome card
    LinearLayout c = card(box, BRAND);
    c.addView(tv(S("BuildHaven \u00b7 Lahore", "BuildHaven \u00b7 \u0644\u0627\u06c1\u0648\u0631"), 13, GOLDY, true));
    TextView hh = tv(p.optString("t"), 22, -1, true);
    hh.setPadding(0, dp(6), 0, dp(6));
    c.addView(hh);
    // The first block's second element is the hero subtitle; blocks from index 1 on are rendered
    // further down.
    JSONArray blocksArr = p.optJSONArray("b");
    if (blocksArr != null && blocksArr.length() > 0)
      c.addView(tv(blocksArr.optJSONArray(0).optString(1), 14, -2758945, false));
    contactRow(c);
    button(c, S("Ask BuildHaven (chat)", "BuildHaven \u0633\u06d2 \u067e\u0648\u0686\u06be\u06cc\u06ba (\u0686\u06cc\u0679)"), GOLDY, BRAND,
        new MainActivityClickListener(this, 17));

    // --- Buy & Sell teaser ---
    LinearLayout bz = card(box, -15786438);
    bz.addView(tv(S("Buy & Sell \u00b7 Live rates", "\u062e\u0631\u06cc\u062f \u0648 \u0641\u0631\u0648\u062e\u062a \u00b7 \u0622\u062c \u06a9\u06d2 \u0631\u06cc\u0679"), 17, -1, true));
    bz.addView(tv(S("Today's rate per marla, price graphs, our layout map and every plot for sale across Pakistan.",
                    "\u0622\u062c \u06a9\u0627 \u0641\u06cc \u0645\u0631\u0644\u06c1 \u0631\u06cc\u0679\u060c \u0642\u06cc\u0645\u062a \u06a9\u06d2 \u06af\u0631\u0627\u0641\u060c \u06c1\u0645\u0627\u0631\u0627 \u0644\u06d2 \u0622\u0624\u0679 \u0646\u0642\u0634\u06c1 \u0627\u0648\u0631 \u067e\u0627\u06a9\u0633\u062a\u0627\u0646 \u0628\u06be\u0631 \u0645\u06cc\u06ba \u0628\u0631\u0627\u0626\u06d2 \u0641\u0631\u0648\u062e\u062a \u067e\u0644\u0627\u0679\u06d4"), 14, -3550756, false));
    button(bz, S("Open Buy & Sell", "\u062e\u0631\u06cc\u062f \u0648 \u0641\u0631\u0648\u062e\u062a \u06a9\u06be\u0648\u0644\u06cc\u06ba"), -1, -15786438,
        new MainActivityClickListener(this, 18));

    focusCards(box);
    plansCard(box);

    LinearLayout hs = card(box, -2074);
    hs.addView(tv(S("Housing Society", "\u06c1\u0627\u0624\u0633\u0646\u06af \u0633\u0648\u0633\u0627\u0626\u0679\u06cc"), 17, BRAND, true));
    hs.addView(tv(S("Make your own housing society, or boost an existing one. Master plan + PDF.",
                    "\u0627\u067e\u0646\u06cc \u06c1\u0627\u0624\u0633\u0646\u06af \u0633\u0648\u0633\u0627\u0626\u0679\u06cc \u0628\u0646\u0627\u0626\u06cc\u06ba\u060c \u06cc\u0627 \u0645\u0648\u062c\u0648\u062f\u06c1 \u0633\u0648\u0633\u0627\u0626\u0679\u06cc \u06a9\u0648 \u0628\u06c1\u062a\u0631 \u06a9\u0631\u06cc\u06ba\u06d4 \u0645\u0627\u0633\u0679\u0631 \u067e\u0644\u0627\u0646 + PDF\u06d4"), 14, INK, false));
    button(hs, S("Open society plan", "\u0633\u0648\u0633\u0627\u0626\u0679\u06cc \u067e\u0644\u0627\u0646 \u06a9\u06be\u0648\u0644\u06cc\u06ba"), BRAND, -1,
        new MainActivityClickListener(this, 19));

    // Race Track Construction service card
    LinearLayout rt = card(box, -1838102);
    rt.addView(tv(S("Race Track Construction", "\u0631\u06cc\u0633 \u0679\u0631\u06cc\u06a9 \u06a9\u06cc \u062a\u0639\u0645\u06cc\u0631"), 17, BRAND, true));
    rt.addView(tv(S("Go-kart tracks, car race tracks, MotoGP-style circuits and quarter-mile drag strips.",
                    "\u06af\u0648 \u06a9\u0627\u0631\u0679 \u0679\u0631\u06cc\u06a9\u0633\u060c \u06a9\u0627\u0631 \u0631\u06cc\u0633 \u0679\u0631\u06cc\u06a9\u0633\u060c \u0645\u0648\u0679\u0648 \u062c\u06cc \u067e\u06cc \u0637\u0631\u0632 \u06a9\u06d2 \u0633\u0631\u06a9\u0679\u0633 \u0627\u0648\u0631 \u06a9\u0648\u0627\u0631\u0679\u0631 \u0645\u0627\u0626\u0644 \u0688\u0631\u06cc\u06af \u0633\u0679\u0631\u067e\u0633\u06d4"), 14, INK, false));
    rowButton(row(rt), S("Race tracks", "\u0631\u06cc\u0633 \u0679\u0631\u06cc\u06a9\u0633"), BRAND, -1,
        new MainActivityClickListener(this, 20));
    rowButton(row(rt), S("Our projects", "\u06c1\u0645\u0627\u0631\u06d2 \u0645\u0646\u0635\u0648\u0628\u06d2"), GREEN, -1,
        new MainActivityClickListener(this, 21));

    h2(box, S("What we do", "\u06c1\u0645 \u06a9\u06cc\u0627 \u06a9\u0631\u062a\u06d2 \u06c1\u06cc\u06ba"));

    // 4 services — icon + text label, two tiles per row
    String[][] services = {
      {"build",
       "construction",
       "Construction", "\u062a\u0639\u0645\u06cc\u0631\u0627\u062a"},
      {"wrench",
       "renovation",
       "Renovation & interior", "\u0631\u06cc\u0646\u0648\u0648\u06cc\u0634\u0646 \u0627\u0648\u0631 \u0627\u0646\u0679\u06cc\u0631\u06cc\u0626\u0631"},
      {"house",
       "property-management",
       "Property care", "\u067e\u0631\u0627\u067e\u0631\u0679\u06cc \u06a9\u06cc \u062f\u06cc\u06a9\u06be \u0628\u06be\u0627\u0644"},
      {"plane",
       "overseas-pakistanis",
       "Overseas Pakistanis", "\u0628\u06cc\u0631\u0648\u0646\u0650 \u0645\u0644\u06a9 \u067e\u0627\u06a9\u0633\u062a\u0627\u0646\u06cc"}
    };

    LinearLayout r = null;
    // Four tiles, with a new row at every even index, so two rows of two; each tile passes its
    // services row to ArrayClickListener.
    for (int i = 0; i < services.length; i++) {
      String[] wk = services[i];
      if (i % 2 == 0) r = row(box);

      /* tile container */
      LinearLayout tile = new LinearLayout(this);
      tile.setOrientation(LinearLayout.VERTICAL);
      tile.setGravity(Gravity.CENTER);
      tile.setPadding(dp(8), dp(16), dp(8), dp(16));
      tile.setBackground(glass(14));
      tile.setElevation(0);

      /* press animation */
      pressAnim(tile);

      /* icon */
      View iconView = icon(wk[0], 30);
      // icon() may return null, and the tile then shows only its label.
      if (iconView != null) {
        LinearLayout.LayoutParams ilp = new LinearLayout.LayoutParams(dp(52), dp(52));
        tile.addView(iconView, ilp);
      }

      /* label */
      TextView lbl = tv(S(wk[2], wk[3]), 14, BRAND, true);
      lbl.setGravity(Gravity.CENTER);
      lbl.setPadding(0, dp(6), 0, 0);
      tile.addView(lbl);

      /* 2-column layout: fill row with equal weights */
      LinearLayout.LayoutParams tlp = new LinearLayout.LayoutParams(0, -2, 1);
      tlp.setMargins(dp(4), dp(4), dp(4), dp(4));
      r.addView(tile, tlp);

      tile.setOnClickListener(new ArrayClickListener(this, wk, 1));
    }

    // Construction calculator + renovation/remap request
    LinearLayout ct = card(box, -1838102);
    ct.addView(tv(S("Construction cost calculator", "\u062a\u0639\u0645\u06cc\u0631\u0627\u062a\u06cc \u0644\u0627\u06af\u062a \u06a9\u06cc\u0644\u06a9\u0648\u0644\u06cc\u0679\u0631"), 17, BRAND, true));
    ct.addView(tv(S("Plot size \u2192 covered area, grey structure, finishing, 14 cost lines, cement, steel, bricks and timeline. Works offline. Export PDF.",
                    "\u067e\u0644\u0627\u0679 \u06a9\u0627 \u0633\u0627\u0626\u0632 \u2192 \u06a9\u0648\u0631\u0688 \u0627\u06cc\u0631\u06cc\u0627\u060c \u06af\u0631\u06d2 \u0627\u0633\u0679\u0631\u06a9\u0686\u0631\u060c \u0641\u0646\u0634\u0646\u06af\u060c 14 \u0645\u062f\u06cc\u06ba\u060c \u0633\u06cc\u0645\u0646\u0679\u060c \u0633\u0631\u06cc\u0627\u060c \u0627\u06cc\u0646\u0679\u06cc\u06ba \u0627\u0648\u0631 \u0645\u062f\u062a\u06d4 \u0622\u0641 \u0644\u0627\u0626\u0646 \u0686\u0644\u062a\u0627 \u06c1\u06d2\u06d4 \u067e\u06cc \u0688\u06cc \u0627\u06cc\u0641\u06d4"), 14, INK, false));
    button(ct, S("Open calculator", "\u06a9\u06cc\u0644\u06a9\u0648\u0644\u06cc\u0679\u0631 \u06a9\u06be\u0648\u0644\u06cc\u06ba"), GREEN, -1,
        new MainActivityClickListener(this, 22));
    LinearLayout rn = card(box, -2074);
    rn.addView(tv(S("Renovation / remapping request", "\u0631\u06cc\u0646\u0648\u0648\u06cc\u0634\u0646 / \u0646\u0642\u0634\u06c1 \u062a\u0628\u062f\u06cc\u0644\u06cc \u06a9\u06cc \u062f\u0631\u062e\u0648\u0627\u0633\u062a"), 17, BRAND, true));
    rn.addView(tv(S("Send photos of your house and what you want changed. We reply with options and a rough budget.",
                    "\u0627\u067e\u0646\u06d2 \u06af\u06be\u0631 \u06a9\u06cc \u062a\u0635\u0627\u0648\u06cc\u0631 \u0627\u0648\u0631 \u0645\u0637\u0644\u0648\u0628\u06c1 \u062a\u0628\u062f\u06cc\u0644\u06cc \u0628\u06be\u06cc\u062c\u06cc\u06ba\u06d4 \u06c1\u0645 \u0622\u067e\u0634\u0646\u0632 \u0627\u0648\u0631 \u0627\u0646\u062f\u0627\u0632\u0627\u064b \u0628\u062c\u0679 \u0628\u062a\u0627\u0626\u06cc\u06ba \u06af\u06d2\u06d4"), 14, INK, false));
    button(rn, S("Start request", "\u062f\u0631\u062e\u0648\u0627\u0633\u062a \u0634\u0631\u0648\u0639 \u06a9\u0631\u06cc\u06ba"), BRAND, -1,
        new MainActivityClickListener(this, 23));

    // remaining page blocks after the first one
    JSONArray rest = new JSONArray();
    // Copies blocks 1 to the end, so the first block, already used as the subtitle, is not shown
    // twice.
    for (int i = 1; blocksArr != null && i < blocksArr.length(); i++) rest.put(blocksArr.opt(i));
    blocks(card(box), rest);

    item(box, "help", S("Frequently asked questions", "\u0627\u06a9\u062b\u0631 \u067e\u0648\u0686\u06be\u06d2 \u06af\u0626\u06d2 \u0633\u0648\u0627\u0644\u0627\u062a"), null,
        new NavigationRunnable(this, 2));

    ViewGroup contact = card(box);
    contact.addView(tv(S("Contact", "\u0631\u0627\u0628\u0637\u06c1"), 15, BRAND, true));
    contact.addView(tv("" + address(), 14, INK, false));
    contact.addView(tv("Mon\u2013Sat 10:00\u201319:00 PKT", 13, MUTED, false));
    contact.addView(tv("info@buildhaven.example", 14, INK, false));
  }

  /**
   * Two-column line: the label takes the spare width with weight 1, and the value keeps its own
   * width on the right.
   */
  public void kv(LinearLayout box, String k, String v) {
    LinearLayout r = row(box);
    r.setPadding(0, dp(4), 0, dp(4));
    r.addView(tv(k, 14, MUTED, false), new LinearLayout.LayoutParams(0, -2, 1));
    r.addView(tv(v, 14, INK, true));
  }

	// ---------- More ----------
	public void more() {
		LinearLayout s = screen(S("More", "مزید"));
		LinearLayout contact = card(s, BRAND);
		contact.addView(tv(S("Contact BuildRight", "BuildRight سے رابطہ"), 17, 0xfff6d58e, true));
		contact.addView(tv("info@buildright.example\n" + address() + "\nMon–Sat 10:00–19:00 PKT", 14, 0xffffffff, false));
		contactRow(contact);
		button(contact, S("Ask BuildRight (chat)", "BuildRight سے پوچھیں (چیٹ)"), 0xfff6d58e, BRAND,
			new MainActivityClickListener(this, 11));

		// {icon, page id} pairs; a page that findPage cannot find is left out of the list.
		String[][] info = new String[][] {
			{"info", "about"}, {"phone", "contact"}, {"check", "how-it-works"},
			{"plane", "overseas-pakistanis"}, {"house", "property-management"}, {"lock", "privacy"}};
		item(s, "plan", S("House plans / Naqsha & design", "نقشہ اور ڈیزائن"),
			S("European modern & local style", "یورپی جدید اور مقامی طرز"), new NavigationRunnable(this, 1));
		for (final String[] it : info) {
			final JSONObject pg = findPage(it[1]);
			if (pg != null) {
				item(s, it[0], pg.optString("t"), null, new JsonActionRunnable(this, pg, 0));
			}
		}
		item(s, "help", S("FAQ", "سوالات"), null, new NavigationRunnable(this, 2));
		item(s, "globe", S("Open website", "ویب سائٹ کھولیں"), site(),
			new NavigationRunnable(this, 3));

		LinearLayout prefs = card(s);
		button(prefs, S("Turn on notifications", "نوٹیفکیشن آن کریں"), 0xffe3e7ee, INK,
			new MainActivityClickListener(this, 12));
		button(prefs, S("Share this app", "یہ ایپ شیئر کریں"), 0xffe3e7ee, INK,
			new MainActivityClickListener(this, 13));
		button(prefs, S("Language: English / اردو", "زبان: اردو / English"), 0xffe3e7ee, INK,
			new MainActivityClickListener(this, 14));

		// The version name stays empty if the package info cannot be read.
		String ver = ""; try { ver = getPackageManager().getPackageInfo(getPackageName(), 0).versionName; } catch (Exception e) {}
		muted(s, "BuildRight · v" + ver + S(" · No ads, no tracking", " · کوئی اشتہار یا ٹریکنگ نہیں"));
	}

	// Tappable full-screen slide viewer for arbitrary items (assets or cached shared files).

	public void openGallery(final ArrayList<GItem> items, int start) {
		// Clamps the start index: 9 with 3 items becomes 2, and -1 becomes 0. The position lives
		// in a one-element array so the viewer's prev, next and fling handlers can change it in
		// place.
		if (items == null || items.isEmpty()) return;
		final int[] pos = { Math.max(0, Math.min(start, items.size() - 1)) };
		go(new PairTask(this, items, pos, 0));
	}
	// Open a gallery item: cached shared file (Uri) or bundled asset (path).
	public Bitmap openItem(GItem it, BitmapFactory.Options opt) throws IOException {
		// A Uri item is first looked up in the cache share folder by its last path segment, then
		// read through the content resolver; a path item comes from the assets.
		if (it.uri != null) {
			try { File f = new File(new File(getCacheDir(), "share"), it.uri.getLastPathSegment());
				if (f.exists()) return android.graphics.BitmapFactory.decodeFile(f.getPath(), opt); } catch (Exception e) {}
			try (InputStream in = getContentResolver().openInputStream(it.uri)) { return android.graphics.BitmapFactory.decodeStream(in, null, opt); }
		}
		// Throws IOException when the asset does not exist; decodeGallery turns that into null.
		try (InputStream in = getAssets().open(it.path)) { return android.graphics.BitmapFactory.decodeStream(in, null, opt); }
	}

	/**
	 * Labels and actions are added in pairs, so dialog position w runs action w: even positions
	 * call and odd positions open WhatsApp, contact by contact.
	 */
	public void moreContacts() {
		final ArrayList<String> labels = new ArrayList<>();
		final ArrayList<Runnable> actions = new ArrayList<>();
		for (String[] c : CONTACTS) {
			labels.add(S("Call ", "کال ") + c[0]);
			actions.add(new StringArrayTask(this, c, 0));
			labels.add(S("WhatsApp ", "واٹس ایپ ") + c[0]);
			actions.add(new StringArrayTask(this, c, 1));
		}
		new AlertDialog.Builder(this)
			.setTitle(S("Contact BuildRight", "BuildRight سے رابطہ"))
			.setItems(labels.toArray(new String[0]), (d, which) -> actions.get(which).run())
			.setNegativeButton(S("Close", "بند کریں"), null).show();
	}

	@Override public void onActivityResult(int req, int res, Intent data) {
		// Only the photo picker's request code with a successful result is handled here; every
		// other result goes to Core.
		if (req == 21 && res == RESULT_OK && data != null) {
			ArrayList<Uri> picked = new ArrayList<>();
			// Multiple selections arrive as clip data; a single pick may come only through
			// getData().
			if (data.getClipData() != null) {
				for (int i = 0; i < data.getClipData().getItemCount(); i++) picked.add(data.getClipData().getItemAt(i).getUri());
			} else if (data.getData() != null) picked.add(data.getData());
			for (Uri up : picked) {
				// Stops once six photos are held in total, counting ones picked earlier.
				if (photos.size() >= 6) break;
				// Each pick is copied into the cache under a unique name built from the time and
				// the current count; a failed copy is skipped.
				Uri cached = cacheCopy(up, "photo_" + System.currentTimeMillis() + "_" + photos.size() + ".jpg");
				// Thumbnails are added only while a request screen has registered its row.
				if (cached != null) { photos.add(cached); if (thumbsRef != null) addThumb(thumbsRef, cached); }
			}
			return;
		}
		super.onActivityResult(req, res, data);
	}

	@Override public void onCreate(Bundle state) {
		// Theme colours are set before Core's onCreate runs, so the views it builds pick them up.
		BRAND = 0xff0b1f1a;
		ACCENT = 0xfff6d58e;
		super.onCreate(state);
	}

	public void openPlanFolder(String id) {
		JSONObject p = C.optJSONObject("plans");
		// Without plans config, or when no folder has this id, the plans list is shown instead.
		if (p == null) { plans(); return; }
		JSONArray folders = p.optJSONArray("folders");
		for (int i = 0; folders != null && i < folders.length(); i++) {
			JSONObject f = folders.optJSONObject(i);
			if (f != null && id.equals(f.optString("id"))) { planFolder(f); return; }
		}
		plans();
	}

	/**
	 * The tab index matches tabs(): 0 home, 1 services, 2 calculator, any other value more.
	 */
	@Override public void openTab(int tab) {
		if (tab == 0) home();
		else if (tab == 1) services();
		else if (tab == 2) calc();
		else more();
	}

	// ---------- PDF pages ----------
	public void pFoot() {
		String foot = "Free site visit & detailed quote  ·  buildright.example";
		pp.setColor(0xff147a3d);
		// The footer band runs from y 795 to the page bottom at 842, with the text centred by
		// measuring it.
		pcv.drawRect(0, 795, 595, 842, pp);
		pp.setColor(0xffffffff);
		pp.setTextSize(10);
		pp.setFakeBoldText(false);
		pcv.drawText(foot, (595 - pp.measureText(foot)) / 2, 822, pp);
		// Finishing the page ends all drawing on pcv until pHead starts the next one.
		pdoc.finishPage(ppg);
		// Leaves the paint colour at BRAND for whatever draws next.
		pp.setColor(BRAND);
	}

	public void pHead() {
		pno++;
		// 595 × 842 points is an A4 page; pno gives 1-based page numbers.
		ppg = pdoc.startPage(new PdfDocument.PageInfo.Builder(595, 842, pno).create());
		pcv = ppg.getCanvas();
		pp.setColor(BRAND);
		pcv.drawRect(0, 0, 595, 85, pp);
		// The launcher icon is drawn into a 42-point square in the header; a null decode just
		// skips it.
		Bitmap logo = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
		if (logo != null) pcv.drawBitmap(logo, null, new RectF(40, 22, 82, 64), pp);
		pp.setColor(0xffffffff);
		pp.setTextSize(24);
		pp.setFakeBoldText(true);
		pcv.drawText("BuildRight", 92, 48, pp);
		pp.setFakeBoldText(false);
		pp.setTextSize(10);
		pcv.drawText("Construction cost estimate · Lahore · buildright.example", 92, 66, pp);
		String pageLabel = "Page " + pno;
		// The page label is right-aligned to the 555-point margin.
		pcv.drawText(pageLabel, 555 - pp.measureText(pageLabel), 78, pp);
		pp.setColor(BRAND);
		// Content starts 30 points below the 85-point header band.
		py = 115;
	}

	// Start a new page when the next block of the given height would run into the footer.
	public void pNeed(float h) {
		// The 780 limit leaves a gap above the footer band at 795. Example: py 700 with a
		// 120-point block gives 820, so the page is closed, a new one is started, and py becomes
		// 115.
		if (py + h > 780) { pFoot(); pHead(); }
	}

	public void pageScreen(JSONObject pg) {
		// A missing page falls back to the home screen.
		if (pg == null) { home(); return; }
		LinearLayout s = screen(pg.optString("t"));
		h1(s, pg.optString("t"));
		blocks(s, pg.optJSONArray("b"));
		String id = pg.optString("id");
		// Privacy, about and contact pages get no quote button; every other page gets one that
		// carries its id.
		if (!id.equals("privacy") && !id.equals("about") && !id.equals("contact")) {
			button(s, S("Request a quote for this", "اس کی کوٹیشن منگوائیں"), BRAND, 0xffffffff, new ChoiceClickListener(this, id, 2));
		}
		contactRow(s);
		button(s, S("Open on website", "ویب سائٹ پر کھولیں"), 0xffe3e7ee, INK, new JsonClickListener(this, pg, 6));
	}

	// English label of a build phase; with en == false it follows the app language.
	public String phase(String key, boolean en) {
		// Unknown keys, p_hand included, fall through to the default handover label.
		switch (key) {
			case "p_grey":
				return en ? "Grey structure: columns, brickwork, roof slabs"
					: S("Grey structure: columns, brickwork, roof slabs", "گرے اسٹرکچر: کالم، اینٹ کا کام، چھت کے سلیب");
			case "p_finish":
				return en ? "Flooring, tiles, woodwork & fittings"
					: S("Flooring, tiles, woodwork & fittings", "فرش، ٹائلیں، لکڑی کا کام اور فٹنگز");
			case "p_found":
				return en ? "Site setup, excavation & foundation"
					: S("Site setup, excavation & foundation", "سائٹ کی تیاری، کھدائی اور بنیاد");
			case "p_mep":
				return en ? "Electrical & plumbing conduits, plaster"
					: S("Electrical & plumbing conduits, plaster", "بجلی اور پلمبنگ کنڈیوٹ، پلستر");
			default:
				return en ? "Paint, final fixtures & handover"
					: S("Paint, final fixtures & handover", "رنگ، آخری فٹنگز اور حوالگی");
		}
	}

	// ---------- Plans ----------
	public void planCta(LinearLayout parent) {
		LinearLayout c = card(parent, BRAND);
		c.addView(tv(S("Want a plan like this for your own plot?", "اپنے پلاٹ کے لیے ایسا نقشہ چاہیے؟"), 16, 0xfff6d58e, true));
		c.addView(tv(S("Email your plot photo and measurements to info@buildright.example. Your plan is drawn for your plot and the applicable LDA/DHA bylaws.",
			"اپنے پلاٹ کی تصویر اور پیمائش info@buildright.example پر ای میل کریں۔ آپ کا نقشہ آپ کے پلاٹ اور متعلقہ LDA/DHA قواعد کے مطابق بنے گا۔"),
			14, 0xffffffff, false));
		// With a phone number the call to action is WhatsApp, otherwise email; the contact row
		// below omits WhatsApp, so it never appears twice.
		if (hasPhone()) {
			button(c, S("WhatsApp your plot details", "پلاٹ کی تفصیل واٹس ایپ کریں"), 0xff25d366, 0xffffffff, new ActivityClickListener(this, 0));
		} else {
			button(c, S("Email your plot details", "پلاٹ کی تفصیل ای میل کریں"), 0xffffffff, BRAND, new ActivityClickListener(this, 1));
		}
		contactRow(c, false);
	}

	public void planFolder(JSONObject folder) {
		LinearLayout s = screen(folder.optString("t"));
		JSONArray b = folder.optJSONArray("b");
		// The first pass collects every img row into pics, so the picture index counted in the
		// second pass matches its position in the zoom gallery.
		ArrayList<GItem> pics = new ArrayList<>();
		if (b != null) {
			for (int i = 0; i < b.length(); i++) {
				JSONArray row = b.optJSONArray(i);
				if (row != null && "img".equals(row.optString(0))) pics.add(new GItem("plans/" + row.optString(1), row.optString(2)));
			}
		}
		int[] pic = { 0 };
		LinearLayout box = null;   // picture card that following sub-heads, bullets and text go into
		// The second pass renders rows by type: h and h1 headings close the current picture card;
		// s, li and plain text go into that card when one is open; pdf adds a button; img starts a
		// new card.
		for (int i = 0; b != null && i < b.length(); i++) {
			JSONArray row = b.optJSONArray(i);
			String kind = row.optString(0);
			String val = row.optString(1);
			switch (kind) {
				case "h":
					h2(s, val);
					box = null;
					break;
				case "s":
					h3(box != null ? box : s, val);
					break;
				case "h1":
					h1(s, val);
					box = null;
					break;
				case "li":
					bullet(box != null ? box : s, val);
					break;
				case "img": {
					box = card(s);
					row.optString(2);
					View pv = planImg(box, val, 0);
					// The post-increment gives 0 for the first picture and 1 for the second, in
					// step with pics.
					int idx = pic[0]++;
					// Both the image and its card open the gallery at this picture.
					View.OnClickListener zoom = new ListClickListener(this, pics, idx, 1);
					pv.setOnClickListener(zoom);
					box.setOnClickListener(zoom);
					box.setClickable(true);
					box.setFocusable(true);
					box.addView(tv(S("Tap picture to zoom", "تصویر بڑی کرنے کے لیے ٹیپ کریں"), 12, MUTED, false));
					break;
				}
				case "pdf":
					button(s, row.optString(2), 0xff16795a, 0xffffffff, new ChoiceClickListener(this, val, 1));
					break;
				default:
					para(box != null ? box : s, val);
					break;
			}
		}
		planCta(s);
		button(s, S("Open on website", "ویب سائٹ پر کھولیں"), 0xffe3e7ee, INK, new JsonClickListener(this, folder, 4));
	}

	/**
	 * Plan image decoded at a quarter of each dimension; h > 0 sets a fixed height in dp,
	 * otherwise the height follows the image.
	 */
	public ImageView planImg(LinearLayout parent, String path, int h) {
		ImageView iv = new ImageView(this);
		iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
		iv.setAdjustViewBounds(true);
		Bitmap bm = asset(path, 4);
		if (bm != null) iv.setImageBitmap(bm); else iv.setBackgroundColor(0xffe3e7ee);
		iv.setBackground(round(0xfff3f5f4, 10));
		parent.addView(iv, new LinearLayout.LayoutParams(-1, h > 0 ? dp(h) : -2));
		return iv;
	}

	public void plans() {
		JSONObject p = C.optJSONObject("plans");
		LinearLayout s = screen(S("Plans / Naqsha", "نقشہ اور ڈیزائن"));
		// Missing plans config leaves a placeholder dash.
		if (p == null) { para(s, "—"); return; }
		h1(s, p.optString("t"));
		JSONArray folders = p.optJSONArray("folders");
		for (int i = 0; folders != null && i < folders.length(); i++) {
			JSONObject f = folders.optJSONObject(i);
			LinearLayout c = card(s);
			planImg(c, f.optString("cover"), 0);
			LinearLayout row = new LinearLayout(this);
			row.setOrientation(LinearLayout.HORIZONTAL);
			row.setGravity(Gravity.CENTER_VERTICAL);
			row.setPadding(0, dp(8f), 0, dp(2f));
			View ic = icon("plan", 22);
			if (ic != null) {
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp(36f), dp(36f));
				lp.setMargins(0, 0, dp(8f), 0);
				row.addView(ic, lp);
			}
			row.addView(tv(f.optString("t"), 17, 0xff16795a, true), new LinearLayout.LayoutParams(0, -2, 1));
			c.addView(row);
			c.addView(tv(f.optString("d"), 13, MUTED, false));
			button(c, S("Open folder", "فولڈر کھولیں"), 0xff16795a, 0xffffffff, new JsonClickListener(this, f, 1));
			c.setOnClickListener(new JsonClickListener(this, f, 2));
		}
		// Each note string is shown as its own disclaimer below the folders.
		JSONArray note = p.optJSONArray("note");
		for (int i = 0; note != null && i < note.length(); i++) disclaimer(s, note.optString(i));
		planCta(s);
		button(s, S("Open on website", "ویب سائٹ پر کھولیں"), 0xffe3e7ee, INK, new JsonClickListener(this, p, 3));
	}

    /** Landing card for the floor-plans / elevation / design collection. */
    public void plansCard(LinearLayout parent){
        // Returns without adding anything when there is no plans config.
        JSONObject p = C.optJSONObject("plans"); if (p == null) return;
        LinearLayout c = new LinearLayout(this); c.setOrientation(LinearLayout.VERTICAL);
        c.setPadding(dp(16), dp(16), dp(16), dp(16));
        GradientDrawable bg = new GradientDrawable(GradientDrawable.Orientation.TL_BR,
                new int[]{0xFF1FA67A, 0xFF16795A, 0xFF0B5A42});
        bg.setCornerRadius(dp(18)); c.setBackground(bg); c.setElevation(dp(5));
        LinearLayout.LayoutParams cp = new LinearLayout.LayoutParams(-1, -2);
        cp.setMargins(0, dp(6), 0, dp(8)); parent.addView(c, cp);
        LinearLayout head = new LinearLayout(this); head.setOrientation(LinearLayout.HORIZONTAL);
        head.setGravity(Gravity.CENTER_VERTICAL);
        // The icon drawable is looked up by name at run time; 0 means it does not exist, and the
        // circle is skipped.
        int ic = getResources().getIdentifier("ic_plan", "drawable", getPackageName());
        if (ic != 0) { ImageView b = new ImageView(this); b.setImageResource(ic); b.setColorFilter(0xFF0B5A42);
            int pd = dp(10); b.setPadding(pd,pd,pd,pd);
            GradientDrawable bb = new GradientDrawable(); bb.setShape(GradientDrawable.OVAL); bb.setColor(0xFFF6D58E); b.setBackground(bb);
            LinearLayout.LayoutParams bp = new LinearLayout.LayoutParams(dp(52), dp(52)); bp.setMargins(0,0,dp(12),0); head.addView(b, bp); }
        LinearLayout txt = new LinearLayout(this); txt.setOrientation(LinearLayout.VERTICAL);
        TextView badge = pill(S("NEW","نیا"), 0xFFD93025, Color.WHITE); badge.setTextSize(12f);
        badge.setPadding(dp(10), dp(4), dp(10), dp(4)); LinearLayout.LayoutParams bdp = new LinearLayout.LayoutParams(-2, -2);
        bdp.setMargins(0,0,0,dp(4)); txt.addView(badge, bdp);
        txt.addView(tv(S("House plans, maps & designs","نقشے، میپس اور ڈیزائن"), 18, Color.WHITE, true));
        TextView sub = tv(S("Stamped sample sheets · European, local & commercial plaza",
                "مہر شدہ نمونہ شیٹیں · یورپی، مقامی اور کمرشل پلازہ"), 13, 0xFFD5E6DF, false);
        sub.setPadding(0, dp(2), 0, 0); txt.addView(sub);
        head.addView(txt, new LinearLayout.LayoutParams(0, -2, 1));
        c.addView(head);
        TextView d = tv(S("Floor plans, elevations, grey structure, wiring, plumbing, solar & commercial plaza – open a folder below.",
                "فلور پلان، ایلیویشن، گرے اسٹرکچر، وائرنگ، پلمبنگ، سولر اور کمرشل پلازہ – نیچے فولڈر کھولیں۔"),13,0xFFE8F5EF,false);
        d.setPadding(0, dp(10), 0, dp(6)); c.addView(d);
        // one cover cell per entry of the "folders" list
        JSONArray fls = p.optJSONArray("folders");
        LinearLayout strip = new LinearLayout(this); strip.setOrientation(LinearLayout.HORIZONTAL);
        c.addView(strip, new LinearLayout.LayoutParams(-1, -2));
        // Cells share the strip width equally, so more folders make narrower covers.
        for (int i=0;fls!=null&&i<fls.length();i++){
            JSONObject f = fls.optJSONObject(i);
            LinearLayout cell = new LinearLayout(this); cell.setOrientation(LinearLayout.VERTICAL);
            cell.setPadding(dp(4),dp(4),dp(4),dp(4));
            GradientDrawable cb = new GradientDrawable(); cb.setColor(0x22FFFFFF); cb.setCornerRadius(dp(12)); cell.setBackground(cb);
            planImg(cell, f.optString("cover"), 90);
            TextView cl = tv(f.optString("t"), 12, 0xFFFFFFFF, true); cl.setMaxLines(2); cell.addView(cl);
            LinearLayout.LayoutParams cellp = new LinearLayout.LayoutParams(0, -2, 1); cellp.setMargins(dp(2),0,dp(2),0);
            strip.addView(cell, cellp); cell.setOnClickListener(new JsonClickListener(this, f, 5));
        }
        button(c, S("Open plans & designs","نقشے اور ڈیزائن کھولیں"), 0xFFF6D58E, 0xFF0B1F1A,
                new MainActivityClickListener(this, 29));
    }


    /**
     * Project images are decoded at half size; any failure returns null.
     */
    public Bitmap projImg(String f){ BitmapFactory.Options o=new BitmapFactory.Options(); o.inSampleSize=2;
        try(InputStream is=getAssets().open("projects/"+f)){ return BitmapFactory.decodeStream(is,null,o);}catch(Throwable e){return null;} }

    public void projects(){
        LinearLayout s = screen(S("Projects","منصوبے")); h1(s, S("Projects","منصوبے"));
        para(s, S("Updated project photographs will be added here shortly.","تازہ منصوبوں کی تصاویر جلد یہاں شامل کی جائیں گی۔"));
        button(s, S("Open on website","ویب سائٹ پر کھولیں"), 0xFF16795A, 0xFFFFFFFF, new MainActivityClickListener(this, 25));
        contactRow(s);
    }

    public String quoteText(){ if(last==null) return hello();
        // Quotes the low and high totals of the mode last calculated.
        return "Assalam o Alaikum Brickfield, I want a free construction quote.\nPlot: "+fmt(lSize)+" "+lUnit
             +"\nStoreys: "+lFloors+(lBas?" + basement":"")+"\nGrade: "+lGrade
             +"\nOption: "+(lLab?"Labour only (without material)":"With material")
             +"\nCovered area: "+grouped(last.total)+" sq ft"
             +"\nApp estimate: "+pk((lLab?last.labLo:last.lo)[4])+" - "+pk((lLab?last.labHi:last.hi)[4]);
    }

    // ================= RACE TRACKS =================
    public void raceTracks(){
        LinearLayout s=screen(S("Race Tracks","ریس ٹریکس")); h1(s, S("Race Track Construction","ریس ٹریک کی تعمیر"));
        para(s, S("Brickfield designs and builds race tracks in Pakistan: survey and design, earthworks, base, asphalt, kerbs, banking, safety barriers, drainage, and pit and paddock buildings. We have built a race track and deliver complete, usable circuits.",
            "Brickfield پاکستان میں ریس ٹریکس ڈیزائن اور تعمیر کرتا ہے: سروے اور ڈیزائن، کھدائی، بیس، اسفالٹ، کرب، بینکنگ، حفاظتی بیریرز، نکاسی، اور پٹ و پیڈاک کی عمارتیں۔ ہم ریس ٹریک بنا چکے ہیں اور مکمل، قابلِ استعمال سرکٹس تیار کرتے ہیں۔"));
        // {cover, title-en, title-ur}
        String[][] T={ {"track-gokart.webp",     "Go-Kart Tracks",         "گو کارٹ ٹریکس"},
                       {"track-car_circuit.webp","Car Race Tracks",        "کار ریس ٹریکس"},
                       {"track-motogp.webp",     "MotoGP-style Circuits",  "موٹو جی پی طرز کے سرکٹس"},
                       {"track-drag_quarter_mile.webp","Drag Race Quarter Mile","ڈریگ ریس کوارٹر مائل"} };
        // The gallery list is built before the cards so each card can open it at its own index.
        ArrayList<GItem> items = new ArrayList<>();
        for (String[] t : T) items.add(new GItem("projects/"+t[0], S(t[1], t[2])));
        for (int i=0;i<T.length;i++){ h2(s, S(T[i][1], T[i][2])); imgCard(s, T[i][0], items.get(i).cap, items, i); }
        if (hasPhone()) button(s, "WhatsApp ", 0xFF25D366, 0xFFFFFFFF, new MainActivityClickListener(this, 15));
        button(s, S("Open on website","ویب سائٹ پر کھولیں"), 0xFF16795A, 0xFFFFFFFF, new MainActivityClickListener(this, 16));
    }

    /**
     * The bar is hidden while the web view is shown or the keyboard is up, and shown otherwise.
     */
    public void refreshBar(){ if(stickyBar!=null) stickyBar.setVisibility(inWeb||imeUp?View.GONE:View.VISIBLE); }

    /** Fullscreen in-app photo viewer with captions, prev/next and pinch-zoom. */
    public void renderGallery(final ArrayList<GItem> items, final int[] idx){
        // Replaces the body with a black full-screen viewer; activeWeb is cleared because no web
        // view is shown.
        titleV.setText(S("Photo","تصویر")); activeWeb=null; body.removeAllViews();

        FrameLayout root=new FrameLayout(this); root.setBackgroundColor(0xFF000000);
        body.addView(root, new FrameLayout.LayoutParams(-1,-1));

        final ImageView iv=new ImageView(this); iv.setScaleType(ImageView.ScaleType.MATRIX);
        root.addView(iv, new FrameLayout.LayoutParams(-1,-1));  // fills the full screen

        LinearLayout top=new LinearLayout(this); top.setOrientation(LinearLayout.HORIZONTAL);
        top.setGravity(Gravity.CENTER_VERTICAL); top.setPadding(dp(8),dp(8),dp(8),dp(8));
        top.setBackgroundColor(0xCC0B1F1A);
        TextView back=tv(S("\u2715  Close","\u2715  بند کریں"),16,0xFFF6D58E,true); back.setPadding(dp(12),dp(10),dp(12),dp(10));
        back.setClickable(true); back.setFocusable(true);
        back.setOnClickListener(new MainActivityClickListener(this, 8));
        final TextView count=tv("",14,0xFFFFFFFF,true); count.setGravity(Gravity.END);
        top.addView(back, new LinearLayout.LayoutParams(0,-2,1));
        top.addView(count, new LinearLayout.LayoutParams(0,-2,1));
        root.addView(top, new FrameLayout.LayoutParams(-1,-2,Gravity.TOP));

        final TextView capV=tv("",14,0xFFFFFFFF,false);
        capV.setPadding(dp(14),dp(10),dp(14),dp(16)); capV.setBackgroundColor(0xCC0B1F1A);
        root.addView(capV, new FrameLayout.LayoutParams(-1,-2,Gravity.BOTTOM));

        final TextView prev=tv("\u2039",36,0xFFF6D58E,true); prev.setGravity(Gravity.CENTER);
        final TextView next=tv("\u203A",36,0xFFF6D58E,true); next.setGravity(Gravity.CENTER);
        prev.setBackgroundColor(0x660B1F1A); next.setBackgroundColor(0x660B1F1A);
        prev.setClickable(true); prev.setFocusable(true); next.setClickable(true); next.setFocusable(true);
        root.addView(prev, new FrameLayout.LayoutParams(dp(48),dp(72),Gravity.CENTER_VERTICAL|Gravity.START));
        root.addView(next, new FrameLayout.LayoutParams(dp(48),dp(72),Gravity.CENTER_VERTICAL|Gravity.END));

        // m is the live image matrix; base holds the fit scale of the current image, the floor for
        // zoom gestures.
        final Matrix m=new Matrix(); final float[] base={1f};
        // held keeps the bitmap on screen so it can be recycled once replaced; shown is the same
        // array under another name.
        final Bitmap[] held={null}; final Bitmap[] shown=held;

        final Runnable apply=new Runnable(){ @Override public void run(){
            // The previous bitmap is recycled only after the new one is set on the view, so the
            // view never draws a recycled bitmap.
            final Bitmap old=held[0];   // previous bitmap, recycled once replaced
            final GItem gi=items.get(idx[0]); final Bitmap cur=decodeGallery(gi); held[0]=cur;
            iv.setImageBitmap(cur); if(old!=null && old!=cur && !old.isRecycled()) old.recycle();
            // The counter shows the 1-based position, e.g. 2 / 5.
            capV.setText(gi.cap); count.setText((idx[0]+1)+" / "+items.size());
            // With a single item the arrows are hidden; fling navigation also needs at least two
            // items.
            boolean multi=items.size()>1;
            prev.setVisibility(multi?View.VISIBLE:View.GONE);
            next.setVisibility(multi?View.VISIBLE:View.GONE);
            // Resets the zoom and refits after the view has been laid out.
            m.reset(); base[0]=1f; iv.post(()->fitMatrix(iv,cur,m,base));
        }};
        prev.setOnClickListener(new ClickDispatcher(idx, items, apply, 0));
        next.setOnClickListener(new ClickDispatcher(idx, items, apply, 1));
        // swipe horiz = next/prev (only when not zoomed); pinch and double-tap zoom; drag pans when zoomed
        iv.addOnLayoutChangeListener(new FitOnLayoutListener(this, held, m, base, iv));
        final ScaleGestureDetector sgd=new ScaleGestureDetector(this,
            new ScaleGestureDetector.SimpleOnScaleGestureListener(){
                @Override public boolean onScale(ScaleGestureDetector d){
                    if(held[0]==null) return false; float[] v=new float[9]; m.getValues(v);
                    // Clamps zoom between the fit scale and eight times it. Example: fit 0.5,
                    // current scale 3.8 and factor 1.2 would give 4.56, so the factor is cut to 4
                    // / 3.8.
                    float s=d.getScaleFactor(); if(v[0]*s<base[0]) s=base[0]/v[0];
                    if(v[0]*s>base[0]*8f) s=base[0]*8f/v[0];
                    // Scaling about the pinch focus keeps the point under the fingers in place.
                    m.postScale(s,s,d.getFocusX(),d.getFocusY()); iv.setImageMatrix(m); return true;
                }
            });
        final GestureDetector gd=new GestureDetector(this, new GestureDetector.SimpleOnGestureListener(){
            @Override public boolean onDown(MotionEvent e){ return true; }
            @Override public boolean onDoubleTap(MotionEvent e){
                float[] v=new float[9]; m.getValues(v);
                // Double tap toggles: zoomed past 1.5× fit returns to the fitted view; otherwise
                // it zooms 2.6× around the tap.
                if(v[0]>base[0]*1.5f) fitMatrix(iv,shown[0],m,base);
                else { m.postScale(2.6f,2.6f,e.getX(),e.getY()); iv.setImageMatrix(m); }
                return true;
            }
            @Override public boolean onScroll(MotionEvent e1,MotionEvent e2,float dx,float dy){
                float[] v=new float[9]; m.getValues(v);
                // Drags pan only when zoomed past 1.05× fit; at fit size they do nothing.
                if(v[0]>base[0]*1.05f){ m.postTranslate(-dx,-dy); iv.setImageMatrix(m); }
                return true;   // panning handles movement freely when zoomed
            }
            @Override public boolean onFling(MotionEvent e1,MotionEvent e2,float vx,float vy){
                if(e1==null||e2==null||items.size()<2) return false; float[] v=new float[9]; m.getValues(v);
                // Swiping changes images only near fit zoom, and only for a mostly horizontal
                // fling faster than 600 px/s.
                if(v[0]>base[0]*1.08f) return false;   // only swipe-to-navigate when not zoomed
                if(Math.abs(vx)<=Math.abs(vy) || Math.abs(vx)<=600) return false;
                // A leftward fling (negative vx) goes to the next image and a rightward one to the
                // previous, both wrapping.
                if(vx<0) idx[0]=(idx[0]+1)%items.size();
                else     idx[0]=(idx[0]-1+items.size())%items.size();
                apply.run(); return true;
            }
        });
        iv.setOnTouchListener((v,e)->galleryTouch(sgd,gd,v,e));
        // Shows the starting image.
        apply.run();
    }

    /** Request section: file an enquiry by WhatsApp or email (user's own app). */
    public void request(String preset) {
        LinearLayout root = screen(S("Request", "درخواست"));
        h1(root, S("Renovation, remapping & construction request", "رینوویشن، نقشہ تبدیلی اور تعمیر کی درخواست"));
        // The note mentions WhatsApp only when a phone number is set.
        muted(root, S(
            hasPhone() ? "Opens in your own WhatsApp or email app. Nothing is uploaded by this app."
                       : "Opens in your own email app. Nothing is uploaded by this app.",
            hasPhone() ? "آپ کی اپنی واٹس ایپ یا ای میل ایپ میں کھلتا ہے۔ یہ ایپ کچھ اپ لوڈ نہیں کرتی۔"
                       : "آپ کی اپنی ای میل ایپ میں کھلتا ہے۔ یہ ایپ کچھ اپ لوڈ نہیں کرتی۔"));

        LinearLayout f = card(root);
        EditText name = field(f, S("Name *", "نام *"), InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
        EditText phone = field(f, S("Phone / WhatsApp *", "فون / واٹس ایپ *"), InputType.TYPE_CLASS_PHONE);
        EditText area = field(f, S("Area in Lahore / city", "لاہور میں علاقہ / شہر"), InputType.TYPE_CLASS_TEXT);

        // Preset page ids map to spinner positions in svcNames(): renovation to 2,
        // property-management to 5, anything else to 0.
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
        // Registered so that photos picked later are added to this row.
        thumbsRef = thumbs;
        hs.addView(thumbs);
        p.addView(hs);
        // Photos picked earlier survive leaving and reopening the form, and are shown again.
        for (Uri u : photos) addThumb(thumbs, u);

        LinearLayout pr = row(p);
        rowButton(pr, S("Add photos", "تصاویر شامل کریں"), 0xFFE3E7EE, INK, new MainActivityClickListener(this, 7));
        rowButton(pr, S("Clear", "صاف کریں"), 0xFFE3E7EE, INK, new ObjectClickListener(this, thumbs, 2));

        // The message and validity checks are evaluated at send time, so they use the current
        // field contents.
        final FormValuesSupplier build = new FormValuesSupplier(this, svc, name, phone, area, size, budget, overseas, details);
        final InputCheckSupplier ok = new InputCheckSupplier(this, name, phone);

        LinearLayout send = row(root);
        // The WhatsApp send button appears only with a phone number; email is offered in every
        // case.
        if (hasPhone()) {
            rowButton(send, S("Send on WhatsApp", "واٹس ایپ پر بھیجیں"), 0xFF25D366, 0xFFFFFFFF, new ClickDispatcher(this, ok, build, 2));
        }
        rowButton(send, S("Send by email", "ای میل سے بھیجیں"), BRAND, 0xFFFFFFFF, new SubmitClickListener(this, ok, svc, name, build));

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
        // Any normal screen change means the web view is gone, except while webNow itself builds a
        // screen.
        if (!webEntering) inWeb = false;
        LinearLayout root = super.screen(title);
        refreshBar();
        // New content starts transparent and fades in over 200 ms.
        body.setAlpha(0f);
        body.animate().alpha(1f).setDuration(200).start();
        return root;
    }

    /** Rows of one estimate zone: labour only, or the zone's items plus its labour share. */
    public List<Object[]> section(Est e, int zone, boolean labourOnly, boolean english) {
        List<Object[]> out = new ArrayList<>();
        // Row labels come from items_en for the PDF and items for the screen, looked up by
        // breakdown key.
        JSONObject items = C.optJSONObject(english ? "items_en" : "items");
        String gLab = english ? "Grey structure labour" : S("Grey structure labour", "گرے اسٹرکچر مزدوری");
        String fLab = english ? "Finishing labour" : S("Finishing labour", "فنشنگ مزدوری");
        String bLab = english ? "Boundary wall labour" : S("Boundary wall labour", "چار دیواری مزدوری");

        // Labour-only mode gives one labour row for zones 0 and 1, and boundary labour plus labour
        // contingency for zone 2.
        if (labourOnly) {
            if (zone == 0) out.add(new Object[]{gLab, e.labMd[0]});
            else if (zone == 1) out.add(new Object[]{fLab, e.labMd[1]});
            else {
                out.add(new Object[]{bLab, e.labMd[2]});
                out.add(new Object[]{items.optString("contingency"), e.labMd[3]});
            }
            return out;
        }
        // Otherwise the 14 breakdown rows are filtered by zone: indexes 0-3 are grey, 4-10
        // finishing, and boundary plus contingency go to zone 2. The combined labour row at index
        // 12 is not listed; its parts are added per zone below.
        for (int i = 0; i < 14; i++) {
            String k = e.keys[i];
            if (zone == 0 && i < 4) out.add(new Object[]{items.optString(k), e.amt[i]});
            else if (zone == 1 && i >= 4 && i < 11) out.add(new Object[]{items.optString(k), e.amt[i]});
            else if (zone == 2 && (k.equals("boundary") || k.equals("contingency"))) out.add(new Object[]{items.optString(k), e.amt[i]});
        }
        JSONObject r = C.optJSONObject("rates");
        // Grey and finishing labour are each zone's mid-point cost times that zone's labour split.
        if (zone == 0) out.add(new Object[]{gLab, e.md[0] * r.optJSONObject("grey_split").optDouble("labour")});
        if (zone == 1) out.add(new Object[]{fLab, e.md[1] * r.optJSONObject("finish_split").optDouble("labour")});
        return out;
    }

    /** Services hub. */
    public void services() {
        LinearLayout root = screen(S("Services", "سروسز"));
        h1(root, S("Our services", "ہماری خدمات"));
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
             new NavigationRunnable(this, 5));

        for (String[] e : execs) {
            // Service pages that findPage cannot find are left out of the list.
            JSONObject p = findPage(e[1]);
            if (p != null) item(root, e[0], p.optString("t"),
                S(e[2], e[3]),
                new JsonActionRunnable(this, p, 2));
        }
        item(root, "camera",
             S("Renovation / remapping request", "رینوویشن / نقشہ تبدیلی کی درخواست"),
             S("Attach photos, send on WhatsApp or email", "تصاویر لگائیں، واٹس ایپ یا ای میل پر بھیجیں"),
             new NavigationRunnable(this, 6));
        item(root, "calc", S("Construction cost calculator", "تعمیراتی لاگت کیلکولیٹر"),
             null,
             new NavigationRunnable(this, 7));
        item(root, "camera",
             S("Projects – our site photographs", "منصوبے – ہماری سائٹ تصاویر"),
             S("Interiors, retaining walls, earthworks, gates", "انٹیریئر، ریٹیننگ وال، کھدائی، گیٹ"),
             new NavigationRunnable(this, 0));
        item(root, "build", S("Race Track Construction", "ریس ٹریک کی تعمیر"),
             S("Go-kart, car race tracks, MotoGP-style circuits, quarter-mile drag strips",
               "گو کارٹ، کار ریس ٹریک، موٹو جی پی طرز کے سرکٹس، کوارٹر مائل ڈریگ سٹرپ"),
             new NavigationRunnable(this, 8));
        item(root, "plan",
             S("Housing Society – Make your own / Boost existing", "ہاؤسنگ سوسائٹی – اپنی بنائیں / موجودہ بہتر کریں"),
             S("Town planning to plot possession · master plan + PDF",
               "ٹاؤن پلاننگ سے پلاٹوں کے قبضے تک · ماسٹر پلان + PDF"),
             new NavigationRunnable(this, 9));
        item(root, "plan",
             S("Modern Villas – Download PDF", "جدید ولاز – PDF ڈاؤن لوڈ کریں"),
             S("10 Marla, 1 Kanal, 2 Kanal · architect drawings + full villa PDF",
               "10 مرلہ، 1 کنال، 2 کنال · آرکیٹیکٹ نقشے + مکمل ولا PDF"),
             new NavigationRunnable(this, 10));
        item(root, "plan", S("House plans / Naqsha & design", "نقشہ اور ڈیزائن"),
             S("European modern & local style – stamped sample sheets",
               "یورپی جدید اور مقامی طرز – مہر شدہ نمونہ شیٹیں"),
             new NavigationRunnable(this, 1));
        item(root, "build", S("Commercial Plaza", "کمرشل پلازہ"),
             S("8 marla DHA-type · 41 sheets · plans, grey, lift, plumbing, electrical, finished look",
               "8 مرلہ DHA طرز · 41 شیٹیں · پلانز، گرے، لفٹ، پلمبنگ، الیکٹریکل، فنشڈ لک"),
             new NavigationRunnable(this, 11));
    }

    @Override
    public String site() {
        return "https://homebuild.example/";
    }


    // ===== Housing society =====

    public void society() {
        LinearLayout s=screen(S("Housing Society","ہاؤسنگ سوسائٹی"));
        h1(s,S("Make your own housing society, or boost an existing one","اپنی ہاؤسنگ سوسائٹی بنائیں، یا موجودہ سوسائٹی کو بہتر کریں"));
        para(s,S("Within Punjab, inside RUDA, LDA or similar authority limits, of any size: town planning, consultancy, execution and possession of plots, with all systems in place. We also upgrade existing societies: roads, sewerage, water supply, electricity, parks and missing amenities.","پنجاب میں RUDA، LDA یا اسی طرح کی اتھارٹی کی حدود کے اندر ہر سائز کی سوسائٹی: ٹاؤن پلاننگ، مشاورت، تعمیر اور پلاٹوں کا قبضہ، تمام نظاموں کے ساتھ۔ موجودہ سوسائٹیوں میں سڑکیں، سیوریج، پانی، بجلی، پارک اور کمی والی سہولیات بھی۔"));
        String[][] d={
            {"society-page-1.webp","Boost your existing housing society","اپنی موجودہ ہاؤسنگ سوسائٹی کو آگے بڑھائیں"},
            {"society-page-2.webp","Make your own housing society","اپنی ہاؤسنگ سوسائٹی خود بنائیں"},
        };
        final ArrayList<GItem> gal=new ArrayList<>();
        // Both society pages form one gallery, and each card opens it at its own index.
        for(String[] x:d) gal.add(new GItem("plans/"+x[0],S(x[1],x[2])));
        for(int i=0;i<d.length;i++){
            final int idx=i;
            LinearLayout c=card(s);
            c.addView(tv(S(d[i][1],d[i][2]),16,BRAND,true));
            final ImageView im=new ImageView(this);
            im.setScaleType(ImageView.ScaleType.FIT_CENTER);
            im.setAdjustViewBounds(true);
            // Decoded at full size (sample 1); a failed decode leaves the card without an image.
            Bitmap b=asset(d[i][0],1); if(b!=null) im.setImageBitmap(b);
            c.addView(im,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));
            c.addView(tv(S("Tap to zoom","بڑا کرنے کے لیے ٹیپ کریں"),12,MUTED,false));
            View.OnClickListener open=new ListClickListener(this,gal,idx,0);
            im.setOnClickListener(open);
            c.setOnClickListener(open); c.setClickable(true); c.setFocusable(true);
        }
        button(s,S("Download PDF","PDF ڈاؤن لوڈ کریں"),0xFFF6D58E,0xFF0B1F1A,new MainActivityClickListener(this,1));
        if(hasPhone()) button(s,"WhatsApp ",0xFF25D366,0xFFFFFFFF,new MainActivityClickListener(this,2));
        button(s,S("Open on website","ویب سائٹ پر کھولیں"),0xFF16795A,0xFFFFFFFF,new MainActivityClickListener(this,3));
    }

    /**
     * Labels in the same order as svcKeys; the request() presets depend on positions 2 and 5.
     */
    public String[] svcNames(){
        return new String[]{S("New house construction","نئے گھر کی تعمیر"),
            S("Commercial building","کمرشل عمارت"),
            S("Renovation / repairs","رینوویشن / مرمت"),
            S("Remapping / revamping (layout change)","نقشہ تبدیلی / ریویمپنگ"),
            S("Interior work","انٹیریئر"),
            S("Property care / facility management","پراپرٹی کی دیکھ بھال / فیسلٹی مینجمنٹ"),
            S("Other","دیگر")};
    }

    @Override
    public String[][] tabs(){
        // The tab order must match openTab: home, services, calc, more.
        return new String[][]{{"home","Home","ہوم"},
            {"services","Services","سروسز"},
            {"calc","Calculator","کیلکولیٹر"},
            {"more","More","مزید"}};
    }


    // ===== Villas =====

    public void villas() {
        LinearLayout s=screen(S("Modern Villas","جدید ولاز"));
        h1(s,S("Modern Villas – 10 Marla, 1 Kanal, 2 Kanal","جدید ولاز – 10 مرلہ، 1 کنال، 2 کنال"));
        para(s,S("Architect drawings: electrical, water, drainage and material plans, with the complete villa file in English + Urdu.","آرکیٹیکٹ نقشے: بجلی، پانی، نکاسی اور میٹیریل پلان، اور مکمل ولا فائل انگریزی + اردو میں۔"));
        button(s,S("Download PDF","PDF ڈاؤن لوڈ کریں"),0xFFF6D58E,0xFF0B1F1A,new MainActivityClickListener(this,24));
        button(s,S("View architect drawings","آرکیٹیکٹ نقشے دیکھیں"),0xFF16795A,0xFFFFFFFF,new MainActivityClickListener(this,26));
        if(hasPhone()) button(s,"WhatsApp ",0xFF25D366,0xFFFFFFFF,new MainActivityClickListener(this,27));
        button(s,S("Download PDF","PDF ڈاؤن لوڈ کریں"),0xFFF6D58E,0xFF0B1F1A,new MainActivityClickListener(this,28));
    }




    // ===== Inline website =====

    @Override
    public void webNow(final String u){
        // webEntering is true only during super.webNow, so screen() keeps inWeb, and the finally
        // block resets it even if that call throws. inWeb then follows whether a web view is
        // active, and the bar is updated to match.
        webEntering=true; try { super.webNow(u); } finally { webEntering=false; } inWeb=(activeWeb!=null); refreshBar();
    }

    public void track(final String kind,final String info){
        // Runs the task on a new thread rather than on the caller's thread.
        new Thread(new PairTask(this,kind,info,1)).start();
    }


    public void zoom(String path,String cap){
        ArrayList<GItem> g=new ArrayList<>();
        // Bare file names are taken from plans/; a path containing a slash is used as is, so
        // projects/x.webp stays unchanged.
        g.add(new GItem(path.contains("/")?path:"plans/"+path,cap));
        openGallery(g,0);
    }

    // Opens a bundled plans file through FileShare, from a copy in the cache "share" folder.
    public void open(String name) {
        // The asset is copied under the same name into the cache share folder, then opened as a
        // PDF with read permission granted to the viewer.
        File f = new File(new File(getCacheDir(), "share"), name);
        // Creates the share folder when it does not exist yet.
        f.getParentFile().mkdirs();
        try (InputStream in = getAssets().open("plans/" + name); OutputStream out = new FileOutputStream(f)) {
            out.write(readAll(in));
            // Any failure, such as no PDF viewer or a missing asset, shows a toast with the
            // message.
            startActivity(new Intent(Intent.ACTION_VIEW).setDataAndType(FileShare.uri(this, name), "application/pdf")
                    .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION));
        } catch (Exception e) { toast("PDF error: " + e.getMessage()); }
    }

    // ---------- static handlers the listener classes call ----------
    public static void runMoreTap(MainActivity a, View v) { a.moreTap(v); }
    /**
     * Download links are built from site(), so they follow this class's site address.
     */
    public static void runSocietyOpenLink(MainActivity a, View v) { a.societyOpenLink(a.site() + "downloads/housing-society.pdf", v); }
    public static void runSocietyWhatsApp(MainActivity a, View v) { a.societyWhatsApp(v); }
    public static void runSocietyWeb(MainActivity a, View v) { a.societyWeb(v); }
    public static void runContactCallTap(MainActivity a, View v) { a.contactCallTap(v); }
    public static void runContactWhatsappTap(MainActivity a, View v) { a.contactWhatsappTap(v); }
    public static void runEmailTapRow(MainActivity a, View v) { a.emailTapRow(v); }
    public static void runRequestPickPhotos(MainActivity a, View v) { a.requestPickPhotos(v); }
    public static void runGalleryBack(MainActivity a, View v) { a.galleryBack(v); }
    public static void runPdfTap(MainActivity a, View v) { a.pdfTap(v); }
    public static void runQuoteTap(MainActivity a, View v) { a.quoteTap(v); }
    public static void runMoreOpenChat(MainActivity a, View v) { a.moreOpenChat(v); }
    public static void runNotificationsTap(MainActivity a, View v) { a.notificationsTap(v); }
    public static void runShareTap(MainActivity a, View v) { a.shareTap(v); }
    public static void runLangTap(MainActivity a, View v) { a.langTap(v); }
    public static void runRaceTracksWhatsApp(MainActivity a, View v) { a.raceTracksWhatsApp(v); }
    public static void runRaceTracksWeb(MainActivity a, View v) { a.raceTracksWeb(v); }
    public static void runHomeOpenChat(MainActivity a, View v) { a.homeOpenChat(v); }
    public static void runGoBuySell(MainActivity a, View v) { a.goBuySell(v); }
    public static void runHomeOpenSociety(MainActivity a, View v) { a.homeOpenSociety(v); }
    public static void runHomeOpenRaceTracks(MainActivity a, View v) { a.homeOpenRaceTracks(v); }
    public static void runHomeOpenProjects(MainActivity a, View v) { a.homeOpenProjects(v); }
    public static void runSelectServicesTab(MainActivity a, View v) { a.selectServicesTab(v); }
    public static void runHomeOpenRequest(MainActivity a, View v) { a.homeOpenRequest(v); }
    public static void runVillasViewLink(MainActivity a, View v) { a.villasViewLink(a.site() + "downloads/modern-villas.pdf", v); }
    public static void runVillasWeb(MainActivity a, View v) { a.villasWeb(v); }
    public static void runVillasWhatsApp(MainActivity a, View v) { a.villasWhatsApp(v); }
    public static void runVillasOpenLink(MainActivity a, View v) { a.villasOpenLink(a.site() + "downloads/modern-villas.pdf", v); }
    public static void runProjectsWeb(MainActivity a, View v) { a.projectsWeb(v); }
    public static void runPlansCardAllClick(MainActivity a, View v) { a.plansCardAllClick(v); }
    public static void runPlanCtaWhatsApp(MainActivity a, View v) { a.planCtaWhatsApp(v); }
    public static void runPlanCtaEmail(MainActivity a, View v) { a.planCtaEmail(v); }
    public static void runFocusCardTap(MainActivity a, String[] s, View v) { a.focusCardTap(s, v); }
    public static void runGoServiceTaskTap(MainActivity a, String[] s, View v) { a.goServiceTaskTap(s, v); }
    public static void runCallTap(MainActivity a, String[] s, View v) { a.callTap(s, v); }
    public static void runWhatsappTap(MainActivity a, String[] s, View v) { a.whatsappTap(s, v); }
    public static void runChatLinkTap(MainActivity a, String s, View v) { a.chatLinkTap(s, v); }
    public static void runPlanFolderOpen(MainActivity a, String s, View v) { a.planFolderOpen(s, v); }
    public static void runPageDeferred(MainActivity a, String s, View v) { a.pageDeferred(s, v); }
    public static void runGalleryPrev(int[] idx, ArrayList<Uri> items, Runnable show, View v) { galleryPrev(idx, items, show, v); }
    public static void runGalleryNext(int[] idx, ArrayList<Uri> items, Runnable show, View v) { galleryNext(idx, items, show, v); }
    public static void runGalleryRelayout(MainActivity a, ImageView iv, Bitmap[] held, Matrix m, float[] base, View v,
            int l, int t, int r, int b, int ol, int ot, int or, int ob) { a.galleryRelayout(iv, held, m, base, v, l, t, r, b, ol, ot, or, ob); }
    /**
     * The supplier's result is cast to String to fit requestWhatsApp's Supplier<String> parameter.
     */
    public static void runRequestWhatsApp(MainActivity a, InputCheckSupplier ok, FormValuesSupplier msg, View v) { a.requestWhatsApp(ok, () -> (String) msg.get(), v); }
    public static void runMorePageOpen(MainActivity a, JSONObject o) { a.morePageOpen(o); }
    public static void runPlansCardFolder(MainActivity a, JSONObject o) { a.plansCardFolder(o); }
    public static void runServicesPage(MainActivity a, JSONObject o) { a.servicesPage(o); }
    public static void runPlansFolder(MainActivity a, JSONObject o) { a.plansFolder(o); }
    public static void runOpenPageFromChat(MainActivity a, JSONObject o) { a.openPageFromChat(o); }
    public static void runOpenMatchedPageFromChat(MainActivity a, JSONObject o) { a.openMatchedPageFromChat(o); }
    public static void runPlansSectionFolder(MainActivity a, JSONObject o) { a.plansSectionFolder(o); }
    public static void runChatSendTap(MainActivity a, JSONObject o, View v) { a.chatSendTap(o, v); }
    public static void runPlansFolderClick(MainActivity a, JSONObject o, View v) { a.plansFolderClick(o, v); }
    public static void runPlansSectionFolderClick(MainActivity a, JSONObject o, View v) { a.plansSectionFolderClick(o, v); }
    public static void runPlansWeb(MainActivity a, JSONObject o, View v) { a.plansWeb(o, v); }
    public static void runPlanFolderWeb(MainActivity a, JSONObject o, View v) { a.planFolderWeb(o, v); }
    public static void runPlansCardFolderClick(MainActivity a, JSONObject o, View v) { a.plansCardFolderClick(o, v); }
    public static void runPageWeb(MainActivity a, JSONObject o, View v) { a.pageWeb(o, v); }
    public static void runSocietyGallery(MainActivity a, ArrayList items, int i, View v) { a.societyGallery(items, i, v); }
    public static void runPlanFolderGallery(MainActivity a, ArrayList items, int i, View v) { a.planFolderGallery(items, i, v); }
    public static void runImageCardTap(MainActivity a, ArrayList items, int i, View v) { a.imageCardTap(items, i, v); }
    public static void runOpenSiteNow(MainActivity a) { a.openSiteNow(); }
    public static void runRequestCallback(MainActivity a) { a.requestCallback(); }
    public static void runServicesBuySell(MainActivity a) { a.servicesBuySell(); }
    public static void runServicesRequest(MainActivity a) { a.servicesRequest(); }
    public static void runServicesPlansTab(MainActivity a) { a.servicesPlansTab(); }
    public static void runServicesCommercialPlaza(MainActivity a) { a.servicesCommercialPlaza(); }
    public static void runOpenCommercialPlazaPlan(MainActivity a) { a.openCommercialPlazaPlan(); }
    public static void runOpenThumbGallery(MainActivity a, Uri uri, View v) { a.openThumbGallery(uri, v); }
    public static void runRequestClearPhotos(MainActivity a, LinearLayout thumbs, View v) { a.requestClearPhotos(thumbs, v); }
    public static void runGalleryRender(MainActivity a, ArrayList<Uri> items, int[] idx) { a.galleryRender(items, idx); }
    public static void runTrackClick(MainActivity a, String kind, String title) { a.trackClick(kind, title); }
    public static void runScrollToEnd(ScrollView s) { scrollToEnd(s); }
    public static void runCalcResult(MainActivity a, LinearLayout res, EditText size, String[] units, Spinner unit, Spinner fl,
            String[] grades, Spinner grade, CheckBox bas, Spinner mode, JSONObject r) {
        a.calcResult(res, size, units, unit, fl, grades, grade, bas, mode, r);
    }
    public static void runCalcTap(CalcToggleListener r, View v) { runTap(r, v); }
    public static void runCalcToggle(CalcToggleListener r, CompoundButton b, boolean on) { runToggle(r, b, on); }
    public static void runContactCall(MainActivity a, String[] c) { a.contactCall(c); }
    public static void runContactWhatsapp(MainActivity a, String[] c) { a.contactWhatsapp(c); }
    public static void runOpenServiceDetail(MainActivity a, String[] s) { a.openServiceDetail(s); }
    public static Object runRequestMessage(MainActivity a, Spinner type, EditText name, EditText phone, EditText area, EditText size,
            EditText budget, CheckBox overseas, EditText details) {
        return a.requestMessage(type, name, phone, area, size, budget, overseas, details);
    }
    public static boolean runRequestValid(MainActivity a, EditText name, EditText phone) { return a.requestValid(name, phone); }
    public static void runRequestEmail(MainActivity a, InputCheckSupplier ok, Spinner type, EditText name, FormValuesSupplier msg, View v) {
        a.requestEmail(ok, type, name, () -> (String) msg.get(), v);
    }
    public static void runPageRequest(MainActivity a, String s) { a.pageRequest(s); }
    /**
     * Static entry point for bar button touch feedback; pressFeedback never consumes the event.
     */
    public static boolean barBtnTouch(View v, MotionEvent e) { return pressFeedback(v, e); }
}
