/*
 * Defines callbacks that report when an animation begins and finishes.
 */
package com.dalvovia.android.game.animation

interface AnimListener {

    fun start()
    fun end()
}
