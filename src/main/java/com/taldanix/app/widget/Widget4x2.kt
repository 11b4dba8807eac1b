/*
 * A widget subclass that adds no members beyond BaseWidget's.
 */
package com.taldanix.app.widget

class Widget4x2 : BaseWidget()
