package com.taldanix.app.widget

/** Describes how one widget style preset is drawn. Colors are ARGB ints. */
class StyleSpec(
    val text: Int,        // primary text
    val sub: Int,         // secondary text
    val clock: Int,       // clock numerals
    val title: Int,       // title text
    val chipRes: Int,     // 0 = no chip; else a drawable resource
    val leftRemain: Boolean, // remaining time shown on the left
    val bottomRow: Boolean,  // show bottom row
    val right: RightKind,
    val clockFace: Int,
    val family: String?
)
