/*
 * Maps each WidgetStyle preset to a newly built StyleSpec holding its colors, chip drawable,
 * layout flags and typeface family. Callers pass a style to of(), which picks one branch of a
 * single when expression and parses that branch's hex literals on every call. Nothing is cached or
 * shared between calls. Nine styles have their own branches, and any other value falls through to
 * the else branch.
 */
package com.taldanix.app.widget

import android.graphics.Color
import com.taldanix.app.R
import com.taldanix.app.data.WidgetStyle

object StyleSpecs {
    /**
     * Thin wrapper over Color.parseColor, which throws IllegalArgumentException for a string it
     * cannot parse; every literal here is #RRGGBB, so each result is fully opaque.
     */
    private fun parseHexColor(s: String): Int = Color.parseColor(s)

    /**
     * Returns a new instance on each call. Only GLASS sets leftRemain. Only GLASS and the else
     * branch set a chip drawable, and only RETRO and the else branch turn on the bottom row.
     */
    fun of(style: WidgetStyle): StyleSpec = when (style) {
        WidgetStyle.GLASS -> StyleSpec(
            text = parseHexColor("#FFFFFF"), sub = parseHexColor("#F3E9FF"),
            clock = parseHexColor("#FFFFFF"), title = parseHexColor("#FFFFFF"),
            chipRes = R.drawable.chip_glass, leftRemain = true, bottomRow = false,
            right = RightKind.NEXT, clockFace = 0, family = null
        )
        // MINIMAL is the only preset whose right slot is RightKind.REMAIN_LOW.
        WidgetStyle.MINIMAL -> StyleSpec(
            text = parseHexColor("#FFFFFF"), sub = parseHexColor("#D5D5DD"),
            clock = parseHexColor("#FFFFFF"), title = parseHexColor("#B9A4FF"),
            chipRes = 0, leftRemain = false, bottomRow = false,
            right = RightKind.REMAIN_LOW, clockFace = 0, family = null
        )
        WidgetStyle.CYBER -> StyleSpec(
            text = parseHexColor("#FFFFFF"), sub = parseHexColor("#9FE3FF"),
            clock = parseHexColor("#FFFFFF"), title = parseHexColor("#FFFFFF"),
            chipRes = 0, leftRemain = false, bottomRow = false,
            right = RightKind.NEXT, clockFace = 0, family = null
        )
        WidgetStyle.NATURE -> StyleSpec(
            text = parseHexColor("#FFFFFF"), sub = parseHexColor("#E6F0E8"),
            clock = parseHexColor("#FFFFFF"), title = parseHexColor("#FFFFFF"),
            chipRes = 0, leftRemain = false, bottomRow = false,
            right = RightKind.REMAIN, clockFace = 0, family = null
        )
        WidgetStyle.LIQUID -> StyleSpec(
            text = parseHexColor("#FFFFFF"), sub = parseHexColor("#EFE4FF"),
            clock = parseHexColor("#FFFFFF"), title = parseHexColor("#FFFFFF"),
            chipRes = 0, leftRemain = false, bottomRow = false,
            right = RightKind.NEXT, clockFace = 0, family = null
        )
        WidgetStyle.DARK_FANTASY -> StyleSpec(
            text = parseHexColor("#F3EBFF"), sub = parseHexColor("#CDBBF0"),
            clock = parseHexColor("#EDE3FF"), title = parseHexColor("#F3EBFF"),
            chipRes = 0, leftRemain = false, bottomRow = false,
            right = RightKind.REMAIN, clockFace = 0, family = null
        )
        // RETRO alone sets clockFace to 1 and a non-null family, the monospace typeface name; it
        // also shows no right slot and turns on the bottom row.
        WidgetStyle.RETRO -> StyleSpec(
            text = parseHexColor("#FFFFFF"), sub = parseHexColor("#FFFFFF"),
            clock = parseHexColor("#FFD23F"), title = parseHexColor("#FFB347"),
            chipRes = 0, leftRemain = false, bottomRow = true,
            right = RightKind.NONE, clockFace = 1, family = "monospace"
        )
        // ELEGANT, like NATURE and DARK_FANTASY, uses RightKind.REMAIN for its right slot.
        WidgetStyle.ELEGANT -> StyleSpec(
            text = parseHexColor("#F1D58A"), sub = parseHexColor("#D9BE7A"),
            clock = parseHexColor("#F1C75B"), title = parseHexColor("#E8C066"),
            chipRes = 0, leftRemain = false, bottomRow = false,
            right = RightKind.REMAIN, clockFace = 0, family = null
        )
        WidgetStyle.SPACE -> StyleSpec(
            text = parseHexColor("#FFFFFF"), sub = parseHexColor("#C7D2FF"),
            clock = parseHexColor("#FFFFFF"), title = parseHexColor("#FFFFFF"),
            chipRes = 0, leftRemain = false, bottomRow = false,
            right = RightKind.NEXT, clockFace = 0, family = null
        )
        // All other styles share the default treatment
        else -> StyleSpec(
            text = parseHexColor("#FFFFFF"), sub = parseHexColor("#CDB9FF"),
            clock = parseHexColor("#FFFFFF"), title = parseHexColor("#FFFFFF"),
            chipRes = R.drawable.chip_violet, leftRemain = false, bottomRow = true,
            right = RightKind.NONE, clockFace = 0, family = null
        )
    }
}
