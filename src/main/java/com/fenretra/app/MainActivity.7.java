package com.fenretra.app;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MainActivity extends Core {
    boolean imeUp;
    boolean inWeb;
    boolean lBas;
    int lFloors;
    String lGrade;
    boolean lLab;
    double lSize;
    String lUnit;
    Est last;
    LinearLayout stickyBar;

    /** Construction cost estimate together with its labour-only variant. */
    public static class Est { public double plot,marla,footprint,above,basement,total,matLo,matHi;
        public double[] lo=new double[5], hi=new double[5], md=new double[5];
        /** itemised breakdown rows */
        public String[] keys=new String[14]; public double[] amt=new double[14]; public double[] pct=new double[14];
        /** material quantities, two values each (cement, steel, bricks) */
        public double[] cement=new double[2], steel=new double[2], bricks=new double[2];
        /** phase months and the 5 x 3 schedule table */
        public int[] months=new int[2]; public int[][] sched=new int[5][3];
        /** labour-only estimate */
        public double[] labLo=new double[5], labHi=new double[5], labMd=new double[5]; }

    /** one photo gallery item: asset path or uri, plus its own caption */
    public static final class GItem {
        final String path; final Uri uri; final String cap;
        /**
         * Exactly one of path and uri is set, and cap is never null.
         */
        public GItem(String path, String cap){ this.path=path; this.cap=(cap==null?"":cap); this.uri=null; }
        public GItem(Uri uri, String cap){ this.uri=uri; this.cap=(cap==null?"":cap); this.path=null; }
    }

    /** Landing card for the floor-plans / elevation / design collection. */
    public void plansCard(LinearLayout parent){
        // With no "plans" object in the config, the card is not added at all.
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
        // getIdentifier returns 0 when the drawable is absent; the header then shows text only.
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
        // Zero width with weight 1 lets the text take whatever width the icon leaves.
        head.addView(txt, new LinearLayout.LayoutParams(0, -2, 1));
        c.addView(head);
        TextView d = tv(S("Floor plans, elevations, grey structure, wiring, plumbing, solar & commercial plaza – open a folder below.",
                "فلور پلان، ایلیویشن، گرے اسٹرکچر، وائرنگ، پلمبنگ، سولر اور کمرشل پلازہ – نیچے فولڈر کھولیں۔"),13,0xFFE8F5EF,false);
        d.setPadding(0, dp(10), 0, dp(6)); c.addView(d);
        // one cover cell per entry of the "folders" list
        JSONArray fls = p.optJSONArray("folders");
        LinearLayout strip = new LinearLayout(this); strip.setOrientation(LinearLayout.HORIZONTAL);
        c.addView(strip, new LinearLayout.LayoutParams(-1, -2));
        // A missing "folders" array leaves the strip empty.
        for (int i=0;fls!=null&&i<fls.length();i++){
            JSONObject f = fls.optJSONObject(i);
            LinearLayout cell = new LinearLayout(this); cell.setOrientation(LinearLayout.VERTICAL);
            cell.setPadding(dp(4),dp(4),dp(4),dp(4));
            GradientDrawable cb = new GradientDrawable(); cb.setColor(0x22FFFFFF); cb.setCornerRadius(dp(12)); cell.setBackground(cb);
            planImg(cell, f.optString("cover"), 90);
            TextView cl = tv(f.optString("t"), 12, 0xFFFFFFFF, true); cl.setMaxLines(2); cell.addView(cl);
            // Zero width with equal weights gives every folder cell the same width.
            LinearLayout.LayoutParams cellp = new LinearLayout.LayoutParams(0, -2, 1); cellp.setMargins(dp(2),0,dp(2),0);
            strip.addView(cell, cellp); cell.setOnClickListener(new ItemClick(this, f, 5));
        }
        button(c, S("Open plans & designs","نقشے اور ڈیزائن کھولیں"), 0xFFF6D58E, 0xFF0B1F1A,
                new ActionClick(this, 29));
    }


    /**
     * Decoding at inSampleSize 2 halves each side, so a 4000x3000 asset loads as 2000x1500, a
     * quarter of the pixels. Any failure, including a missing file, returns null.
     */
    public Bitmap projImg(String f){ BitmapFactory.Options o=new BitmapFactory.Options(); o.inSampleSize=2;
        try(InputStream is=getAssets().open("projects/"+f)){ return BitmapFactory.decodeStream(is,null,o);}catch(Throwable e){return null;} }

    public void projects(){
        LinearLayout s = screen(S("Projects","منصوبے")); h1(s, S("Projects","منصوبے"));
        para(s, S("Updated project photographs will be added here shortly.","تازہ منصوبوں کی تصاویر جلد یہاں شامل کی جائیں گی۔"));
        button(s, S("Open on website","ویب سائٹ پر کھولیں"), 0xFF16795A, 0xFFFFFFFF, new ActionClick(this, 25));
        contactRow(s);
    }

    /**
     * Without a computed estimate, the plain greeting is sent instead. lLab picks between the
     * labour-only and with-material low/high arrays.
     */
    public String quoteText(){ if(last==null) return hello();
        return "Assalam o Alaikum Brickfield, I want a free construction quote.\nPlot: "+fmt(lSize)+" "+lUnit
             +"\nStoreys: "+lFloors+(lBas?" + basement":"")+"\nGrade: "+lGrade
             +"\nOption: "+(lLab?"Labour only (without material)":"With material")
             +"\nCovered area: "+formatGrouped(last.total)+" sq ft"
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
        ArrayList<GItem> items = new ArrayList<>();
        // The full list is built first so every card can open the gallery on the whole set,
        // starting at its own index.
        for (String[] t : T) items.add(new GItem("projects/"+t[0], S(t[1], t[2])));
        for (int i=0;i<T.length;i++){ h2(s, S(T[i][1], T[i][2])); imgCard(s, T[i][0], items.get(i).cap, items, i); }
        if (hasPhone()) button(s, "WhatsApp ", 0xFF25D366, 0xFFFFFFFF, new ActionClick(this, 15));
        button(s, S("Open on website","ویب سائٹ پر کھولیں"), 0xFF16795A, 0xFFFFFFFF, new ActionClick(this, 16));
    }

    /**
     * The sticky bar is hidden while web content or the keyboard is up. Before the bar exists,
     * this does nothing.
     */
    public void refreshBar(){ if(stickyBar!=null) stickyBar.setVisibility(inWeb||imeUp?View.GONE:View.VISIBLE); }

    /** Fullscreen in-app photo viewer with captions, prev/next and pinch-zoom. */
    public void renderGallery(final ArrayList<GItem> items, final int[] idx){
        titleV.setText(S("Photo","تصویر")); activeWeb=null; body.removeAllViews();

        FrameLayout root=new FrameLayout(this); root.setBackgroundColor(0xFF000000);
        body.addView(root, new FrameLayout.LayoutParams(-1,-1));

        // MATRIX scale type makes the view draw through m, which every zoom and pan step edits.
        final ImageView iv=new ImageView(this); iv.setScaleType(ImageView.ScaleType.MATRIX);
        root.addView(iv, new FrameLayout.LayoutParams(-1,-1));  // fills the full screen

        LinearLayout top=new LinearLayout(this); top.setOrientation(LinearLayout.HORIZONTAL);
        top.setGravity(Gravity.CENTER_VERTICAL); top.setPadding(dp(8),dp(8),dp(8),dp(8));
        top.setBackgroundColor(0xCC0B1F1A);
        TextView back=tv(S("\u2715  Close","\u2715  بند کریں"),16,0xFFF6D58E,true); back.setPadding(dp(12),dp(10),dp(12),dp(10));
        back.setClickable(true); back.setFocusable(true);
        back.setOnClickListener(new ActionClick(this, 8));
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

        // base holds the fitted scale in an array so the inner listeners can update it.
        final Matrix m=new Matrix(); final float[] base={1f};
        // shown is the same array object as held, so shown[0] always sees the bitmap apply last
        // stored.
        final Bitmap[] held={null}; final Bitmap[] shown=held;

        final Runnable apply=new Runnable(){ @Override public void run(){
            // Recycle the old bitmap only after the view shows the new one, and never when
            // decodeGallery returned the same object.
            final Bitmap old=held[0];   // previous bitmap, recycled once replaced
            final GItem gi=items.get(idx[0]); final Bitmap cur=decodeGallery(gi); held[0]=cur;
            iv.setImageBitmap(cur); if(old!=null && old!=cur && !old.isRecycled()) old.recycle();
            capV.setText(gi.cap); count.setText((idx[0]+1)+" / "+items.size());
            // The arrows are hidden when there is only one photo.
            boolean multi=items.size()>1;
            prev.setVisibility(multi?View.VISIBLE:View.GONE);
            next.setVisibility(multi?View.VISIBLE:View.GONE);
            // Clear the zoom so a new photo does not inherit the previous one's scale. The fit is
            // posted so it runs after the ImageView has been laid out.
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
                    // Clamp the pinch so the scale stays between base and 8 x base. With base 0.5,
                    // scale 3.8 and factor 1.2, the result 4.56 would pass 4, so s becomes 4/3.8,
                    // about 1.05.
                    float s=d.getScaleFactor(); if(v[0]*s<base[0]) s=base[0]/v[0];
                    if(v[0]*s>base[0]*8f) s=base[0]*8f/v[0];
                    m.postScale(s,s,d.getFocusX(),d.getFocusY()); iv.setImageMatrix(m); return true;
                }
            });
        final GestureDetector gd=new GestureDetector(this, new GestureDetector.SimpleOnGestureListener(){
            // Returning true here claims the gesture, so the scroll, fling and double-tap
            // callbacks keep receiving events.
            @Override public boolean onDown(MotionEvent e){ return true; }
            @Override public boolean onDoubleTap(MotionEvent e){
                float[] v=new float[9]; m.getValues(v);
                // Double-tap toggles. Above 1.5 x base it refits; otherwise it zooms 2.6x at the
                // tap point. That tops out at 1.5 x 2.6 = 3.9 x base, inside the 8x pinch limit.
                if(v[0]>base[0]*1.5f) fitMatrix(iv,shown[0],m,base);
                else { m.postScale(2.6f,2.6f,e.getX(),e.getY()); iv.setImageMatrix(m); }
                return true;
            }
            @Override public boolean onScroll(MotionEvent e1,MotionEvent e2,float dx,float dy){
                float[] v=new float[9]; m.getValues(v);
                // Pan only once clearly zoomed. The event is consumed either way, so an unzoomed
                // drag does nothing.
                if(v[0]>base[0]*1.05f){ m.postTranslate(-dx,-dy); iv.setImageMatrix(m); }
                return true;   // panning handles movement freely when zoomed
            }
            @Override public boolean onFling(MotionEvent e1,MotionEvent e2,float vx,float vy){
                // Either event can arrive null. With fewer than two photos there is nothing to
                // swipe to.
                if(e1==null||e2==null||items.size()<2) return false; float[] v=new float[9]; m.getValues(v);
                if(v[0]>base[0]*1.08f) return false;   // only swipe-to-navigate when not zoomed
                // Only a mostly horizontal fling faster than 600 px/s changes the photo.
                if(Math.abs(vx)<=Math.abs(vy) || Math.abs(vx)<=600) return false;
                // A leftward fling (vx < 0) moves to the next photo, and the index wraps at both
                // ends. Adding size keeps the modulo non-negative: index 0 of 4 goes back to 3.
                if(vx<0) idx[0]=(idx[0]+1)%items.size();
                else     idx[0]=(idx[0]-1+items.size())%items.size();
                apply.run(); return true;
            }
        });
        iv.setOnTouchListener((v,e)->handleGalleryTouch(sgd,gd,v,e));
        apply.run();
    }
}
