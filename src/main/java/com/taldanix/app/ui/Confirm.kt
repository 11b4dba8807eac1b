/*
 * Declares a file-private enum with two constants, COPY and CLEAR.
 */
package com.taldanix.app.ui

private enum class Confirm { COPY, CLEAR }
