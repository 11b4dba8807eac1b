package com.taldanix.app.widget

/** Size of the placed widget in dp. */
data class WidgetDims(val widthDp: Float, val heightDp: Float)
