package com.fenretra.app;

import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import java.util.ArrayList;

public class MainActivity extends Core {

    // webEntering is set only while super.webNow runs
    boolean inWeb, webEntering;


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
        // One gallery list is shared by every card. Its order matches d, so the index of a card is
        // also its position in gal.
        for(String[] x:d) gal.add(new GItem("plans/"+x[0],S(x[1],x[2])));
        for(int i=0;i<d.length;i++){
            // The loop variable is copied to a final local so the anonymous listener can capture
            // it. Card 0 opens gal at 0, card 1 at 1.
            final int idx=i;
            LinearLayout c=card(s);
            c.addView(tv(S(d[i][1],d[i][2]),16,BRAND,true));
            final ImageView im=new ImageView(this);
            im.setScaleType(ImageView.ScaleType.FIT_CENTER);
            im.setAdjustViewBounds(true);
            // If asset returns null, the ImageView stays empty, but the card and its tap still
            // work.
            Bitmap b=asset(d[i][0],1); if(b!=null) im.setImageBitmap(b);
            c.addView(im,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));
            c.addView(tv(S("Tap to zoom","بڑا کرنے کے لیے ٹیپ کریں"),12,MUTED,false));
            // The same listener goes on the image and on the card, so a tap anywhere on the card
            // opens the gallery at that page.
            View.OnClickListener open=new View.OnClickListener(){public void onClick(View v){openGallery(gal,idx);}};
            im.setOnClickListener(open);
            c.setOnClickListener(open); c.setClickable(true); c.setFocusable(true);
        }
        button(s,S("Download PDF","PDF ڈاؤن لوڈ کریں"),0xFFF6D58E,0xFF0B1F1A,new View.OnClickListener(){public void onClick(View v){showVersionPicker();}});
        if(hasPhone()) button(s,"WhatsApp ",0xFF25D366,0xFFFFFFFF,new View.OnClickListener(){public void onClick(View v){wa("society_request","","","Housing Society");}});
        button(s,S("Open on website","ویب سائٹ پر کھولیں"),0xFF16795A,0xFFFFFFFF,new View.OnClickListener(){public void onClick(View v){openSite("society");}});
    }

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
        button(s,S("Download PDF","PDF ڈاؤن لوڈ کریں"),0xFFF6D58E,0xFF0B1F1A,new View.OnClickListener(){public void onClick(View v){villaPdf();}});
        button(s,S("View architect drawings","آرکیٹیکٹ نقشے دیکھیں"),0xFF16795A,0xFFFFFFFF,new View.OnClickListener(){public void onClick(View v){openSite("villas");}});
        if(hasPhone()) button(s,"WhatsApp ",0xFF25D366,0xFFFFFFFF,new View.OnClickListener(){public void onClick(View v){wa("villa_request","","","Villa Design");}});
        button(s,S("Download PDF","PDF ڈاؤن لوڈ کریں"),0xFFF6D58E,0xFF0B1F1A,new View.OnClickListener(){public void onClick(View v){villaPdf();}});
    }




    // ===== Inline website =====

    @Override
    public void webNow(final String u){
        // webEntering is reset in finally, so it never stays true if super.webNow throws. inWeb is
        // read only after the call returns, because activeWeb is known only then, and refreshBar
        // runs last so it sees both flags.
        webEntering=true; try { super.webNow(u); } finally { webEntering=false; } inWeb=(activeWeb!=null); refreshBar();
    }

    public void track(final String kind,final String info){
        // Each call starts a new thread, so tracking never blocks the caller.
        new Thread(new PairTask(this,kind,info,1)).start();
    }

    /**
     * Every array is allocated at its fixed size on construction, so none is null on a new Est.
     */
    public static class Est{public double[] lo=new double[5],hi=new double[5],md=new double[5];
        public String[] keys=new String[14]; public double[] amt=new double[14],pct=new double[14];
        public double total,above,basement,marla,footprint,matLo,matHi,plot;
        public double[] cement=new double[2],steel=new double[2],bricks=new double[2]; public double[] labLo=new double[5],labHi=new double[5],labMd=new double[5]; public int[][] sched=new int[5][3]; public int[] months=new int[2]; }

    public void zoom(String path,String cap){
        ArrayList<GItem> g=new ArrayList<>();
        // A path with a slash is used as given. A bare name gets the plans/ prefix, so "a.webp"
        // becomes "plans/a.webp".
        g.add(new GItem(path.contains("/")?path:"plans/"+path,cap));
        openGallery(g,0);
    }
    public static final class GItem{ final String path, cap; final android.net.Uri uri;
        /**
         * A null caption is stored as "". Each constructor sets exactly one of path or uri and
         * leaves the other null.
         */
        public GItem(String p,String c){path=p;cap=c==null?"":c;uri=null;} public GItem(android.net.Uri u,String c){path=null;cap=c==null?"":c;uri=u;} }
}
