package com.fenretra.app;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.pdf.PdfDocument;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class MainActivity extends Core {

  // Result of a construction cost estimate: areas, cost ranges (lo / hi / mid),
  // cost breakdown, material quantities and the phase schedule in weeks.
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
    // per phase: first week, last week, length in weeks
    public int[][] sched;

    public Est() {
      sched = new int[5][3];
    }
  }

  // Gallery entry: either a local photo (uri) or a project image (path), with a caption.
  public static final class GItem {
    final String path;
    final String cap;
    final Uri uri;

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

  static final String[][] CONTACTS =
      {
        {"Imran Qureshi", "+923000000001"},
        {"Asad Malik", "+923000000002"}
      };

  static final int GREEN = 0xFF16795A, GOLDY = 0xFFF6D58E;

  static final String[] PH_KEYS = new String[] {"p_found", "p_grey", "p_mep", "p_finish", "p_hand"};
  // share of the total schedule taken by each phase
  static final double[] PH_SH = new double[] {0.12, 0.38, 0.15, 0.25, 0.10};

  LinearLayout chatCol;
  EditText chatIn;
  boolean chatWa, imeHooked, imeUp, inWeb, lBas, lLab, webEntering;
  int lFloors;
  String lGrade, lUnit;
  double lSize;
  Est last;
  Canvas pcv;
  PdfDocument pdoc;
  int pno;
  Paint pp;
  PdfDocument.Page ppg;
  float py;

  LinearLayout stickyBar;
  LinearLayout thumbsRef;

  final ArrayList<Uri> photos = new ArrayList<>();
  final String sid = Long.toString(System.nanoTime(), 36);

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

  public void contactRow(LinearLayout parent) {
    contactRow(parent, true);
  }

  public void imgCard(LinearLayout parent, String img, String caption) {
    imgCard(parent, img, caption, null, 0);
  }

  // Whole number with US digit grouping.
  public static String grouped(double d) {
    // Rounds half up before grouping, so 1234567.5 gives "1,234,568".
    return NumberFormat.getIntegerInstance(Locale.US).format(Math.round(d));
  }

  public void contactRow(LinearLayout parent, boolean withWhatsApp) {
    LinearLayout r = row(parent);
    if (hasPhone()) {
      rowButton(r, S("Call", "\u06a9\u0627\u0644"), GOLDY, BRAND, v -> onCallClick(v));
    }
    // WhatsApp is offered only with a configured phone, like Call.
    if (withWhatsApp && hasPhone()) {
      rowButton(
          r,
          S("WhatsApp", "\u0648\u0627\u0679\u0633 \u0627\u06cc\u067e"),
          0xFF25D366,
          -1,
          v -> onWhatsAppClick(v));
    }
    rowButton(r, S("Email", "\u0627\u06cc \u0645\u06cc\u0644"), -1, BRAND, v -> onEmailClick(v));
  }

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
      im.setBackgroundColor(0xFFE3E7EE);
    }
    c.addView(im, new LinearLayout.LayoutParams(-1, dp(210)));
    TextView cap = tv(caption, 14, INK, false);
    cap.setPadding(dp(14), dp(8), dp(14), 0);
    c.addView(cap);
    // The card only becomes tappable when there is a gallery to open.
    if (gallery != null && !gallery.isEmpty()) {
      c.setOnClickListener(v -> onImgCardClick(gallery, index, v));
      c.setClickable(true);
      c.setFocusable(true);
    }
  }

  public static double[] arr(JSONArray a) {
    return new double[] {a.optDouble(0), a.optDouble(1)};
  }

  public static String cr(double d) {
    // A crore is 1e7 and a lakh is 1e5. 25,000,000 gives "2.50 crore" and 4,500,000 gives "45.0
    // lakh".
    return d >= 1E07
        ? String.format(Locale.US, "%.2f crore", d / 1E07)
        : String.format(Locale.US, "%.1f lakh", d / 100000.0);
  }

  public static Est estimate(
      JSONObject r, double sz, String unit, int floors, String grade, boolean bsmt) {
    Est e = new Est();
    double marla;
    // Any unit other than "kanal" or "sqft" is taken as marla.
    if (unit.equals("kanal")) marla = r.optDouble("marla_per_kanal") * sz;
    else if (unit.equals("sqft")) marla = sz / r.optDouble("sqft_per_marla");
    else marla = sz;
    e.marla = marla;
    e.plot = r.optDouble("sqft_per_marla") * marla;
    // covered fraction of the plot, by plot size
    JSONArray cov = r.optJSONArray("coverage");
    // If the plot is larger than every bracket, the last bracket's fraction applies. Brackets are
    // searched in order, so their upper bounds must be ascending.
    double frac = cov.optJSONArray(cov.length() - 1).optDouble(1);
    for (int i = 0; i < cov.length(); i++)
      if (marla <= cov.optJSONArray(i).optDouble(0)) {
        frac = cov.optJSONArray(i).optDouble(1);
        break;
      }
    e.footprint = frac * e.plot;
    // The mumty adds a fraction of one footprint on top of the full floors.
    e.above = floors * e.footprint + r.optDouble("mumty_factor") * e.footprint;
    e.basement = bsmt ? e.footprint : 0;
    e.total = e.above + e.basement;

    JSONObject G = r.optJSONObject("grades").optJSONObject(grade);
    JSONObject BS = r.optJSONObject("basement");
    double[] gL = arr(G.optJSONArray("grey")),
        fL = arr(G.optJSONArray("finish")),
        bL = arr(BS.optJSONArray("grey"));
    // s: 0 = low, 1 = high, 2 = mid
    for (int s = 0; s < 3; s++) {
      // Mid uses the average of the low and high rates.
      double g = s == 2 ? (gL[0] + gL[1]) / 2 : gL[s];
      double fi = s == 2 ? (fL[0] + fL[1]) / 2 : fL[s];
      double bg = s == 2 ? (bL[0] + bL[1]) / 2 : bL[s];
      double greyC = g * e.above + bg * e.basement;
      double finC = fi * e.above + BS.optDouble("finish_factor") * fi * e.basement;
      double base = greyC + finC;
      double boundary = r.optDouble("boundary_pct") * base;
      // Boundary is a share of grey plus finish, and contingency is then taken on that total
      // including boundary.
      base += boundary;
      double cont = r.optDouble("contingency_pct") * base;
      double[] dst = s == 0 ? e.lo : (s == 1 ? e.hi : e.md);
      dst[0] = greyC;
      dst[1] = finC;
      dst[2] = boundary;
      dst[3] = cont;
      dst[4] = base + cont;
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
      // Material cost is the range total minus labour. It is kept only for the low and high cases.
      if (s == 0) e.matLo = dst[4] - ld[4];
      if (s == 1) e.matHi = dst[4] - ld[4];
    }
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
      // The position in keys picks the source. Indices 0 to 3 split mid grey cost, 4 to 10 split
      // mid finish cost, 11 is boundary, 12 is labour from both splits and 13 is contingency, so
      // reordering keys changes the amounts.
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
      // Percentages are of the mid grand total md[4].
      e.pct[i] = v / e.md[4] * 100;
    }
    JSONObject ps = r.optJSONObject("materials_per_sqft");
    double sq = e.total;
    double[] cem = arr(ps.optJSONArray("cement_bags")),
        stk = arr(ps.optJSONArray("steel_kg")),
        brk = arr(ps.optJSONArray("bricks"));
    e.cement = new double[] {cem[0] * sq, cem[1] * sq};
    e.steel = new double[] {stk[0] * sq, stk[1] * sq};
    e.bricks = new double[] {brk[0] * sq, brk[1] * sq};
    JSONObject tl = r.optJSONObject("timeline");
    double months =
        tl.optDouble("base_months")
            + e.total / tl.optDouble("sqft_per_month")
            + (bsmt ? tl.optDouble("basement_months") : 0);
    double rf = tl.optDouble("range_factor", 1.3);
    e.months = new int[] {(int) Math.round(months), (int) Math.round(months * rf)};
    // Weeks use the midpoint of the low and high month figures at 4.345 weeks per month, with a
    // floor of 5 so each phase can get a week. Example: 10 months with rf 1.3 gives 10 * 2.3 / 2 *
    // 4.345 = 49.97, so 50 weeks.
    int totalWeeks = Math.max(5, (int) Math.round(months * (1 + rf) / 2 * 4.345));
    int acc = 0;
    for (int p = 0; p < 5; p++) {
      // the last phase takes whatever weeks are left
      int wk = p == 4 ? totalWeeks - acc : Math.max(1, (int) Math.round(totalWeeks * PH_SH[p]));
      // Array elements are evaluated left to right, so the first week uses acc before "acc += wk"
      // and the last week uses it after. The first phase of 50 weeks becomes {1, 6, 6}.
      e.sched[p] = new int[] {acc + 1, acc += wk, wk};
    }
    return e;
  }

  public static String fmt(double d) {
    // Whole values print without a trailing ".0", so 5.0 gives "5" and 5.5 gives "5.5".
    return d == Math.rint(d) ? String.valueOf((long) d) : String.valueOf(d);
  }

  // Opens the picked photos as a gallery, starting at the tapped thumbnail.
  private void openThumbGallery(Uri uri, View view) {
    ArrayList<GItem> list = new ArrayList<>();
    int start = 0;
    for (int i = 0; i < photos.size(); i++) {
      int n = i + 1;
      list.add(new GItem(photos.get(i), S("Photo " + n, "\u062a\u0635\u0648\u06cc\u0631 " + n)));
      // If the uri is not in photos the gallery starts at the first photo.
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
    // Returns false so the event still reaches the view's click handling.
    return false;
  }
}
