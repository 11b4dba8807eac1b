package com.taldanix.app.logic

/** Фигура на клетке крестиков-ноликов. */
enum class Mark { X, O }
