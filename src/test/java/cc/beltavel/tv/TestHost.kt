package cc.beltavel.tv

import android.os.Looper
import android.provider.Settings
import backend.BackendServer
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import java.nio.file.Paths
import java.time.Duration

/**
 * The host's part for the tests: the backend stand-in on this machine (one per test JVM), the
 * device id every device has, a media player that prepares what it is given, and a pump that runs
 * the main looper while real network replies arrive.
 */
object TestHost {
    const val DEVICE_ID = "3f8a6c1d92e04b57"

    val backend: BackendServer by lazy {
        BackendServer(Paths.get("stubs/backend/data"), Paths.get(System.getProperty("buildDir", "target"))).apply { start() }
    }

    fun setUp() {
        backend
        Settings.Secure.putString(RuntimeEnvironment.getApplication().contentResolver, Settings.Secure.ANDROID_ID, DEVICE_ID)
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(24 * 3600 * 1000, 300) }
    }

    /** Runs the main looper in 50 ms steps, clock and real time together, until done() or timeout. */
    fun pumpUntil(timeoutMillis: Long = 20000, done: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + timeoutMillis
        while (System.currentTimeMillis() < end) {
            if (done()) return true
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(20)
        }
        return done()
    }

    fun pump(millis: Long) {
        pumpUntil(millis) { false }
    }
}
