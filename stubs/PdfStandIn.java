// Stand-in for Android's PDF renderer (the native PdfDocument backend), which Robolectric, the
// app's host here, does not have. It is not that renderer: it lets PdfDocument run, keeps the
// text that each page's canvas was given (Robolectric's canvas records it), and writeTo writes
// a plain PDF with one A4 page per finished page, holding that text at its place.
// Registered for all tests in src/test/resources/robolectric.properties.
package com.fenretra.app;

import android.graphics.pdf.PdfDocument;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import static org.robolectric.util.reflector.Reflector.reflector;

@Implements(PdfDocument.class)
public class PdfStandIn {
    @RealObject PdfDocument real;
    final List<String> pages = new ArrayList<>();

    @Implementation protected long nativeCreateDocument() { return 1; }
    static final List<android.graphics.Canvas> held = new ArrayList<>();

    // A page draws on a plain canvas of the host's.
    @Implementation protected static long nativeStartPage(long doc, int w, int h, int l, int t, int r, int b) {
        android.graphics.Canvas c = new android.graphics.Canvas();
        held.add(c);
        return c.getNativeCanvasWrapper();
    }
    @Implementation protected void nativeFinishPage(long doc) { }
    @Implementation protected void nativeClose(long doc) { }

    // Keeps the page's text as PDF drawing operators before the page is finished.
    @Implementation protected void finishPage(PdfDocument.Page page) {
        StringBuilder ops = new StringBuilder();
        Object c = Shadow.extract(page.getCanvas());
        if (c instanceof ShadowLegacyCanvas) {
            ShadowLegacyCanvas sc = (ShadowLegacyCanvas) c;
            for (int i = 0; i < sc.getTextHistoryCount(); i++) {
                ShadowCanvas.TextHistoryEvent e = sc.getDrawnTextEvent(i);
                String s = e.text.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)");
                ops.append(String.format(java.util.Locale.US, "BT /F1 %.1f Tf %.1f %.1f Td (%s) Tj ET\n",
                        e.paint.getTextSize(), e.x, page.getInfo().getPageHeight() - e.y, s));
            }
        }
        pages.add(ops.toString());
        reflector(Original.class, real).finishPage(page);
    }

    @Implementation protected void nativeWriteTo(long doc, OutputStream out, byte[] chunk) throws java.io.IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        List<Integer> at = new ArrayList<>();
        int n = pages.size();
        StringBuilder kids = new StringBuilder();
        for (int i = 0; i < n; i++) kids.append(4 + 2 * i).append(" 0 R ");
        String[] objs = new String[3 + 2 * n];
        objs[0] = "<< /Type /Catalog /Pages 2 0 R >>";
        objs[1] = "<< /Type /Pages /Kids [" + kids + "] /Count " + n + " >>";
        objs[2] = "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica /Encoding /WinAnsiEncoding >>";
        for (int i = 0; i < n; i++) {
            objs[3 + 2 * i] = "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 3 0 R >> >> /Contents " + (5 + 2 * i) + " 0 R >>";
            byte[] s = pages.get(i).getBytes(StandardCharsets.ISO_8859_1);
            objs[4 + 2 * i] = "<< /Length " + s.length + " >>\nstream\n" + pages.get(i) + "endstream";
        }
        write(b, "%PDF-1.4\n");
        for (int i = 0; i < objs.length; i++) {
            at.add(b.size());
            write(b, (i + 1) + " 0 obj\n" + objs[i] + "\nendobj\n");
        }
        int xref = b.size();
        write(b, "xref\n0 " + (objs.length + 1) + "\n0000000000 65535 f \n");
        for (int o : at) write(b, String.format("%010d 00000 n \n", o));
        write(b, "trailer\n<< /Size " + (objs.length + 1) + " /Root 1 0 R >>\nstartxref\n" + xref + "\n%%EOF\n");
        out.write(b.toByteArray());
    }

    static void write(ByteArrayOutputStream b, String s) { b.writeBytes(s.getBytes(StandardCharsets.ISO_8859_1)); }

    @ForType(PdfDocument.class)
    interface Original {
        @Direct void finishPage(PdfDocument.Page page);
    }
}
