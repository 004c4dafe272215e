package com.my.vpn

import android.content.Intent
import android.os.Looper
import org.robolectric.RuntimeEnvironment
import com.my.vpn.main.MainActivity
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import servers.LocalServers
import java.util.concurrent.TimeUnit

/** What the tests share: the servers' stand-in and running the main looper. */
object Fixtures {

    fun startServers() {
        LocalServers.start()
    }

    /** Opens the app from the launcher, as Android does. */
    fun launch(action: String = Intent.ACTION_MAIN): MainActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java).setAction(action)
        return Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
    }

    /** Runs main-looper tasks until [done] holds (background work posts back to it). */
    fun idleUntil(timeoutMs: Long = 10_000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            if (System.currentTimeMillis() > end) throw AssertionError("condition not reached in $timeoutMs ms")
            Thread.sleep(10)
        }
    }

    /** Keeps the main looper running for a while, its clock moving with real time, as on a device. */
    fun idleFor(ms: Long) {
        val end = System.currentTimeMillis() + ms
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.MILLISECONDS)
            Thread.sleep(10)
        }
    }
}
