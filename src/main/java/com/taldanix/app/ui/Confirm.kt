/*
 * Declares an internal enum with two constants, COPY and CLEAR.
 */
package com.taldanix.app.ui

internal enum class Confirm { COPY, CLEAR }
