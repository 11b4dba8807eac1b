/*
 * Choices for a StyleSpec's right field, picked per preset by StyleSpecs.
 */
package com.taldanix.app.widget

enum class RightKind { NONE, NEXT, REMAIN, REMAIN_LOW }
