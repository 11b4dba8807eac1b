/*
 * Paints a widget background bitmap entirely with Canvas drawing calls. background scales the
 * widget so its longer side is 420 px and sends a shared Ctx to one private painter per
 * WidgetStyle. It may then add a right-hand card from cardRect and drawCard. Finally it copies the
 * art through a theme-shaped mask with SRC_IN, so only that outline survives, at the requested
 * alpha. Painters build from the small paint and path helpers at the bottom and keep no state
 * between calls; the only shared data are TAU and the sprite grids. Scattered stars use Random
 * with fixed seeds, so a given size always renders the same picture.
 */
package com.taldanix.app.widget

import android.graphics.Bitmap
import android.graphics.BlurMaskFilter
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RadialGradient
import android.graphics.RectF
import android.graphics.Shader
import com.taldanix.app.data.WidgetStyle
import java.util.Random
import kotlin.math.floor
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt
import kotlin.math.sin

/**
 * Draws a style-themed, fully geometric background for the home-screen widget.
 *
 * Each theme is rendered programmatically with Canvas: gradients, glows, layered
 * vector scenery, cards and the style's signature frame. Colours are hard-coded
 * per theme.
 *
 * The active theme decides everything visually; the [RightKind] decides whether a
 * card panel is drawn on the right.
 * Output is clipped to each theme's corner shape via an alpha mask.
 */
object StyleArt {

    /**
     * One full turn in radians. Multiplying t in 0..1 by TAU and a frequency gives that many sine
     * periods across the width, as in the wave loops below.
     */
    private const val TAU = 6.2831855f

