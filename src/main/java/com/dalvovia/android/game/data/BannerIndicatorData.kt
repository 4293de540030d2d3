/*
 * Wraps one Boolean select flag, given at construction and changeable afterward.
 */
package com.dalvovia.android.game.data

class BannerIndicatorData(var select: Boolean)
