package com.fenretra.app;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Home screen: a hero card fed by the "home" page JSON, fixed service and teaser cards, and then
 * the page's remaining blocks.
 */
public class MainActivity extends Core {

  public boolean hasPhone() { return !"".replace("+", "").replace(" ", "").isEmpty(); }
  public String hello() { return S("Assalam o Alaikum BuildHaven, ", "\u0627\u0644\u0633\u0644\u0627\u0645 \u0639\u0644\u06cc\u06a9\u0645 BuildHaven\u060c "); }

  public void focusCards(LinearLayout box) {
    LinearLayout c = card(box, BRAND);
    c.addView(tv(S("Commercial and Residential", "\u06a9\u0645\u0631\u0634\u0644 \u0627\u0648\u0631 \u0631\u06c1\u0627\u0626\u0634\u06cc"), 18, -600690, true));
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
    // Each cards row is {title, title, body, body, target}. Indexes 0-3 are read here, and the
    // full row goes to the listener. The last row's target is "pm" rather than a path, so targets
    // are not all paths.
    for (String[] k : cards) {
      LinearLayout cc = card(c, -1);
      cc.addView(tv(S(k[0], k[1]), 16, BRAND, true));
      cc.addView(tv(S(k[2], k[3]), 14, INK, false));
      // The content description reuses the title pair, so the clickable card is announced by its
      // title.
      cc.setClickable(true); cc.setFocusable(true); cc.setContentDescription(S(k[0], k[1]));
      cc.setOnClickListener(new ArrayClickListener(this, k, 0));
    }
  }

  // ---------- screens ----------

