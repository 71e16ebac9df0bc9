/*
 * Theme colour constants, two colour tests and two self-animating drawables for the backdrop and
 * glass panels. Each draw() ends by posting a RedrawTask through scheduleSelf; the task calls
 * invalidateSelf and the host draws again, so animation lasts only while the drawable is attached
 * and drawn. Each instance times its animation from its own creation instant.
 */
package com.fenretra.app;

// Theme colours and glass-style drawables
final class Glass {
    static final int BG = 0xFF04140F;
    static final int BG2 = 0xFF072A20;
    static final int EM = 0xFF0A3F30;
    static final int GOLD = 0xFFE3A63B;
    static final int GOLD2 = 0xFFF2CD83;
    static final int DIM = 0xFFD6E6DD;
    static final int MUTE = 0xFFB9CFC5;
    static final int TXT = 0xFFEEF6F1;
    static final int DARK_ON_GOLD = 0xFF1A1100;

    // True for bright, warm colours whose red clearly exceeds blue
    public static boolean isGoldish(int c) {
        int r = android.graphics.Color.red(c);
        int g = android.graphics.Color.green(c);
        int b = android.graphics.Color.blue(c);
        return r > 200 && g > 150 && b < 170 && r > b + 60;
    }

    // Relative luminance from 0 to 1
    public static double lum(int c) {
        return android.graphics.Color.blue(c) / 255.0 * 0.0722
            + (android.graphics.Color.green(c) / 255.0 * 0.7152
            + android.graphics.Color.red(c) / 255.0 * 0.2126);
    }

    // Ambient backdrop — diagonal depth gradient + 2 slow drifting glows + sweeping gold band,
    // redrawing every 40ms via scheduleSelf.
    public static final class Lights extends android.graphics.drawable.Drawable {
        final android.graphics.Paint base = new android.graphics.Paint();
        final android.graphics.Paint p = new android.graphics.Paint(android.graphics.Paint.ANTI_ALIAS_FLAG);
        final long t0 = android.os.SystemClock.uptimeMillis();

        @Override
        public void draw(android.graphics.Canvas c) {
            android.graphics.Rect b = getBounds();
            int w = b.width(), h = b.height();
            // Empty bounds return before scheduleSelf, so the redraw loop stops until something
            // invalidates the drawable.
            if (w == 0 || h == 0) return;
            base.setShader(new android.graphics.LinearGradient(0, 0, w * 0.3f, h,
                new int[]{BG, BG2, BG}, new float[]{0f, 0.55f, 1f}, android.graphics.Shader.TileMode.CLAMP));
            c.drawRect(b, base);
            double t = (android.os.SystemClock.uptimeMillis() - t0) / 1000.0;
            // Glow radii scale with the longer side; the upper centre swings from about -0.03w to
            // 0.33w, on a sine period of 2π × 5.5 ≈ 34.6 s.
            float diag = Math.max(w, h);
            // upper glow
            float ux = (float)(w * (0.15 + 0.18 * Math.sin(t / 5.5)));
            float uy = (float)(h * (0.12 + 0.16 * Math.cos(t / 6.5)));
            p.setShader(new android.graphics.RadialGradient(ux, uy, 0.7f * diag,
                new int[]{0x99E3A63B, 0x40E3A63B, 0x00E3A63B}, new float[]{0f, 0.45f, 1f}, android.graphics.Shader.TileMode.CLAMP));
            c.drawCircle(ux, uy, 0.7f * diag, p);
            // lower glow
            float lx = (float)(w * (0.85 + 0.16 * Math.cos(t / 7.0)));
            float ly = (float)(h * (0.80 + 0.18 * Math.sin(t / 8.0)));
            p.setShader(new android.graphics.RadialGradient(lx, ly, 0.75f * diag,
                new int[]{0x991C8A64, 0x401C8A64, 0x001C8A64}, new float[]{0f, 0.42f, 1f}, android.graphics.Shader.TileMode.CLAMP));
            c.drawCircle(lx, ly, 0.75f * diag, p);
            // sweeping gold band
            float bandY = (float)(h * (0.18 + 0.55 * (1 + Math.sin(t / 4.5)) / 2));
            // (1 + sin)/2 runs 0 to 1, so bandY swings between 0.18h and 0.73h; with h = 1000 that
            // is 180 to 730 px.
            p.setShader(new android.graphics.LinearGradient(0, bandY, w, bandY + h * 0.08f,
                new int[]{0x00F2CD83, 0x73F2CD83, 0x40E3A63B, 0x00F2CD83}, null, android.graphics.Shader.TileMode.CLAMP));
            c.drawRect(0, bandY - h * 0.06f, w, bandY + h * 0.12f, p);
            scheduleSelf(new RedrawTask(this, 1), android.os.SystemClock.uptimeMillis() + 40); // 25fps ambient cadence
        }
        @Override public void setAlpha(int a) {}
        @Override public void setColorFilter(android.graphics.ColorFilter f) {}
        /**
         * The base rectangle fills the bounds with opaque theme colours, matching OPAQUE; alpha
         * and colour filters are ignored.
         */
        @Override public int getOpacity() { return android.graphics.PixelFormat.OPAQUE; }
    }

