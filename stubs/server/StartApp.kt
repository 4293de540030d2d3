// The README's start command: boots the app under Robolectric from the manifest's launcher against the
// backend stand-in and prints what the first screen shows. Run: mvn -q test -Dtest=StartApp
package com.dalvovia.server

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StartApp {
    @Test
    fun start() {
        println("backend stand-in at " + AppHost.startServer())
        val activity = AppHost.launch().get()
        println(AppHost.screen(activity))
        StubServer.shutdown()
    }
}
