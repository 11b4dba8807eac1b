/*
 * Declares an internal data class that pairs two strings, chip and title.
 */
package com.taldanix.app.ui

internal data class HeroText(val chip: String, val title: String)
