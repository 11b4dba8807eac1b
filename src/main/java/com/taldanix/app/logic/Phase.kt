/*
 * Names the phase of the day reported by ClassState.
 */
package com.taldanix.app.logic

enum class Phase { BEFORE, LESSON, BREAK, DONE, NO_LESSONS }
