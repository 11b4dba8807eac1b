/*
 * Groups float constants shared by wide-widget layout code; none are computed or changed at
 * runtime.
 */
package com.taldanix.app.widget

/** Shared geometry for the wide widget layout. */
object WideGeo {
    const val PAD = 14f
    const val RIGHT_W = 0.40f
    const val REMAIN_TOP = 0.28f
    const val REMAIN_MID = 0.44f
    const val LOW_TOP = 0.58f
    const val BOTTOM_ROW = 42f
}
