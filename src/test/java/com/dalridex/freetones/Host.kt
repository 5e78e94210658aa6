package com.dalridex.freetones

import android.os.Looper
import media.server.MediaServer
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf

/** What the tests share of the host: the media server, and waiting for answers on the main looper. */
object Host {
    val port: Int = System.getProperty("media.port", "8765").toInt()

    fun startServer(): String = MediaServer.start(port)

    /** Runs the main looper until [done] holds, while the server and the app's threads answer. */
    fun idleUntil(timeoutMs: Long = 5000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            assertTrue("timed out waiting", System.currentTimeMillis() < end)
            Thread.sleep(50)
        }
    }
}