    /** Render the style background for a widget of size [dims] (dp). */
    fun background(
        style: WidgetStyle,
        dims: WidgetDims,
        alpha: Int,
        right: RightKind,
        bottomRow: Boolean   // reserve a strip at the bottom for a button row
    ): Bitmap {
        // Sizes below 40 dp are raised to 40, so the scale factor stays finite and the bitmap
        // never collapses. For example, a 20×20 dp widget renders as if it were 40×40.
        val wd = dims.widthDp.coerceAtLeast(40f)
        val hd = dims.heightDp.coerceAtLeast(40f)
        val maxSide = 420f
        // k is pixels per dp, chosen so the longer side lands on 420 px. Example: 250×110 dp gives
        // k = 420/250 = 1.68, bw = 420 and bh = 184 (184.8 truncated). Every dp length in the
        // painters is multiplied by k.
        val k = maxSide / max(wd, hd)
        val bw = (wd * k).toInt().coerceAtLeast(2)
        val bh = (hd * k).toInt().coerceAtLeast(2)

        // The theme and card are painted here without a mask; a second bitmap receives the shaped
        // result below.
        val art = Bitmap.createBitmap(bw, bh, Bitmap.Config.ARGB_8888)
        val g = Ctx(Canvas(art), bw.toFloat(), bh.toFloat(), k)

        // Exactly one painter runs per style. CLASSIC reuses the NEON painter, and bottomRow
        // reaches only neon and retro.
        when (style) {
            WidgetStyle.NEON, WidgetStyle.CLASSIC -> neon(g, bottomRow)
            WidgetStyle.GLASS -> glass(g)
            WidgetStyle.MINIMAL -> minimal(g)
            WidgetStyle.CYBER -> cyber(g)
            WidgetStyle.NATURE -> nature(g)
            WidgetStyle.LIQUID -> liquid(g)
            WidgetStyle.DARK_FANTASY -> darkFantasy(g)
            WidgetStyle.RETRO -> retro(g, bottomRow)
            WidgetStyle.ELEGANT -> elegant(g)
            WidgetStyle.SPACE -> space(g)
        }
        // The card is painted after the theme so it sits on top, and before masking so its corners
        // are clipped with the rest.
        if (right != RightKind.NONE) drawCard(g, style, cardRect(g, right))

        // Shape-clip to the theme's corner shape (rounded/notched/chamfered) and apply alpha.
        val out = Bitmap.createBitmap(bw, bh, Bitmap.Config.ARGB_8888)
        val oc = Canvas(out)
        // The mask is the theme's outline filled with the default opaque black paint; only its
        // alpha matters for the copy that follows.
        oc.drawPath(maskPath(style, g), Paint(Paint.ANTI_ALIAS_FLAG))
        val mp = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            // SRC_IN keeps art pixels only where the mask is already opaque, so everything outside
            // the rounded, chamfered or notched outline becomes transparent.
            xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
            // Paint alpha scales the whole copied image, so out-of-range values are clamped first;
            // 128 gives a half-transparent widget.
            this.alpha = alpha.coerceIn(0, 255)
        }
        oc.drawBitmap(art, 0f, 0f, mp)
        // The intermediate bitmap is not needed once copied, so its pixel memory is released; only
        // out goes back to the caller.
        art.recycle()
        return out
    }

    // ---------- Geometry helpers ----------

    private class Ctx(val c: Canvas, val w: Float, val h: Float, val k: Float)

    /**
     * Corner radii match the radii the painters use for their own rims (24, 26 or 28 dp), so a
     * painted rim follows the clip edge. RETRO gets square notches two art pixels deep, e.g. 8 px
     * when the art pixel is 4 px. CYBER gets 16 dp chamfers matching its outline.
     */
    private fun maskPath(style: WidgetStyle, g: Ctx): Path = when (style) {
        WidgetStyle.MINIMAL, WidgetStyle.NATURE, WidgetStyle.DARK_FANTASY -> rrPath(0f, 0f, g.w, g.h, 24f * g.k)
        WidgetStyle.CYBER -> cutPath(0f, 0f, g.w, g.h, 16f * g.k)
        WidgetStyle.RETRO -> notchPath(g.w, g.h, retroPx(g.h) * 2f)
        WidgetStyle.SPACE -> rrPath(0f, 0f, g.w, g.h, 28f * g.k)
        else -> rrPath(0f, 0f, g.w, g.h, 26f * g.k)
    }

    /** The card panel rect on the right-hand side. */
    private fun cardRect(g: Ctx, kind: RightKind): RectF {
        // Worked at 420×184 px with k 1.68: pad is 23.52 and inner height 136.96. The left edge is
        // 23.52 + 0.60×372.96 ≈ 247.3, so the card takes the right 40% of the padded area. REMAIN
        // uses the band from 28% to 72% of the inner height (about 61.9 to 122.1 px). REMAIN_LOW
        // uses the lower 42%, and any other kind the full padded height.
        val pad = WideGeo.PAD * g.k
        val iw = g.w - 2 * pad
        val ih = g.h - 2 * pad
        val left = pad + iw * (1f - WideGeo.RIGHT_W)
        val r = RectF(left, pad, g.w - pad, pad + ih)
        return when (kind) {
            RightKind.REMAIN -> RectF(left, pad + ih * WideGeo.REMAIN_TOP, g.w - pad, pad + ih * (WideGeo.REMAIN_TOP + WideGeo.REMAIN_MID))
            RightKind.REMAIN_LOW -> RectF(left, pad + ih * WideGeo.LOW_TOP, g.w - pad, pad + ih)
            else -> r
        }
    }

    private fun drawCard(g: Ctx, style: WidgetStyle, rect: RectF) {
        val look = cardLook(style)
        // The rect is shrunk by half the stroke width, so the stroke, which is centred on the
        // outline, stays inside the requested rect.
        val inset = (look.sw * g.k) / 2f
        val r = RectF(rect.left + inset, rect.top + inset, rect.right - inset, rect.bottom - inset)
        // The corner radius is capped at half the shorter side, so a short card, such as the
        // REMAIN band on a small widget, becomes a pill instead of overlapping its own corners.
        val rad = min(look.rad * g.k, min(r.width(), r.height()) / 2f)
        g.c.drawRoundRect(r, rad, rad, fill(look.fill))
        val path = Path().apply { addRoundRect(r, rad, rad, Path.Direction.CW) }
        // Glowing looks get the blurred halo plus stroke from glow; the rest get a single plain
        // stroke. Both use the same rounded outline as the fill.
        if (look.glow) glow(g.c, path, null, look.stroke, look.sw * g.k, 4f * g.k, 0.55f)
        else g.c.drawPath(path, stroke(look.stroke, look.sw * g.k))
    }

    /** Per-theme card recipe: fill, stroke, stroke-width, radius, outer glow. */
    private fun cardLook(style: WidgetStyle): CardLook = when (style) {
        // Widths and radii are in dp and are scaled by k in drawCard. With no else branch, this
        // when has to name every style.
        WidgetStyle.NEON, WidgetStyle.CLASSIC ->
            CardLook(withA(0.25f, Color.BLACK), withA(0.30f, Color.WHITE), 1f, 16f, false)
        WidgetStyle.GLASS ->
            CardLook(withA(0.20f, Color.WHITE), withA(0.45f, Color.WHITE), 1.2f, 20f, false)
        WidgetStyle.MINIMAL ->
            CardLook(withA(0.08f, Color.WHITE), withA(0.14f, Color.WHITE), 1f, 16f, false)
        WidgetStyle.CYBER ->
            CardLook(withA(0.40f, col("#0A2A48")), col("#27B5F2"), 1.4f, 14f, true)
        WidgetStyle.NATURE ->
            CardLook(withA(0.42f, col("#0B1A12")), withA(0.30f, Color.WHITE), 1.1f, 16f, false)
        WidgetStyle.LIQUID ->
            CardLook(withA(0.42f, col("#14104E")), withA(0.38f, col("#B9A8FF")), 1.2f, 20f, false)
        WidgetStyle.DARK_FANTASY ->
            CardLook(withA(0.50f, col("#1A0E38")), withA(0.50f, col("#A78BFA")), 1.2f, 16f, false)
        WidgetStyle.ELEGANT ->
            CardLook(withA(0.55f, col("#0A0805")), col("#C9972B"), 1.4f, 16f, true)
        WidgetStyle.SPACE ->
            CardLook(withA(0.35f, col("#050A30")), col("#4A74FF"), 1.6f, 20f, true)
        WidgetStyle.RETRO ->
            CardLook(withA(0.25f, Color.BLACK), withA(0.30f, Color.WHITE), 1f, 16f, false)
    }

    /**
     * sw and rad are in dp. glow switches drawCard from a plain stroke to the halo-plus-stroke
     * pair drawn by glow.
     */
    private class CardLook(val fill: Int, val stroke: Int, val sw: Float, val rad: Float, val glow: Boolean)

    // ---------- Themes ----------

    private fun neon(g: Ctx, bottomRow: Boolean) {
        /**
         * Layers are painted back to front: gradient base, two glow discs, the wave, the atom, the
         * optional button strip, and the border last so nothing covers it.
         */
        val c = g.c; val w = g.w; val h = g.h; val k = g.k
        c.drawRect(0f, 0f, w, h, shader(lin(0f, 0f, w, h, col("#1E0B4B"), col("#0B0B30"))))
        glowDisc(g, w * 0.82f, h * 0.35f, h * 1.0f, col("#7A3DFF"), 0.40f)
        glowDisc(g, w * 0.05f, h * 1.0f, h * 0.9f, col("#FF3FC8"), 0.30f)
        // glowing wave
        val wave = Path().apply {
            moveTo(0f, h * 0.80f)
            var x = 0f
            while (x <= w) {
                val t = x / w
                // The wave sits near 74% of the height, swings ±7% over 1.3 periods and slopes up
                // by 8% from left to right. At x = 0 the sine term is sin(0.6) ≈ 0.56, so the
                // first point is near 0.78h, close to the moveTo point at 0.80h.
                val y = h * 0.74f + sin(t * TAU * 1.3f + 0.6f) * h * 0.07f - t * h * 0.08f
                lineTo(x, y); x += 5f
            }
        }
        /**
         * The wave is drawn with a horizontal gradient across the full width, with a 2.2 dp stroke
         * and a 6 dp blur at 0.7 halo alpha.
         */
        glow(c, wave, lin(0f, 0f, w, 0f, col("#FF4FD8"), col("#7A5CFF"), col("#2FD0FF")), 0, k * 2.2f, k * 6f, 0.7f)
        // atom
        atom(c, w * 0.80f, h * 0.36f, h * 0.24f, k)
        // bottom button row
        if (bottomRow) {
            // The strip height matches the 42 dp ground that retro reserves for the same flag. A
            // 1.2 dp line along its top edge separates it from the art.
            val rowH = WideGeo.BOTTOM_ROW * k
            c.drawRect(0f, h - rowH, w, h, fill(withA(0.34f, col("#0A0420"))))
            c.drawRect(0f, h - rowH, w, h - rowH + 1.2f * k, fill(withA(0.45f, col("#8A5CFF"))))
        }
        // glowing outer border
        val brad = 26f * k
        /**
         * The border is inset and its radius reduced by the same amount, so it runs parallel to
         * the 26 dp mask corners and the clip does not slice through the stroke.
         */
        val ins = 1.8f * k
        glow(c, rrPath(ins, ins, w - ins, h - ins, brad - ins),
            lin(0f, 0f, w, h, col("#FF4FD8"), col("#7A5CFF"), col("#2FB8FF")), 0, k * 3f, k * 6f, 0.75f)
    }

    private fun atom(c: Canvas, cx: Float, cy: Float, r: Float, k: Float) {
        // One diagonal gradient spans the atom's bounding square and is shared by all three
        // orbits.
        val sh = lin(cx - r, cy - r, cx + r, cy + r, col("#8FF1FF"), col("#B58CFF"))
        for (ang in intArrayOf(0, 60, 120)) {
            // Each orbit is an ellipse 2r wide and 0.72r tall, rotated about the centre by 0, 60
            // and 120 degrees to form three crossing rings.
            val p = Path().apply { addOval(RectF(cx - r, cy - r * 0.36f, cx + r, cy + r * 0.36f), Path.Direction.CW) }
            val m = Matrix(); m.setRotate(ang.toFloat(), cx, cy); p.transform(m)
            glow(c, p, sh, 0, k * 1.6f, k * 4f, 0.6f)
        }
        // A soft halo that fades to transparent at 0.3r sits under a solid core of half that
        // radius.
        c.drawCircle(cx, cy, r * 0.30f, shader(rad(cx, cy, r * 0.30f, withA(0.55f, col("#B58CFF")), withA(0f, col("#B58CFF")))))
        c.drawCircle(cx, cy, r * 0.15f, shader(rad(cx, cy, r * 0.15f, Color.WHITE, col("#8A5CFF"))))
    }

    /**
     * Painted back to front: base gradient, three glow discs, a left shade fading out at 70% of
     * the width, and two spheres lit from the upper left. A sheen over the upper 60% and the rim
     * come last.
     */
    private fun glass(g: Ctx) {
        val c = g.c; val w = g.w; val h = g.h; val k = g.k
        // dusty-mauve base
        c.drawRect(0f, 0f, w, h, shader(lin(0f, 0f, w, h, col("#8E7DAB"), col("#B79FC8"), col("#6D5A8C"))))
        glowDisc(g, w * 0.25f, h * 0.25f, h * 0.75f, Color.WHITE, 0.26f)
        glowDisc(g, w * 0.60f, h * 0.90f, h * 0.85f, col("#F3D5FF"), 0.24f)
        glowDisc(g, w * 0.92f, h * 0.60f, h * 0.70f, Color.WHITE, 0.18f)
        c.drawRect(0f, 0f, w * 0.7f, h, shader(lin(0f, 0f, w * 0.7f, 0f, withA(0.32f, col("#241040")), withA(0f, col("#241040")))))
        // large sphere
        val pcx = w * 0.80f; val pcy = h * 0.26f; val pr = h * 0.30f
        // The gradient centre is offset up-left by 0.3 of the radius and spans 1.3 radii. The
        // highlight therefore sits upper-left and the colour shifts towards the lower-right rim.
        c.drawCircle(pcx, pcy, pr, shader(rad(pcx - pr * 0.3f, pcy - pr * 0.3f, pr * 1.3f, withA(0.5f, Color.WHITE), withA(0.1f, col("#8A7CFF")))))
        c.drawCircle(pcx, pcy, pr, stroke(withA(0.55f, Color.WHITE), k * 1.4f))
        // small sphere
        val bx = w * 0.745f; val by = h * 0.42f; val br = h * 0.12f
        c.drawCircle(bx, by, br, shader(rad(bx - br * 0.3f, by - br * 0.3f, br * 1.3f, withA(0.55f, Color.WHITE), withA(0.12f, col("#8A7CFF")))))
        c.drawCircle(bx, by, br, stroke(withA(0.5f, Color.WHITE), k * 1.2f))
        // top sheen + rim
        c.drawRect(0f, 0f, w, h * 0.6f, shader(lin(0f, 0f, 0f, h * 0.6f, withA(0.26f, Color.WHITE), withA(0f, Color.WHITE))))
        val ins = 1.0f * k
        // The rim is inset 1 dp with its radius reduced to match, following the 26 dp mask
        // corners.
        c.drawPath(rrPath(ins, ins, w - ins, h - ins, 26f * k - ins), stroke(withA(0.5f, Color.WHITE), k * 1.6f))
    }

    /**
     * Draws a dark vertical gradient, a faint rim, a divider at 62% of the width and a calendar
     * glyph near the top-right. The glyph is sized in dp and keeps its size, while the divider
     * follows the widget width.
     */
    private fun minimal(g: Ctx) {
        val c = g.c; val w = g.w; val h = g.h; val k = g.k
        c.drawRect(0f, 0f, w, h, shader(lin(0f, 0f, 0f, h, col("#16161C"), col("#0A0A0E"))))
        val ins = 0.8f * k
        c.drawPath(rrPath(ins, ins, w - ins, h - ins, 24f * k - ins), stroke(withA(0.12f, Color.WHITE), k * 1.2f))
        val dx = w * 0.62f
        c.drawLine(dx, h * 0.16f, dx, h * 0.84f, stroke(withA(0.10f, Color.WHITE), k * 1f))
        // calendar icon
        val cx = w - 28f * k; val cy = h * 0.23f; val s = 8.5f * k
        val ic = withA(0.85f, col("#C4B5FD"))
        // The box is 2s wide and 1.9s tall. Two peg lines cross its top edge, 2 dp above and below
        // it.
        val box = RectF(cx - s, cy - s * 0.90f, cx + s, cy + s)
        c.drawRoundRect(box, k * 2.6f, k * 2.6f, stroke(ic, k * 1.4f))
        c.drawLine(box.left, cy - s * 0.35f, box.right, cy - s * 0.35f, stroke(ic, k * 1.2f))
        c.drawLine(cx - s * 0.5f, box.top - k * 2f, cx - s * 0.5f, box.top + k * 2f, stroke(ic, k * 1.4f))
        c.drawLine(cx + s * 0.5f, box.top - k * 2f, cx + s * 0.5f, box.top + k * 2f, stroke(ic, k * 1.4f))
        // Two rows of three dots at 0.55s spacing, centred on cx, form the date grid below the
        // header line.
        for (row in 0 until 2) for (col2 in 0 until 3) {
            c.drawCircle(cx - s * 0.55f + col2 * s * 0.55f, cy + s * 0.05f + row * s * 0.5f, 0.95f * k, fill(ic))
        }
    }

    /**
     * Layers: base gradient, a dark slanted band over the left half, a glow on the right, the
     * chamfered outline, then solid accents along the edges.
     */
    private fun cyber(g: Ctx) {
        val c = g.c; val w = g.w; val h = g.h; val k = g.k
        c.drawRect(0f, 0f, w, h, shader(lin(0f, 0f, w, h, col("#07131F"), col("#091B30"))))
        // faint diagonal band
        val band = Path().apply { moveTo(w * 0.30f, 0f); lineTo(w * 0.62f, 0f); lineTo(w * 0.40f, h); lineTo(w * 0.08f, h); close() }
        c.drawPath(band, fill(withA(0.45f, col("#02060D"))))
        // right glow
        glowDisc(g, w * 0.92f, h * 0.50f, h * 0.9f, col("#0AA7FF"), 0.20f)
        // chamfered glowing outline (16dp cuts)
        val cut = 16f * k
        val ins = 1.5f * k
        // The outline uses cutPath with the same 16 dp cut as the mask, inset 1.5 dp so the stroke
        // lies just inside the chamfered clip.
        glow(c, cutPath(ins, ins, w - ins, h - ins, cut), null, col("#1FC2FF"), k * 2.4f, k * 5f, 0.6f)
        // accent tab at the top-left
        val accent = col("#1FC2FF")
        c.drawRect(w * 0.07f, 0f, w * 0.25f, 3.2f * k, fill(accent))
        // slanted ticks at top-right
        for (i in 0 until 3) {
            // Three parallelograms, each 13 dp wide and 7 dp tall, start 11 dp apart from 78% of
            // the width.
            val x0 = w * 0.78f + i * 11f * k
            val p = Path().apply { moveTo(x0 + 5f * k, 0f); lineTo(x0 + 13f * k, 0f); lineTo(x0 + 8f * k, 7f * k); lineTo(x0, 7f * k); close() }
            c.drawPath(p, fill(withA(0.95f, accent)))
        }
        // accent bars at the bottom corners, starting past the cuts
        val bv = stroke(accent, 4.5f * k, Paint.Cap.BUTT)
        // Bars run along the bottom edge and up both sides to 64% of the height. BUTT caps keep
        // the ends square, so the bars start exactly where the 16 dp cut ends.
        c.drawLine(cut, h - 2.3f * k, w * 0.30f, h - 2.3f * k, bv)
        c.drawLine(2.3f * k, h - cut, 2.3f * k, h * 0.64f, bv)
        c.drawLine(w * 0.70f, h - 2.3f * k, w - cut, h - 2.3f * k, bv)
        c.drawLine(w - 2.3f * k, h - cut, w - 2.3f * k, h * 0.64f, bv)
    }

    /**
     * Painted back to front: sky, a ridge of peaks with two snow caps, rolling hills, a dark
     * foreground strip, pines at both sides, two darkening overlays and a faint rim.
     */
    private fun nature(g: Ctx) {
        val c = g.c; val w = g.w; val h = g.h; val k = g.k
        // sky
        c.drawRect(0f, 0f, w, h, shader(lin(0f, 0f, 0f, h * 0.75f, col("#86A6C0"), col("#E4EDEE"))))
        // distant peaks
        val sn = withA(0.93f, Color.WHITE)
        // The ridge peaks at 46% of the width, 14% down. The path then closes along the bottom, so
        // it fills everything below the ridge.
        val peaks = Path().apply {
            moveTo(0f, h * 0.72f); lineTo(w * 0.16f, h * 0.46f); lineTo(w * 0.28f, h * 0.54f)
            lineTo(w * 0.46f, h * 0.14f); lineTo(w * 0.58f, h * 0.40f); lineTo(w * 0.68f, h * 0.30f)
            lineTo(w * 0.86f, h * 0.56f); lineTo(w, h * 0.48f); lineTo(w, h); lineTo(0f, h); close()
        }
        c.drawPath(peaks, shader(lin(0f, h * 0.10f, 0f, h * 0.9f, col("#8DA2B4"), col("#4A6572"))))
        // peak snow caps
        val cap1 = Path().apply { moveTo(w * 0.46f, h * 0.14f); lineTo(w * 0.505f, h * 0.30f); lineTo(w * 0.48f, h * 0.27f); lineTo(w * 0.46f, h * 0.33f); lineTo(w * 0.435f, h * 0.27f); lineTo(w * 0.41f, h * 0.30f); close() }
        c.drawPath(cap1, fill(sn))
        val cap2 = Path().apply { moveTo(w * 0.68f, h * 0.30f); lineTo(w * 0.705f, h * 0.38f); lineTo(w * 0.68f, h * 0.36f); lineTo(w * 0.655f, h * 0.38f); close() }
        c.drawPath(cap2, fill(withA(0.9f, Color.WHITE)))
        // mid hills
        val hills = Path().apply {
            moveTo(0f, h); var x = 0f
            // The loop runs to w + 4 so the sampled edge reaches past the right border before the
            // path drops. The hills swing ±4% around 68% of the height over 1.5 periods.
            while (x <= w + 4) { val t = x / w; lineTo(x, h * 0.68f + sin(t * TAU * 1.5f + 0.4f) * h * 0.04f); x += 4f }
            lineTo(w, h); close()
        }
        c.drawPath(hills, shader(lin(0f, h * 0.60f, 0f, h, col("#3F6B4F"), col("#17331F"))))
        // dark foreground
        c.drawRect(0f, h * 0.84f, w, h, shader(lin(0f, h * 0.84f, 0f, h, col("#1B3A25"), col("#0B1C12"))))
        // pine silhouettes
        fun pine(x: Float, baseY: Float, hgt: Float, color: Int) {
            val p = fill(color)
            val wdt = hgt * 0.46f
            // Four overlapping triangles, each 0.42·hgt tall. Each tier starts 0.17·hgt lower and
            // widens from 0.5875 to 1.0 of wdt. For hgt 100, the tops are at baseY −100, −83, −66
            // and −49, with widths 27.0, 33.4, 39.7 and 46. The trunk is 0.1·wdt wide and spans
            // the bottom 12%.
            for (i in 0 until 4) {
                val top = baseY - hgt + (hgt * 0.68f) * (i / 4f)
                val lw = wdt * (0.45f + 0.55f * (i + 1) / 4f)
                val lh = hgt * 0.42f
                val t = Path().apply { moveTo(x, top); lineTo(x + lw / 2, top + lh); lineTo(x - lw / 2, top + lh); close() }
                c.drawPath(t, p)
            }
            c.drawRect(x - wdt * 0.05f, baseY - hgt * 0.12f, x + wdt * 0.05f, baseY, p)
        }
        val dark = col("#0F2A1A"); val light = col("#183B26")
        // Dark and light pines alternate so neighbouring trees stay distinct. The tree at 99% of
        // the width is cut by the right edge.
        pine(w * 0.70f, h * 0.98f, h * 0.55f, light); pine(w * 0.78f, h * 1.0f, h * 0.80f, dark)
        pine(w * 0.86f, h * 0.98f, h * 0.62f, light); pine(w * 0.93f, h * 1.0f, h * 0.88f, dark)
        pine(w * 0.99f, h * 0.98f, h * 0.60f, light); pine(w * 0.04f, h * 1.0f, h * 0.55f, dark)
        pine(w * 0.11f, h * 0.99f, h * 0.42f, light)
        // darkening overlays: left→right and towards the bottom
        c.drawRect(0f, 0f, w, h, shader(lin(0f, 0f, w * 0.66f, 0f, withA(0.58f, Color.BLACK), withA(0f, Color.BLACK))))
        c.drawRect(0f, h * 0.5f, w, h, shader(lin(0f, h * 0.5f, 0f, h, withA(0f, Color.BLACK), withA(0.4f, Color.BLACK))))
        // border
        val ins = 0.8f * k
        c.drawPath(rrPath(ins, ins, w - ins, h - ins, 24f * k - ins), stroke(withA(0.28f, Color.WHITE), k * 1.2f))
    }

    private fun liquid(g: Ctx) {
        val c = g.c; val w = g.w; val h = g.h; val k = g.k
        // Painted back to front: diagonal base, a planet partly off the top-right, one top band
        // and two bottom bands, a highlight line, then the rim.
        c.drawRect(0f, 0f, w, h, shader(lin(0f, 0f, w, h, col("#5A1FD8"), col("#2A4BE6"))))
        // planet top-right
        val pcx = w * 0.90f; val pcy = h * 0.14f; val pr = h * 0.34f
        c.drawCircle(pcx, pcy, pr, shader(rad(pcx - pr * 0.3f, pcy - pr * 0.3f, pr * 1.3f, withA(0.85f, col("#3A2BC0")), withA(0.95f, col("#120E50")))))
        // wave bands
        fun wave(yBase: Float, amp: Float, freq: Float, phase: Float, up: Boolean, sh: Shader) {
            // A band is filled between its sine edge and the top edge (up = true) or the bottom
            // edge. The two bottom calls therefore stack, with the later, lower band over the
            // earlier one.
            val p = Path().apply {
                moveTo(0f, if (up) 0f else h)
                var x = 0f
                while (x <= w + 4) {
                    val t = x / w
                    lineTo(x, yBase + sin(t * TAU * freq + phase) * amp)
                    x += 4f
                }
                lineTo(w, if (up) 0f else h); close()
            }
            c.drawPath(p, shader(sh))
        }
        wave(h * 0.24f, h * 0.08f, 1.0f, 1.0f, true,
            lin(0f, 0f, w, 0f, withA(0.55f, col("#FF7AE0")), withA(0.18f, col("#7A5CFF"))))
        wave(h * 0.62f, h * 0.10f, 1.2f, 0.5f, false,
            lin(0f, 0f, w, 0f, withA(0.88f, col("#FF3FC8")), withA(0.50f, col("#8B3DFF"))))
        wave(h * 0.78f, h * 0.07f, 1.6f, 2.2f, false,
            lin(0f, 0f, w, 0f, withA(0.80f, col("#2FA8FF")), withA(0.65f, col("#5B3DFF"))))
        // highlight curve
        val hl = Path().apply { var x = 0f; moveTo(0f, h * 0.62f); while (x <= w) { val t = x / w; lineTo(x, h * 0.62f + sin(t * TAU * 1.2f + 0.5f) * h * 0.10f); x += 4f } }
        // The highlight uses the middle band's base, amplitude, frequency and phase (0.62h, 0.10h,
        // 1.2, 0.5), so it traces that band's upper edge.
        c.drawPath(hl, stroke(withA(0.30f, Color.WHITE), k * 1.4f))
        // glossy border
        val ins = 1.0f * k
        c.drawPath(rrPath(ins, ins, w - ins, h - ins, 26f * k - ins), stroke(withA(0.38f, Color.WHITE), k * 1.6f))
    }

    private fun darkFantasy(g: Ctx) {
        val c = g.c; val w = g.w; val h = g.h; val k = g.k
        c.drawRect(0f, 0f, w, h, shader(lin(0f, 0f, 0f, h, col("#120C2A"), col("#2B1454"))))
        // stars
        val rnd = Random(7)
        repeat(22) {
            val sx = rnd.nextFloat() * w; val sy = rnd.nextFloat() * h * 0.6f
            c.drawCircle(sx, sy, (0.5f + rnd.nextFloat() * 0.9f) * k,
                fill(withA(0.35f + rnd.nextFloat() * 0.5f, Color.WHITE)))
        }
        // moon + craters
        val mx = w * 0.56f; val my = h * 0.28f; val mr = h * 0.22f
        // The halo radius is 2.4 times the moon's, so the glow spreads well beyond the disc.
        glowDisc(g, mx, my, mr * 2.4f, col("#9A7BFF"), 0.38f)
        c.drawCircle(mx, my, mr, shader(rad(mx - mr * 0.3f, my - mr * 0.3f, mr * 1.5f, col("#EFE6FF"), col("#8A6FD0"))))
        c.drawCircle(mx - mr * 0.30f, my + mr * 0.20f, mr * 0.20f, fill(withA(0.18f, col("#4B2C8A"))))
        c.drawCircle(mx + mr * 0.35f, my - mr * 0.25f, mr * 0.14f, fill(withA(0.16f, col("#4B2C8A"))))
        c.drawCircle(mx + mr * 0.10f, my + mr * 0.50f, mr * 0.10f, fill(withA(0.14f, col("#4B2C8A"))))
        val sil = fill(col("#0B0716"))
        // distant castle
        val cb = h * 0.60f
        c.drawRect(w * 0.64f, cb, w * 0.80f, h, sil)
        // Each pair holds a tower's left and right edges as width fractions. The top heights below
        // are chosen by exact match on the left fraction, and 0.745 falls through to the last
        // case.
        val towers = arrayOf(0.62f to 0.665f, 0.69f to 0.725f, 0.745f to 0.80f)
        for ((a, b) in towers) {
            val x0 = w * a; val x1 = w * b
            val top = h * (if (a == 0.62f) 0.42f else if (a == 0.69f) 0.30f else 0.46f)
            c.drawRect(x0, top, x1, h, sil)
            // Each roof triangle overhangs the tower by 1.5 dp on each side and rises 1.5 times
            // the tower width.
            val roof = Path().apply { moveTo(x0 - k * 1.5f, top); lineTo(x1 + k * 1.5f, top); lineTo((x0 + x1) / 2, top - (x1 - x0) * 1.5f); close() }
            c.drawPath(roof, sil)
        }
        // a few window lights
        val wl = fill(withA(0.9f, col("#FFD27A")))
        c.drawRect(w * 0.70f, h * 0.42f, w * 0.71f, h * 0.48f, wl)
        c.drawRect(w * 0.76f, h * 0.60f, w * 0.77f, h * 0.66f, wl)
        c.drawRect(w * 0.665f, h * 0.70f, w * 0.675f, h * 0.76f, wl)
        // pine forest
        val forest = col("#0A0614")
        // xs and hs are read with the same index, so they must have equal length. Each pair gives
        // one pine's centre and height as fractions of the canvas.
        val xs = floatArrayOf(0.03f, 0.09f, 0.16f, 0.23f, 0.31f, 0.40f, 0.47f)
        val hs = floatArrayOf(0.62f, 0.50f, 0.72f, 0.46f, 0.60f, 0.42f, 0.52f)
        for (i in xs.indices) {
            val px = w * xs[i]
            val hgt = h * hs[i]
            // pine: four stacked triangles plus a trunk
            val p = fill(forest)
            val wdt = hgt * 0.46f
            // Bases sit 2% below the bottom edge, so trunks are partly hidden. The tiers use the
            // same proportions as the pine helper in nature.
            val baseY = h * 1.02f
            for (j in 0 until 4) {
                val top = baseY - hgt + (hgt * 0.68f) * (j / 4f)
                val lw = wdt * (0.45f + 0.55f * (j + 1) / 4f)
                val lh = hgt * 0.42f
                val t = Path().apply { moveTo(px, top); lineTo(px + lw / 2, top + lh); lineTo(px - lw / 2, top + lh); close() }
                c.drawPath(t, p)
            }
            c.drawRect(px - wdt * 0.05f, baseY - hgt * 0.12f, px + wdt * 0.05f, baseY, p)
        }
        // ground haze
        c.drawRect(0f, h * 0.93f, w, h, shader(lin(0f, h * 0.93f, 0f, h, withA(0f, col("#0A0614")), col("#0A0614"))))
        // violet lilac border
        val ins = 0.8f * k
        // The rim is inset 0.8 dp with its radius reduced to match the 24 dp mask corners.
        c.drawPath(rrPath(ins, ins, w - ins, h - ins, 24f * k - ins), stroke(withA(0.5f, col("#A78BFA")), k * 1.4f))
    }

    private fun retro(g: Ctx, bottomRow: Boolean) {
        val c = g.c; val w = g.w; val h = g.h; val k = g.k
        val p = retroPx(h) // one art pixel, bounded
        // gradient sky rendered in bands
        val bandH = p * 3f
        // Bands are three art pixels tall, and their colour steps between the two stops over h /
        // bandH steps. Example: h 184 and p 4 give bandH 12 and bands ≈ 15.33. Sixteen bands are
        // drawn with t from 0 to about 0.98; the last one overruns the bitmap and is clipped.
        // coerceIn guards the case where i passes bands.
        val bands = max(1f, h / bandH)
        var y = 0f; var i = 0
        while (y < h) {
            val t = (i / bands).coerceIn(0f, 1f)
            c.drawRect(0f, y, w, y + bandH, flat(mix(col("#0C2260"), col("#070E2C"), t)))
            y += bandH; i++
        }
        // pixel stars
        val rnd = Random(11)
        repeat(14) {
            // Positions are floored to whole art pixels so the stars line up with the pixel grid;
            // all of them fall in the upper half.
            val sx = floor(rnd.nextFloat() * w / p) * p
            val sy = floor(rnd.nextFloat() * h * 0.5f / p) * p
            c.drawRect(sx, sy, sx + p, sy + p, flat(withA(0.8f, Color.WHITE)))
        }
        // pixel clouds + cat
        val pal: Map<Char, Int> = mapOf(
            'D' to col("#3A2412"), 'O' to col("#E39A3D"), 'S' to col("#B86F22"),
            'W' to col("#F8E6B8"), 'E' to col("#1B1B1B"), 'P' to col("#F28B9B"),
            'L' to col("#8FC3FF"), 'X' to col("#3F86F0"),
        )
        // Clouds are snapped to the art-pixel grid with one p-sized square per cell, so each CLOUD
        // is 12p wide and 5p tall.
        sprite(c, CLOUD, snap(w * 0.42f, p), snap(h * 0.10f, p), p, pal)
        sprite(c, CLOUD, snap(w * 0.60f, p), snap(h * 0.34f, p), p, pal)
        // retro ground
        val groundH = if (bottomRow) WideGeo.BOTTOM_ROW * k else p * 4f
        c.drawRect(0f, h - groundH, w, h, flat(col("#150C2B")))
        c.drawRect(0f, h - groundH, w, h - groundH + p, flat(col("#D2453B")))
        // cat on the ground at the right
        val cs = max(2f, floor(min(h * 0.46f / 14f, w * 0.30f / 16f)))
        val catX = snap(w - 16f * cs - 12f * k, cs)
        // The cat's bottom row rests on the ground top, and max(0, …) stops it from starting above
        // the bitmap. Snapping floors, so the cat moves up rather than down: with a 42 dp ground
        // at k 1.68, 29.44 becomes 24.
        val catY = h - groundH - 14f * cs
        sprite(c, CAT, catX, snap(max(0f, catY), cs), cs, pal)
        // hearts along the top
        val hc = max(2f, floor(p * 0.8f))
        val heartPal: Map<Char, Int> = mapOf('X' to col("#FF3B4E"))
        for (n in 0 until 3) {
            // Hearts are 9 cells apart, leaving two empty cells between them. The last ends one
            // slot plus 12 dp before the right edge. For n = 0 at 420 px, hx = 420 − 20.16 − 81 =
            // 318.84, snapped to 318.
            val hx = w - 12f * k - (3 - n) * (hc * 9f)
            sprite(c, HEART, snap(hx, hc), snap(9f * k, hc), hc, heartPal)
        }
        // pixel border + dashes
        val b = flat(col("#38C8FF"))
        // The border is one art pixel thick on every side and lies inside the two-pixel corner
        // notches that maskPath cuts for RETRO.
        c.drawRect(0f, 0f, w, p, b); c.drawRect(0f, h - p, w, h, b)
        c.drawRect(0f, 0f, p, h, b); c.drawRect(w - p, 0f, w, h, b)
        val dash = flat(withA(0.9f, Color.WHITE))
        var dx = 4f * p
        // Dashes are two art pixels long, every eight pixels, starting four pixels in on the top
        // and bottom edges. At p 4 the first is at x 16, and the loop stops once x reaches w − 24.
        while (dx < w - 6f * p) { c.drawRect(dx, 0f, dx + p * 2, p, dash); c.drawRect(dx, h - p, dx + p * 2, h, dash); dx += 8f * p }
    }

    /**
     * One retro art pixel is the height divided by 38, floored and never below 2. At h 184 that is
     * 4 px; at h 60 the floor gives 1, which is raised to 2.
     */
    private fun retroPx(h: Float) = max(2f, floor(h / 38f))

    /**
     * Rounds v down to a multiple of unit; for v 303.84 and unit 6 it gives 300.
     */
    private fun snap(v: Float, unit: Float) = floor(v / unit) * unit

    /**
     * Each character becomes a cs×cs square at column i, row j. Characters missing from pal, such
     * as '.', are skipped, so a sprite can use a palette that covers only some of its letters. The
     * Paint has no anti-aliasing, which keeps cell edges hard.
     */
    private fun sprite(c: Canvas, rows: Array<String>, x: Float, y: Float, cs: Float, pal: Map<Char, Int>) {
        val paint = Paint()
        for (j in rows.indices) {
            val row = rows[j]
            for (i in row.indices) {
                val ch = row[i]
                val color = pal[ch] ?: continue
                paint.color = color
                c.drawRect(x + i * cs, y + j * cs, x + (i + 1) * cs, y + (j + 1) * cs, paint)
            }
        }
    }

    private fun elegant(g: Ctx) {
        val c = g.c; val w = g.w; val h = g.h; val k = g.k
        c.drawRect(0f, 0f, w, h, shader(lin(0f, 0f, w, h, col("#0C0A07"), col("#1C1508"), col("#0A0805"))))
        glowDisc(g, w * 0.78f, h * 0.30f, h * 1.0f, col("#C9972B"), 0.30f)
        // 3 gold flowing curves
        val gold = lin(0f, h, w, 0f, col("#6B4A12"), col("#F6D77A"), col("#B8801F"))
        // The three cubic curves share the end x at 1.02w, but their start and control points
        // shift right by 4% of the width each. Stroke width drops from 3.4 to 2.4 to 1.4 dp, and
        // the end y moves from 0.10h down to 0.148h.
        for ((n, off) in floatArrayOf(0f, 0.04f, 0.08f).withIndex()) {
            val p = Path().apply {
                moveTo(w * (0.30f + off), h * 1.05f)
                cubicTo(w * (0.50f + off), h * 0.85f, w * (0.62f + off), h * 0.05f, w * 1.02f, h * (0.10f + 0.6f * off))
            }
            glow(c, p, gold, 0, (3.4f - n) * k, k * 5f, 0.50f)
        }
        // crown
        val cx = w * 0.56f; val cy = h * 0.13f; val cw = 24f * k; val ch = 15f * k
        // The outline has square base corners, two side points at 30% of the height, two dips at
        // 62% and the peak at cy. The three dots sit 1.2 dp above the side points and the peak.
        val crown = Path().apply {
            moveTo(cx - cw / 2, cy + ch); lineTo(cx - cw / 2, cy + ch * 0.30f); lineTo(cx - cw * 0.25f, cy + ch * 0.62f)
            lineTo(cx, cy); lineTo(cx + cw * 0.25f, cy + ch * 0.62f); lineTo(cx + cw / 2, cy + ch * 0.30f)
            lineTo(cx + cw / 2, cy + ch); close()
        }
        c.drawPath(crown, shader(lin(cx - cw / 2, cy, cx + cw / 2, cy + ch, col("#F9E39A"), col("#B8801F"))))
        val dot = fill(col("#F9E39A"))
        c.drawCircle(cx - cw / 2, cy + ch * 0.30f - k * 1.2f, 1.7f * k, dot)
        c.drawCircle(cx, cy - k * 1.2f, 1.9f * k, dot)
        c.drawCircle(cx + cw / 2, cy + ch * 0.30f - k * 1.2f, 1.7f * k, dot)
        // gold border
        val brad = 26f * k
        val ins = 1.4f * k
        glow(c, rrPath(ins, ins, w - ins, h - ins, brad - ins),
            lin(0f, 0f, w, h, col("#F6D77A"), col("#A87A1D"), col("#F6D77A")), 0, k * 2f, k * 4f, 0.55f)
    }

    private fun space(g: Ctx) {
        val c = g.c; val w = g.w; val h = g.h; val k = g.k
        c.drawRect(0f, 0f, w, h, shader(lin(0f, 0f, w, h, col("#0A0A33"), col("#1B0F55"), col("#0A1448"))))
        glowDisc(g, w * 0.20f, h * 0.95f, h * 0.95f, col("#5B2BFF"), 0.38f)
        glowDisc(g, w * 0.88f, h * 0.20f, h * 0.85f, col("#2F7BFF"), 0.36f)
        // stars
        val rnd = Random(5)
        // The fixed seed 5 gives the same 46 stars on every render, spread over the full height,
        // unlike the upper-60% stars in darkFantasy.
        repeat(46) {
            val sx = rnd.nextFloat() * w; val sy = rnd.nextFloat() * h
            c.drawCircle(sx, sy, (0.5f + rnd.nextFloat() * 1.1f) * k,
                fill(withA(0.35f + rnd.nextFloat() * 0.65f, Color.WHITE)))
        }
        // planet
        val cx = w * 0.46f; val cy = h * 0.52f; val r = h * 0.30f
        // back orbit ring
        val ringRect = RectF(cx - r * 1.95f, cy - r * 0.55f, cx + r * 1.95f, cy + r * 0.55f)
        // One paint, a 3.4 dp stroke with a horizontal gradient spanning about 4r across the
        // planet, draws both halves of the ring. Its colour is opaque, since the paint's alpha
        // scales the gradient.
        val ring = stroke(Color.WHITE, k * 3.4f).apply {
            shader = lin(cx - r * 2f, 0f, cx + r * 2f, 0f, col("#FF8A7A"), col("#C65CFF"), col("#6F5CFF"))
        }
        // The ring ellipse is 3.9r by 1.1r, tilted 20° anticlockwise about the planet centre. The
        // arc from 180° sweeps clockwise over the upper half and is drawn before the planet, so
        // the disc hides its middle. save and restore confine the rotation to the arc.
        c.save(); c.rotate(-20f, cx, cy)
        c.drawArc(ringRect, 180f, 180f, false, ring)     // back half
        c.restore()
        c.drawCircle(cx, cy, r, shader(rad(cx - r * 0.35f, cy - r * 0.35f, r * 1.6f, col("#6FA0E8"), col("#140A40"))))
        c.drawCircle(cx, cy, r, stroke(withA(0.25f, col("#9FC0FF")), k * 1.2f))
        // front orbit ring
        c.save(); c.rotate(-20f, cx, cy)
        // The lower half, from 0° to 180°, is drawn after the planet so it crosses in front. Both
        // halves use the same rotation so the ring ends meet.
        c.drawArc(ringRect, 0f, 180f, false, ring)       // front half
        c.restore()
        // crisp glowing border
        val ins = 1.5f * k
        glow(c, rrPath(ins, ins, w - ins, h - ins, 28f * k - ins),
            lin(0f, 0f, w, h, col("#2F5BFF"), col("#9B5CFF"), col("#2F9BFF")), 0, k * 2.6f, k * 6f, 0.75f)
    }

    // ---------- Retro pixel sprites ('.' = transparent) ----------

    private val CAT = arrayOf(
        "..DD........DD..", ".DOOD......DOOD.", ".DOOODDDDDDOOOD.", "DOOOOOOOOOOOOOOD",
        "DOOOSOOSSOOSOOOD", "DOOOOOOOOOOOOOOD", "DOEEOOOOOOOOEEOD", "DOEEOOOOOOOOEEOD",
        "DOOOOOOPPOOOOOOD", "DOOWWWWOOWWWWOOD", ".DOOWWWWWWWWOOD.", "..DOOOOOOOOOOD..",
        "..DOWWOOOOWWOD..", "..DDDDDDDDDDDD..",
    )

    /**
     * 12 columns by 5 rows; L and X take their two colours from the retro palette.
     */
    private val CLOUD = arrayOf(
        "....LLLL....", "..LLLLLLLL..", ".XXXXXXXXXX.", "XXXXXXXXXXXX", ".XXXXXXXXXX.",
    )

    /**
     * 7 columns by 6 rows; only X is coloured, using heartPal.
     */
    private val HEART = arrayOf(
        ".XX.XX.", "XXXXXXX", "XXXXXXX", ".XXXXX.", "..XXX..", "...X...",
    )

    // ---------- Color / path primitives ----------

    private fun col(s: String): Int = Color.parseColor(s)

    /**
     * Keeps the RGB and replaces the alpha with a, clamped to 0..1, scaled to 0..255 and rounded.
     * 0.25 gives 64, and any alpha already in c is dropped.
     */
    private fun withA(a: Float, c: Int): Int =
        Color.argb((a.coerceIn(0f, 1f) * 255).roundToInt(), Color.red(c), Color.green(c), Color.blue(c))

    /**
     * Blends each RGB channel linearly and returns a fully opaque colour. t is clamped, so t 0.5
     * between channel values 12 and 7 gives 9.5, rounded to 10.
     */
    private fun mix(a: Int, b: Int, t: Float): Int {
        val u = t.coerceIn(0f, 1f)
        return Color.rgb(
            (Color.red(a) + (Color.red(b) - Color.red(a)) * u).roundToInt(),
            (Color.green(a) + (Color.green(b) - Color.green(a)) * u).roundToInt(),
            (Color.blue(a) + (Color.blue(b) - Color.blue(a)) * u).roundToInt(),
        )
    }

    /**
     * With no positions passed, the colours are spread evenly, and CLAMP holds the end colours
     * beyond the line. Every call here passes two or three colours.
     */
    private fun lin(x0: Float, y0: Float, x1: Float, y1: Float, vararg cols: Int): Shader =
        LinearGradient(x0, y0, x1, y1, cols, null, Shader.TileMode.CLAMP)

    /**
     * The radius is raised to at least 1 because RadialGradient rejects a radius of zero or less,
     * which a tiny size could produce.
     */
    private fun rad(cx: Float, cy: Float, r: Float, inner: Int, outer: Int): Shader =
        RadialGradient(cx, cy, max(r, 1f), inner, outer, Shader.TileMode.CLAMP)

    private fun fill(color: Int): Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL; this.color = color
    }

    private fun flat(color: Int): Paint = Paint().apply { // no anti-aliasing, for crisp pixels
        style = Paint.Style.FILL; this.color = color
    }

    private fun shader(sh: Shader): Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL; this.shader = sh
    }

    /**
     * Caps and joins default to ROUND; cyber passes BUTT for its square-ended bars.
     */
    private fun stroke(color: Int, width: Float, cap: Paint.Cap = Paint.Cap.ROUND): Paint =
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.STROKE; strokeWidth = width; strokeCap = cap; strokeJoin = Paint.Join.ROUND
            this.color = color
        }

    /**
     * A radial gradient from the colour at alpha a in the centre to fully transparent at r gives a
     * soft light with no visible edge.
     */
    private fun glowDisc(g: Ctx, cx: Float, cy: Float, r: Float, color: Int, a: Float) {
        g.c.drawCircle(cx, cy, r, shader(rad(cx, cy, r, withA(a, color), withA(0f, color))))
    }

    /** Wide blurred halo under a crisp stroke, for a neon glow. */
    private fun glow(c: Canvas, path: Path, shader: Shader?, color: Int, width: Float, blur: Float, glowAlpha: Float) {
        // The halo is 2.2 times the stroke width and is drawn first at glowAlpha, blurred by blur
        // px. blur is kept at least 1 because BlurMaskFilter needs a positive radius. A glowAlpha
        // of 0.75 gives 191 after truncation.
        val gp = stroke(color, width * 2.2f).apply {
            if (shader != null) this.shader = shader
            this.alpha = (glowAlpha.coerceIn(0f, 1f) * 255).toInt()
            maskFilter = BlurMaskFilter(max(blur, 1f), BlurMaskFilter.Blur.NORMAL)
        }
        c.drawPath(path, gp)
        // The second pass uses the plain width with no blur and is drawn over the halo; when a
        // shader is given, it is set on both passes, and this one is made opaque, since the
        // paint's alpha scales the shader and callers with a shader pass colour 0.
        val sp = stroke(color, width).apply { if (shader != null) { this.shader = shader; alpha = 255 } }
        c.drawPath(path, sp)
    }

    /**
     * Both corner radii are clamped to half the shorter side and to no less than 0. A radius
     * reduced by an inset, or larger than a small rect allows, still yields a valid rounded rect.
     */
    private fun rrPath(l: Float, t: Float, r: Float, b: Float, rad: Float): Path =
        Path().apply { addRoundRect(RectF(l, t, r, b), max(0f, min(rad, min(r - l, b - t) / 2f)), max(0f, min(rad, min(r - l, b - t) / 2f)), Path.Direction.CW) }

    /** 45° cuts of size [cut] on all four corners. */
    private fun cutPath(l: Float, t: Float, r: Float, b: Float, cut: Float): Path = Path().apply {
        // Eight vertices run clockwise from the top edge. cut has to stay within half the shorter
        // side, or the edges cross.
        moveTo(l + cut, t); lineTo(r - cut, t); lineTo(r, t + cut); lineTo(r, b - cut)
        lineTo(r - cut, b); lineTo(l + cut, b); lineTo(l, b - cut); lineTo(l, t + cut); close()
    }

    /** Square notches of size [n] cut out of all four corners. */
    private fun notchPath(w: Float, h: Float, n: Float): Path = Path().apply {
        // Twelve vertices step inward at each corner; n has to stay below half of w and h for the
        // outline not to cross itself. Example: n 8 removes an 8×8 square from each corner.
        moveTo(n, 0f); lineTo(w - n, 0f); lineTo(w - n, n); lineTo(w, n); lineTo(w, h - n)
        lineTo(w - n, h - n); lineTo(w - n, h); lineTo(n, h); lineTo(n, h - n)
        lineTo(0f, h - n); lineTo(0f, n); lineTo(n, n); close()
    }
}
