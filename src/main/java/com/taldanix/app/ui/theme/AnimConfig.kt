/*
 * Holds one process-wide animation scale in a singleton object, starting at 1.0.
 */
package com.taldanix.app.ui.theme

/** Global animation scale factor. */
object AnimConfig {
    @Volatile var scale: Float = 1.0f
}