  public GradientDrawable grad(int a, int b, float r) {
    // The gradient runs from a at the top to b at the bottom.
    GradientDrawable d = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{a, b});
    // r goes through dp before it becomes the corner radius.
    d.setCornerRadius(dp(r));
    return d;
  }

  public void home() {
    LinearLayout box = screen(null);
    JSONObject p = findPage("home");

    // Hero / welcome card
    LinearLayout c = card(box, BRAND);
    c.addView(tv(S("BuildHaven \u00b7 Lahore", "BuildHaven \u00b7 \u0644\u0627\u06c1\u0648\u0631"), 13, -600690, true));
    // optString yields "" when "t" is absent, so the heading can be blank but is still added.
    TextView hh = tv(p.optString("t"), 22, -1, true);
    hh.setPadding(0, dp(6), 0, dp(6));
    c.addView(hh);
    // Block 0 of "b" is shown here as the hero subtitle, using element 1 of that block. The loop
    // near the end starts at 1, so this block is not shown twice.
    JSONArray blocksArr = p.optJSONArray("b");
    // The subtitle is skipped when "b" is absent or empty. optJSONArray returns null for a missing
    // key, so the null test is needed.
    if (blocksArr != null && blocksArr.length() > 0)
      c.addView(tv(blocksArr.optJSONArray(0).optString(1), 14, -2758945, false));
    contactRow(c);
    button(c, S("Ask BuildHaven (chat)", "BuildHaven \u0633\u06d2 \u067e\u0648\u0686\u06be\u06cc\u06ba (\u0686\u06cc\u0679)"), -600690, BRAND,
        new NavigationRunnable(this, 17));

    // --- Buy & Sell teaser ---
    LinearLayout bz = card(box, -15786438);
    bz.addView(tv(S("Buy & Sell \u00b7 Live rates", "\u062e\u0631\u06cc\u062f \u0648 \u0641\u0631\u0648\u062e\u062a \u00b7 \u0622\u062c \u06a9\u06d2 \u0631\u06cc\u0679"), 17, -1, true));
    bz.addView(tv(S("Today's rate per marla, price graphs, our layout map and every plot for sale across Pakistan.",
                    "\u0622\u062c \u06a9\u0627 \u0641\u06cc \u0645\u0631\u0644\u06c1 \u0631\u06cc\u0679\u060c \u0642\u06cc\u0645\u062a \u06a9\u06d2 \u06af\u0631\u0627\u0641\u060c \u06c1\u0645\u0627\u0631\u0627 \u0644\u06d2 \u0622\u0624\u0679 \u0646\u0642\u0634\u06c1 \u0627\u0648\u0631 \u067e\u0627\u06a9\u0633\u062a\u0627\u0646 \u0628\u06be\u0631 \u0645\u06cc\u06ba \u0628\u0631\u0627\u0626\u06d2 \u0641\u0631\u0648\u062e\u062a \u067e\u0644\u0627\u0679\u06d4"), 14, -3550756, false));
    button(bz, S("Open Buy & Sell", "\u062e\u0631\u06cc\u062f \u0648 \u0641\u0631\u0648\u062e\u062a \u06a9\u06be\u0648\u0644\u06cc\u06ba"), -1, -15786438,
        new NavigationRunnable(this, 18));

    focusCards(box);
    plansCard(box);

    LinearLayout hs = card(box, -2074);
    hs.addView(tv(S("Housing Society", "\u06c1\u0627\u0624\u0633\u0646\u06af \u0633\u0648\u0633\u0627\u0626\u0679\u06cc"), 17, BRAND, true));
    hs.addView(tv(S("Make your own housing society, or boost an existing one. Master plan + PDF.",
                    "\u0627\u067e\u0646\u06cc \u06c1\u0627\u0624\u0633\u0646\u06af \u0633\u0648\u0633\u0627\u0626\u0679\u06cc \u0628\u0646\u0627\u0626\u06cc\u06ba\u060c \u06cc\u0627 \u0645\u0648\u062c\u0648\u062f\u06c1 \u0633\u0648\u0633\u0627\u0626\u0679\u06cc \u06a9\u0648 \u0628\u06c1\u062a\u0631 \u06a9\u0631\u06cc\u06ba\u06d4 \u0645\u0627\u0633\u0679\u0631 \u067e\u0644\u0627\u0646 + PDF\u06d4"), 14, INK, false));
    button(hs, S("Open society plan", "\u0633\u0648\u0633\u0627\u0626\u0679\u06cc \u067e\u0644\u0627\u0646 \u06a9\u06be\u0648\u0644\u06cc\u06ba"), BRAND, -1,
        new NavigationRunnable(this, 19));

    // Race Track Construction service card
    LinearLayout rt = card(box, -1838102);
    rt.addView(tv(S("Race Track Construction", "\u0631\u06cc\u0633 \u0679\u0631\u06cc\u06a9 \u06a9\u06cc \u062a\u0639\u0645\u06cc\u0631"), 17, BRAND, true));
    rt.addView(tv(S("Go-kart tracks, car race tracks, MotoGP-style circuits and quarter-mile drag strips.",
                    "\u06af\u0648 \u06a9\u0627\u0631\u0679 \u0679\u0631\u06cc\u06a9\u0633\u060c \u06a9\u0627\u0631 \u0631\u06cc\u0633 \u0679\u0631\u06cc\u06a9\u0633\u060c \u0645\u0648\u0679\u0648 \u062c\u06cc \u067e\u06cc \u0637\u0631\u0632 \u06a9\u06d2 \u0633\u0631\u06a9\u0679\u0633 \u0627\u0648\u0631 \u06a9\u0648\u0627\u0631\u0679\u0631 \u0645\u0627\u0626\u0644 \u0688\u0631\u06cc\u06af \u0633\u0679\u0631\u067e\u0633\u06d4"), 14, INK, false));
    rowButton(row(rt), S("Race tracks", "\u0631\u06cc\u0633 \u0679\u0631\u06cc\u06a9\u0633"), BRAND, -1,
        new NavigationRunnable(this, 20));
    rowButton(row(rt), S("Our projects", "\u06c1\u0645\u0627\u0631\u06d2 \u0645\u0646\u0635\u0648\u0628\u06d2"), -15304358, -1,
        new NavigationRunnable(this, 21));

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
    for (int i = 0; i < services.length; i++) {
      String[] wk = services[i];
      // A new row starts on every even index, so tiles pair up. Four services give rows at i=0 and
      // i=2. r is null before the loop, but i=0 always creates a row before the first addView.
      if (i % 2 == 0) r = row(box);

      /* tile container */
      LinearLayout tile = new LinearLayout(this);
      tile.setOrientation(LinearLayout.VERTICAL);
      tile.setGravity(Gravity.CENTER);
      tile.setPadding(dp(8), dp(16), dp(8), dp(16));
      tile.setBackground(glass(14));
      // An explicit 0 keeps the tile flat. Its look comes from the background and from pressAnim.
      tile.setElevation(0);

      /* press animation */
      pressAnim(tile);

      /* icon */
      View iconView = icon(wk[0], 30);
      // icon() may return null. The tile then holds only its label.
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

      // Each services row is {icon name, slug, English label, second label}. This passes the whole
      // row with 1, while focusCards passes its rows with 0. Keep the slot order if either table
      // changes.
      tile.setOnClickListener(new ArrayClickListener(this, wk, 1));
    }

    // Construction calculator + renovation/remap request
    LinearLayout ct = card(box, -1838102);
    ct.addView(tv(S("Construction cost calculator", "\u062a\u0639\u0645\u06cc\u0631\u0627\u062a\u06cc \u0644\u0627\u06af\u062a \u06a9\u06cc\u0644\u06a9\u0648\u0644\u06cc\u0679\u0631"), 17, BRAND, true));
    ct.addView(tv(S("Plot size \u2192 covered area, grey structure, finishing, 14 cost lines, cement, steel, bricks and timeline. Works offline. Export PDF.",
                    "\u067e\u0644\u0627\u0679 \u06a9\u0627 \u0633\u0627\u0626\u0632 \u2192 \u06a9\u0648\u0631\u0688 \u0627\u06cc\u0631\u06cc\u0627\u060c \u06af\u0631\u06d2 \u0627\u0633\u0679\u0631\u06a9\u0686\u0631\u060c \u0641\u0646\u0634\u0646\u06af\u060c 14 \u0645\u062f\u06cc\u06ba\u060c \u0633\u06cc\u0645\u0646\u0679\u060c \u0633\u0631\u06cc\u0627\u060c \u0627\u06cc\u0646\u0679\u06cc\u06ba \u0627\u0648\u0631 \u0645\u062f\u062a\u06d4 \u0622\u0641 \u0644\u0627\u0626\u0646 \u0686\u0644\u062a\u0627 \u06c1\u06d2\u06d4 \u067e\u06cc \u0688\u06cc \u0627\u06cc\u0641\u06d4"), 14, INK, false));
    button(ct, S("Open calculator", "\u06a9\u06cc\u0644\u06a9\u0648\u0644\u06cc\u0679\u0631 \u06a9\u06be\u0648\u0644\u06cc\u06ba"), -15304358, -1,
        new NavigationRunnable(this, 22));
    LinearLayout rn = card(box, -2074);
    rn.addView(tv(S("Renovation / remapping request", "\u0631\u06cc\u0646\u0648\u0648\u06cc\u0634\u0646 / \u0646\u0642\u0634\u06c1 \u062a\u0628\u062f\u06cc\u0644\u06cc \u06a9\u06cc \u062f\u0631\u062e\u0648\u0627\u0633\u062a"), 17, BRAND, true));
    rn.addView(tv(S("Send photos of your house and what you want changed. We reply with options and a rough budget.",
                    "\u0627\u067e\u0646\u06d2 \u06af\u06be\u0631 \u06a9\u06cc \u062a\u0635\u0627\u0648\u06cc\u0631 \u0627\u0648\u0631 \u0645\u0637\u0644\u0648\u0628\u06c1 \u062a\u0628\u062f\u06cc\u0644\u06cc \u0628\u06be\u06cc\u062c\u06cc\u06ba\u06d4 \u06c1\u0645 \u0622\u067e\u0634\u0646\u0632 \u0627\u0648\u0631 \u0627\u0646\u062f\u0627\u0632\u0627\u064b \u0628\u062c\u0679 \u0628\u062a\u0627\u0626\u06cc\u06ba \u06af\u06d2\u06d4"), 14, INK, false));
    button(rn, S("Start request", "\u062f\u0631\u062e\u0648\u0627\u0633\u062a \u0634\u0631\u0648\u0639 \u06a9\u0631\u06cc\u06ba"), BRAND, -1,
        new NavigationRunnable(this, 23));

    // remaining page blocks after the first one
    JSONArray rest = new JSONArray();
    // This copies blocks 1..n-1 in order. A null or one-element "b" leaves rest empty.
    for (int i = 1; blocksArr != null && i < blocksArr.length(); i++) rest.put(blocksArr.opt(i));
    // The card is added even when rest is empty.
    blocks(card(box), rest);

    item(box, "help", S("Frequently asked questions", "\u0627\u06a9\u062b\u0631 \u067e\u0648\u0686\u06be\u06d2 \u06af\u0626\u06d2 \u0633\u0648\u0627\u0644\u0627\u062a"), null,
        new ItemAction(this, 2));

    ViewGroup contact = card(box);
    contact.addView(tv(S("Contact", "\u0631\u0627\u0628\u0637\u06c1"), 15, BRAND, true));
    // String concatenation turns whatever address() returns into text. A null return would be
    // shown as "null".
    contact.addView(tv("" + address(), 14, INK, false));
    contact.addView(tv("Mon\u2013Sat 10:00\u201319:00 PKT", 13, MUTED, false));
    contact.addView(tv("info@buildhaven.example", 14, INK, false));
  }

  public void kv(LinearLayout box, String k, String v) {
    LinearLayout r = row(box);
    // Vertical padding only, so consecutive kv rows are spaced without shifting the columns.
    r.setPadding(0, dp(4), 0, dp(4));
    // The key column takes width 0 with weight 1, so it absorbs the free space. The value wraps
    // its content and sits at the right edge.
    r.addView(tv(k, 14, MUTED, false), new LinearLayout.LayoutParams(0, -2, 1));
    r.addView(tv(v, 14, INK, true));
  }

}
