/*
 * Declares four game states, READY, WAIT, GO and OVER, visible within the module.
 */
package com.taldanix.app.ui.games

internal enum class DuelPhase { READY, WAIT, GO, OVER }
