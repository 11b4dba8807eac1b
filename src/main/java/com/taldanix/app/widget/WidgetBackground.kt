/*
 * Draws a widget background into a new ARGB_8888 bitmap with the widget's aspect ratio. It fills a
 * rounded rectangle with a gradient, a solid color or a layered glass effect, as chosen by
 * look.bg. render scales the dp size to a fixed pixel budget and derives the corner radius with
 * the same scale. It then paints either one or three rounded-rect passes, with no state kept
 * between calls.
 */
package com.taldanix.app.widget

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import com.taldanix.app.data.WidgetBg
import kotlin.math.max
import kotlin.math.min

/**
 * Renders the widget background as a single rounded bitmap (glass / solid / gradient),
 * so every background honors the corner radius.
 */
object WidgetBackground {

    private const val MAX_SIDE_PX = 420f

    fun render(dims: WidgetDims, look: WidgetLook, colorA: Int, colorB: Int): Bitmap {
        // Clamping both sides to at least 40 dp keeps the divisor below nonzero, so the scale
        // stays finite for zero or tiny sizes.
        val dpWidth = dims.widthDp.coerceAtLeast(40f)
        val dpHeight = dims.heightDp.coerceAtLeast(40f)
        // Scales so the longer side becomes 420 px; for example, 250×110 dp gives a scale of 1.68,
        // w 420 and h 184 after truncation.
        val scale = MAX_SIDE_PX / max(dpWidth, dpHeight)
        val w = (dpWidth * scale).toInt().coerceAtLeast(2)
        val h = (dpHeight * scale).toInt().coerceAtLeast(2)
        // The corner dp is scaled like the size and capped at half the shorter side, so a 16 dp
        // corner in that example becomes 26.88 px.
        val radiusPx = min(look.corner.widgetDp * scale, min(w, h) / 2f)

        val bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        val rect = RectF(0f, 0f, w.toFloat(), h.toFloat())
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)

        when (look.bg) {
            WidgetBg.GRADIENT -> {
                paint.shader = LinearGradient(0f, 0f, w.toFloat(), h.toFloat(), colorA, colorB, Shader.TileMode.CLAMP)
                paint.alpha = look.alpha
                canvas.drawRoundRect(rect, radiusPx, radiusPx, paint)
            }
            WidgetBg.SOLID -> {
                paint.color = colorB
                // Alpha is set after color because assigning color replaces the paint's alpha with
                // colorB's own.
                paint.alpha = look.alpha
                canvas.drawRoundRect(rect, radiusPx, radiusPx, paint)
            }
            WidgetBg.GLASS -> {
                // Translucent tinted base…
                paint.color = look.glassBase
                paint.alpha = (look.alpha * 0.55f).toInt()
                canvas.drawRoundRect(rect, radiusPx, radiusPx, paint)
                // …plus a soft top-down white sheen.
                val sheen = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                    shader = LinearGradient(
                        0f, 0f, 0f, h * 0.65f,
                        Color.argb((look.alpha * 0.22f).toInt(), 255, 255, 255),
                        Color.TRANSPARENT, Shader.TileMode.CLAMP
                    )
                }
                canvas.drawRoundRect(rect, radiusPx, radiusPx, sheen)
                // Thin light edge.
                val rim = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                    style = Paint.Style.STROKE
                    strokeWidth = 2f
                    color = Color.argb((look.alpha * 0.35f).toInt(), 255, 255, 255)
                }
                // Inset by 1 px so the 2 px stroke, which is centered on the path, stays inside
                // the bitmap.
                canvas.drawRoundRect(
                    RectF(1f, 1f, w - 1f, h - 1f), radiusPx, radiusPx, rim
                )
            }
        }
        return bitmap
    }
}
