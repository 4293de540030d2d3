/*
 * Shared listener that starts whichever MediaPlayer reports it is prepared.
 */
package com.dalvovia.android.game

import android.media.MediaPlayer

object BackMusicPrepared : MediaPlayer.OnPreparedListener {
    override fun onPrepared(mp: MediaPlayer?) {
        mp!!.start()
    }
}