    // Glass surface fill — gradient bg + frosted top sheen + border + periodic light sweep
    public static final class Fill extends android.graphics.drawable.Drawable {
        /**
         * cols lists top-to-bottom fill colours and r is the corner radius; a strokeW of zero or
         * less draws no border.
         */
        final int[] cols; final float r; final int stroke; final int strokeW;
        final boolean frost, shimmer;
        final long t0 = android.os.SystemClock.uptimeMillis();
        final android.graphics.Paint fp = new android.graphics.Paint(android.graphics.Paint.ANTI_ALIAS_FLAG);
        final android.graphics.Paint sp = new android.graphics.Paint(android.graphics.Paint.ANTI_ALIAS_FLAG);
        final android.graphics.Paint hp = new android.graphics.Paint(android.graphics.Paint.ANTI_ALIAS_FLAG);
        final android.graphics.Path clip = new android.graphics.Path();
        final android.graphics.RectF rf = new android.graphics.RectF();
        public Fill(int[] cols, float r, int stroke, int strokeW, boolean shimmer, boolean frost) {
            this.cols = cols; this.r = r; this.stroke = stroke; this.strokeW = strokeW;
            this.frost = frost; this.shimmer = shimmer;
        }
        @Override public void setAlpha(int a) {}
        @Override public void setColorFilter(android.graphics.ColorFilter f) {}
        @Override public int getOpacity() { return android.graphics.PixelFormat.TRANSLUCENT; }
        @Override
        public void draw(android.graphics.Canvas c) {
            android.graphics.Rect b = getBounds();
            if (b.isEmpty()) return;
            rf.set(b);
            // LinearGradient needs at least two colours, so a single colour is painted flat with
            // the shader cleared.
            fp.setShader(cols.length == 1 ? null : new android.graphics.LinearGradient(0, b.top, 0, b.bottom, cols, null, android.graphics.Shader.TileMode.CLAMP));
            if (cols.length == 1) fp.setColor(cols[0]);
            c.drawRoundRect(rf, r, r, fp);
            if (frost) { // top frosted sheen
                hp.setShader(new android.graphics.LinearGradient(b.left, b.top, b.left + b.width() * 0.6f, b.top + b.height() * 0.6f,
                    0x1FFFFFFF, 0x00FFFFFF, android.graphics.Shader.TileMode.CLAMP));
                c.drawRoundRect(rf, r, r, hp);
            }
            if (strokeW > 0) {
                sp.setStyle(android.graphics.Paint.Style.STROKE);
                sp.setStrokeWidth(strokeW); sp.setColor(stroke);
                android.graphics.RectF ir = new android.graphics.RectF(rf);
                // A stroke is centred on its path, so insetting by half its width keeps the border
                // inside the bounds.
                ir.inset(strokeW / 2f, strokeW / 2f);
                c.drawRoundRect(ir, r, r, sp);
            }
            if (shimmer) {
                long now = android.os.SystemClock.uptimeMillis();
                // The cycle is 4800 ms: t is the position within it, with the first 55% (2640 ms)
                // idle and the last 45% sweeping.
                double t = ((now - t0) % 4800) / 4800.0;
                long next;
                if (t > 0.55) { // sweep within the 55-100% window; idle before
                    double k = (t - 0.55) / 0.45; // 0→1 across the sweep
                    float band = b.width() * 0.38f;
                    float start = b.left - band;
                    // cx runs from one band width before the left edge to one past the right; at
                    // width 100 the band is 38 and cx spans left - 62 to left + 138.
                    float cx = start + (b.width() + band * 2) * (float) k;
                    clip.reset();
                    clip.addRoundRect(rf, r, r, android.graphics.Path.Direction.CW);
                    c.save();
                    c.clipPath(clip);
                    hp.setShader(new android.graphics.LinearGradient(cx, 0, cx + band, 0,
                        new int[]{0x00FFFFFF, 0x80FFFFFF, 0x00FFFFFF}, null, android.graphics.Shader.TileMode.CLAMP));
                    c.skew(-0.35f, 0); // slanted light band
                    // The skew shears x by -0.35 times y, tilting the band; widening the rect by
                    // the height leaves room for the tilt.
                    c.drawRect(cx, b.top, cx + band + b.height(), b.bottom, hp);
                    c.restore();
                    next = 33; // ~30fps while the sweep is visible
                } else {
                    // Example: at t = 0.2 the wait is 5 + 0.35 × 4800 = 1685 ms, just past the
                    // sweep start.
                    next = 5 + (long) ((0.55 - t) * 4800); // idle off-screen → wake right at sweep start
                }
                // Fills without shimmer never schedule themselves and redraw only when invalidated
                // from outside.
                scheduleSelf(new RedrawTask(this, 0), now + next);
            }
        }
    }

    private Glass() {}
}
