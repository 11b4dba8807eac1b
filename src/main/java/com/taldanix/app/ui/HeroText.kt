/*
 * Declares a file-private data class that pairs two strings, chip and title.
 */
package com.taldanix.app.ui

private data class HeroText(val chip: String, val title: String)
