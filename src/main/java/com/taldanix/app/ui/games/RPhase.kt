/*
 * Declares five game states, IDLE, WAIT, GO, RESULT and EARLY, visible only within this file.
 */
package com.taldanix.app.ui.games

private enum class RPhase { IDLE, WAIT, GO, RESULT, EARLY }
