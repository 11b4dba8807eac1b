/*
 * Declares five game states, IDLE, WAIT, GO, RESULT and EARLY, visible within the module.
 */
package com.taldanix.app.ui.games

internal enum class ReactionPhase { IDLE, WAIT, GO, RESULT, EARLY }
