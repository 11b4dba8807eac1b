/*
 * Declares three game states, IDLE, RUN and OVER, visible within the module.
 */
package com.taldanix.app.ui.games

internal enum class MathPhase { IDLE, RUN, OVER }
