package com.taldanix.app.logic

/** Противоположная фигура: X ↔ O. */
fun Mark.other(): Mark = if (this == Mark.X) Mark.O else Mark.X
