/*
 * Single stateless prepared-listener that starts each MediaPlayer as soon as its preparation
 * finishes.
 */
package com.dalvovia.android.game

import android.media.MediaPlayer

internal object PlayPreparedListener : MediaPlayer.OnPreparedListener {
    override fun onPrepared(player: MediaPlayer) {
        player.start()
    }
}
