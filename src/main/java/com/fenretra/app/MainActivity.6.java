package com.fenretra.app;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.pdf.PdfDocument;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MainActivity extends Core {

	static final String[][] CONTACTS = { {"Kamran Siddiqui", "+923000000001"}, {"Faisal Rehman", "+923000000002"} };

	final ArrayList<Uri> photos = new ArrayList<>();
	LinearLayout thumbsRef;

	// PDF construction state
	Paint pp;
	PdfDocument pdoc; PdfDocument.Page ppg; Canvas pcv; int pno; float py;

	// ---------- More ----------
	public void more() {
		LinearLayout s = screen(S("More", "مزید"));
		LinearLayout contact = card(s, BRAND);
		contact.addView(tv(S("Contact BuildRight", "BuildRight سے رابطہ"), 17, 0xfff6d58e, true));
		hasPhone();
		contact.addView(tv("info@buildright.example\n" + address() + "\nMon–Sat 10:00–19:00 PKT", 14, 0xffffffff, false));
		contactRow(contact);
		button(contact, S("Ask BuildRight (chat)", "BuildRight سے پوچھیں (چیٹ)"), 0xfff6d58e, BRAND,
			new View.OnClickListener() { public void onClick(View v) { go("chat"); } });

		String[][] info = new String[][] {
			{"info", "about"}, {"phone", "contact"}, {"check", "how-it-works"},
			{"plane", "overseas-pakistanis"}, {"house", "property-management"}, {"lock", "privacy"}};
		item(s, "plan", S("House plans / Naqsha & design", "نقشہ اور ڈیزائن"),
			S("European modern & local style", "یورپی جدید اور مقامی طرز"), new Runnable() {
				public void run() { go("plans"); }
			});
		for (final String[] it : info) {
			// Pages that findPage does not return are left out of the list.
			final JSONObject pg = findPage(it[1]);
			if (pg != null) {
				item(s, it[0], pg.optString("t"), null, new Runnable() { public void run() { pageScreen(pg); } });
			}
		}
		item(s, "help", S("FAQ", "سوالات"), null, new Runnable() { public void run() { go("faq"); } });
		item(s, "globe", S("Open website", "ویب سائٹ کھولیں"), site(),
			new Runnable() { public void run() { openSite(""); } });

		LinearLayout prefs = card(s);
		button(prefs, S("Turn on notifications", "نوٹیفکیشن آن کریں"), 0xffe3e7ee, INK,
			new View.OnClickListener() {
				public void onClick(View v) {
					// POST_NOTIFICATIONS exists only from API 33; on older versions the button
					// does nothing.
					if (android.os.Build.VERSION.SDK_INT >= 33) {
						requestPermissions(new String[] { android.Manifest.permission.POST_NOTIFICATIONS }, 5);
					}
				}
			});
		button(prefs, S("Share this app", "یہ ایپ شیئر کریں"), 0xffe3e7ee, INK,
			new View.OnClickListener() {
				public void onClick(View v) {
					share(S("Cost & cover for your home: https://buildright.example/app", "اپنے گھر کا خرچ: https://buildright.example/app"));
				}
			});
		button(prefs, S("Language: English / اردو", "زبان: اردو / English"), 0xffe3e7ee, INK,
			new View.OnClickListener() {
				public void onClick(View v) { setLang(L.en() ? "ur" : "en"); refresh(); }
			});

		// The version shows as empty if the package lookup fails.
		String ver = ""; try { ver = getPackageManager().getPackageInfo(getPackageName(), 0).versionName; } catch (Exception e) {}
		muted(s, "BuildRight · v" + ver + S(" · No ads, no tracking", " · کوئی اشتہار یا ٹریکنگ نہیں"));
	}

	// Tappable full-screen slide viewer for arbitrary items (assets or cached shared files).
	public static final class GItem { final String path, cap; final Uri uri;
		public GItem(String path, String cap) { this.path = path; this.cap = cap == null ? "" : cap; this.uri = null; }
		public GItem(Uri uri, String cap) { this.path = null; this.cap = cap == null ? "" : cap; this.uri = uri; } }
	public void openGallery(final ArrayList<GItem> items, int start) {
		if (items == null || items.isEmpty()) return;
		// Clamps the start index into range, so a start of 9 with 3 items opens item 2 and a
		// negative start opens item 0.
		final int[] pos = { Math.max(0, Math.min(start, items.size() - 1)) };
		go((Runnable)(() -> {
			FrameLayout root = new FrameLayout(MainActivity.this);
			root.setBackgroundColor(0xff000000);
			final ImageView iv = new ImageView(MainActivity.this);
			iv.setAdjustViewBounds(true); iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
			root.addView(iv, new FrameLayout.LayoutParams(-1, -1));
			final TextView cap = tv("", 12, 0xffffffff, false); cap.setGravity(Gravity.CENTER);
			root.addView(cap, new FrameLayout.LayoutParams(-1, -2, Gravity.BOTTOM));
			// One-element holder so the tap listener can call the same render step that runs on
			// first show.
			final Runnable[] render = new Runnable[1];
			render[0] = () -> {
				GItem it = items.get(pos[0]);
				// A picture that fails to decode leaves the screen blank but still shows the
				// caption and counter.
				try { Bitmap b = openItem(it, null); iv.setImageBitmap(b); }
				catch (Exception e) { iv.setImageDrawable(null); }
				cap.setText(it.cap + "  (" + (pos[0] + 1) + "/" + items.size() + ")");
			};
			render[0].run();
			root.setOnClickListener(v -> {
				// Tapping past the last picture wraps round to the first.
				if (++pos[0] >= items.size()) pos[0] = 0;   // tap: next image
				render[0].run();
			});
			setContentView(root);
			if (getSupportActionBar() != null) getSupportActionBar().hide();
		}));
	}
	// Open a gallery item: cached shared file (Uri) or bundled asset (path).
	public Bitmap openItem(GItem it, BitmapFactory.Options opt) throws IOException {
		if (it.uri != null) {
			// Looks first for a file of the same name in the cache "share" folder; any failure
			// there falls through to reading the Uri itself.
			try { File f = new File(new File(getCacheDir(), "share"), it.uri.getLastPathSegment());
				if (f.exists()) return android.graphics.BitmapFactory.decodeFile(f.getPath(), opt); } catch (Exception e) {}
			try (InputStream in = getContentResolver().openInputStream(it.uri)) { return android.graphics.BitmapFactory.decodeStream(in, null, opt); }
		}
		// Items without a Uri are read as bundled assets by path.
		try (InputStream in = getAssets().open(it.path)) { return android.graphics.BitmapFactory.decodeStream(in, null, opt); }
	}

	public void moreContacts() {
		final ArrayList<String> labels = new ArrayList<>();
		final ArrayList<Runnable> actions = new ArrayList<>();
		// Labels and actions are added in pairs, two per contact, so the list position "which"
		// picks the matching action.
		for (String[] c : CONTACTS) {
			labels.add(S("Call ", "کال ") + c[0]);
			actions.add(() -> startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + c[1]))));
			labels.add(S("WhatsApp ", "واٹس ایپ ") + c[0]);
			actions.add(() -> whatsApp(c[1]));
		}
		new AlertDialog.Builder(this)
			.setTitle(S("Contact BuildRight", "BuildRight سے رابطہ"))
			.setItems(labels.toArray(new String[0]), (d, which) -> actions.get(which).run())
			.setNegativeButton(S("Close", "بند کریں"), null).show();
	}

	@Override public void onActivityResult(int req, int res, Intent data) {
		// Request code 21 is the photo picker; any other result goes to the parent class.
		if (req == 21 && res == RESULT_OK && data != null) {
			ArrayList<Uri> picked = new ArrayList<>();
			// A multi-select result comes as ClipData, a single pick as getData; ClipData is
			// checked first.
			if (data.getClipData() != null) {
				for (int i = 0; i < data.getClipData().getItemCount(); i++) picked.add(data.getClipData().getItemAt(i).getUri());
			} else if (data.getData() != null) picked.add(data.getData());
			for (Uri up : picked) {
				// Never keeps more than 6 photos; extra picks are dropped without notice.
				if (photos.size() >= 6) break;
				// Timestamp plus current count keeps names apart for photos cached in the same
				// millisecond.
				Uri cached = cacheCopy(up, "photo_" + System.currentTimeMillis() + "_" + photos.size() + ".jpg");
				// thumbsRef is null when no thumbnail strip is showing; the photo is still kept.
				if (cached != null) { photos.add(cached); if (thumbsRef != null) addThumb(thumbsRef, cached); }
			}
			return;
		}
		super.onActivityResult(req, res, data);
	}

	@Override public void onCreate(Bundle state) {
		// Assigned before super.onCreate runs, so these colors are already set during it.
		BRAND = 0xff0b1f1a;
		ACCENT = 0xfff6d58e;
		super.onCreate(state);
	}

	public void openPlanFolder(String id) {
		JSONObject p = C.optJSONObject("plans");
		// A missing plans section or an unknown folder id falls back to the plans list.
		if (p == null) { plans(); return; }
		JSONArray folders = p.optJSONArray("folders");
		for (int i = 0; folders != null && i < folders.length(); i++) {
			JSONObject f = folders.optJSONObject(i);
			if (f != null && id.equals(f.optString("id"))) { planFolder(f); return; }
		}
		plans();
	}

	@Override public void openTab(int tab) {
		// Any tab other than 0, 1 or 2 opens the More screen.
		if (tab == 0) home();
		else if (tab == 1) services();
		else if (tab == 2) calc();
		else more();
	}

	// ---------- PDF pages ----------
	public void pFoot() {
		String foot = "Free site visit & detailed quote  ·  buildright.example";
		pp.setColor(0xff147a3d);
		// The page is 595 by 842 points (A4); the footer band covers the bottom 47 points.
		pcv.drawRect(0, 795, 595, 842, pp);
		pp.setColor(0xffffffff);
		pp.setTextSize(10);
		pp.setFakeBoldText(false);
		// Centers the footer text: x = (595 - text width) / 2.
		pcv.drawText(foot, (595 - pp.measureText(foot)) / 2, 822, pp);
		// The page must be finished here before pHead starts the next one.
		pdoc.finishPage(ppg);
		// Restores the body color that following drawing expects.
		pp.setColor(BRAND);
	}

	public void pHead() {
		// pno is raised before startPage, so the page number and the "Page n" label agree.
		pno++;
		ppg = pdoc.startPage(new PdfDocument.PageInfo.Builder(595, 842, pno).create());
		pcv = ppg.getCanvas();
		pp.setColor(BRAND);
		pcv.drawRect(0, 0, 595, 85, pp);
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
		// Right-aligns the label to x = 555, a 40-point margin like the logo on the left.
		pcv.drawText(pageLabel, 555 - pp.measureText(pageLabel), 78, pp);
		pp.setColor(BRAND);
		// Body text starts at 115, below the 85-point header band.
		py = 115;
	}

	// Start a new page when the next block of the given height would run into the footer.
	public void pNeed(float h) {
		// 780 leaves a 15-point gap above the footer at 795. Example: py 700 and h 90 give 790, so
		// a new page starts and py resets to 115.
		if (py + h > 780) { pFoot(); pHead(); }
	}

	public void pageScreen(JSONObject pg) {
		if (pg == null) { home(); return; }
		LinearLayout s = screen(pg.optString("t"));
		h1(s, pg.optString("t"));
		blocks(s, pg.optJSONArray("b"));
		String id = pg.optString("id");
		// Privacy, about and contact pages get no quote button.
		if (!id.equals("privacy") && !id.equals("about") && !id.equals("contact")) {
			button(s, S("Request a quote for this", "اس کی کوٹیشن منگوائیں"), BRAND, 0xffffffff, v -> quote(id));
		}
		contactRow(s);
		button(s, S("Open on website", "ویب سائٹ پر کھولیں"), 0xffe3e7ee, INK, v -> openSite(pg.optString("id")));
	}

	// English label of a build phase; with en == false it follows the app language.
	public String phase(String key, boolean en) {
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
		if (hasPhone()) {
			button(c, S("WhatsApp your plot details", "پلاٹ کی تفصیل واٹس ایپ کریں"), 0xff25d366, 0xffffffff, v -> plotDetails(true));
		} else {
			button(c, S("Email your plot details", "پلاٹ کی تفصیل ای میل کریں"), 0xffffffff, BRAND, v -> plotDetails(false));
		}
		contactRow(c, false);
	}

	public void planFolder(JSONObject folder) {
		LinearLayout s = screen(folder.optString("t"));
		JSONArray b = folder.optJSONArray("b");
		// This first pass collects pictures in the same order as the loop below, so each picture's
		// count idx is its gallery position.
		ArrayList<GItem> pics = new ArrayList<>();
		if (b != null) {
			for (int i = 0; i < b.length(); i++) {
				JSONArray row = b.optJSONArray(i);
				if (row != null && "img".equals(row.optString(0))) pics.add(new GItem("plans/" + row.optString(1), row.optString(2)));
			}
		}
		int[] pic = { 0 };
		// A heading ("h" or "h1") closes the current picture card; later rows go back on the
		// screen.
		LinearLayout box = null;   // picture card that following sub-heads, bullets and text go into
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
					// The counter advances only on "img" rows, keeping it in step with pics.
					int idx = pic[0]++;
					View.OnClickListener zoom = v -> openGallery(pics, idx);
					pv.setOnClickListener(zoom);
					box.setOnClickListener(zoom);
					box.setClickable(true);
					box.setFocusable(true);
					box.addView(tv(S("Tap picture to zoom", "تصویر بڑی کرنے کے لیے ٹیپ کریں"), 12, MUTED, false));
					break;
				}
				case "pdf":
					button(s, row.optString(2), 0xff16795a, 0xffffffff, v -> openPdf(val));
					break;
				default:
					para(box != null ? box : s, val);
					break;
			}
		}
		planCta(s);
		button(s, S("Open on website", "ویب سائٹ پر کھولیں"), 0xffe3e7ee, INK, v -> openSite(folder.optString("id")));
	}

	public ImageView planImg(LinearLayout parent, String path, int h) {
		ImageView iv = new ImageView(this);
		iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
		iv.setAdjustViewBounds(true);
		Bitmap bm = asset(path, 4);
		if (bm != null) iv.setImageBitmap(bm); else iv.setBackgroundColor(0xffe3e7ee);
		iv.setBackground(round(0xfff3f5f4, 10));
		// An h of 0 means the image takes its natural height.
		parent.addView(iv, new LinearLayout.LayoutParams(-1, h > 0 ? dp(h) : -2));
		return iv;
	}

	public void plans() {
		JSONObject p = C.optJSONObject("plans");
		LinearLayout s = screen(S("Plans / Naqsha", "نقشہ اور ڈیزائن"));
		// With no plans section the screen shows only a dash.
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
			button(c, S("Open folder", "فولڈر کھولیں"), 0xff16795a, 0xffffffff, v -> planFolder(f));
			// Tapping the card or its button both open the folder.
			c.setOnClickListener(v -> planFolder(f));
		}
		JSONArray note = p.optJSONArray("note");
		for (int i = 0; note != null && i < note.length(); i++) disclaimer(s, note.optString(i));
		planCta(s);
		button(s, S("Open on website", "ویب سائٹ پر کھولیں"), 0xffe3e7ee, INK, v -> openSite("plans"));
	}
}
