/*
 * Declares three game states, IDLE, RUN and OVER, visible only within this file.
 */
package com.taldanix.app.ui.games

private enum class MPhase { IDLE, RUN, OVER }
