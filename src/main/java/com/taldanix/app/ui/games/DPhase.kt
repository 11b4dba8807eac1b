/*
 * Declares four game states, READY, WAIT, GO and OVER, visible only within this file.
 */
package com.taldanix.app.ui.games

private enum class DPhase { READY, WAIT, GO, OVER }
