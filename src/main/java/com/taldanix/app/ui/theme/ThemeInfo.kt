package com.taldanix.app.ui.theme

/** A theme choice in ThemeList: its palette id and the name shown for it. */
data class ThemeInfo(val id: String, val name: String)
