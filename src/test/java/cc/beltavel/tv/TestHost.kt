/*
 * Gives every test the same setup: a backend server started once per JVM from the data folder and
 * the build directory, a fixed Android id, and ShadowMediaPlayer info so that any source can
 * prepare. pumpUntil moves the main looper's clock in steps while sleeping in real time, so
 * replies from real local sockets reach their posted callbacks. The other helpers build on it to
 * run the library step, open the live screen, read what a player plays, or start a service the app
 * asked for. setUp must come before any of them.
 */
package cc.beltavel.tv

import android.app.Service
import android.media.MediaPlayer
import android.os.Looper
import android.provider.Settings
import backend.BackendServer
import cc.beltavel.tv.activity.MainActivity
import cc.beltavel.tv.app.AppConstants
import cc.beltavel.tv.app.Prefs
import cc.beltavel.tv.utils.SourceLibUpdater
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.util.ReflectionHelpers
import java.nio.file.Path
import java.nio.file.Paths
import java.time.Duration

/**
 * The host's part for the tests: the backend stand-in on this machine (one per test JVM), the
 * device id every device has, a media player that prepares what it is given, and a pump that runs
 * the main looper while real network replies arrive.
 */
object TestHost {
    /**
     * Written as ANDROID_ID, so the app reads this as its device id.
     */
    const val DEVICE_ID = "3f8a6c1d92e04b57"

    /** The backend's data; a test class (one JVM each) may give its own before the first setUp. */
    var data: Path = Paths.get("stubs/backend/data")

    /**
     * Started on first access, so a changed data path counts only if it is set before that.
     */
    val backend: BackendServer by lazy {
        BackendServer(data, Paths.get(System.getProperty("buildDir", "target"))).apply { start() }
    }

    fun setUp() {
        // Reading the property is what starts the server.
        backend
        Settings.Secure.putString(RuntimeEnvironment.getApplication().contentResolver, Settings.Secure.ANDROID_ID, DEVICE_ID)
        // Every source lasts 24 hours and is prepared 300 ms after it is asked to prepare.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(24 * 3600 * 1000, 300) }
    }

    /** Runs the main looper in 50 ms steps, clock and real time together, until done() or timeout. */
    fun pumpUntil(timeoutMillis: Long = 20000, done: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + timeoutMillis
        while (System.currentTimeMillis() < end) {
            if (done()) return true
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            // Each round moves the clock 50 ms but sleeps only 20 ms, so looper time runs ahead of
            // real time, at most about 2.5 to 1.
            Thread.sleep(20)
        }
        // One last check, so a condition met during the final sleep still counts.
        return done()
    }

    fun pump(millis: Long) {
        // The condition never holds, so this always runs for the full time.
        pumpUntil(millis) { false }
    }

    /** The splash's library step: SourceLibUpdater puts the backend's libsource.so in the app's libs folder. */
    fun sourceLib() {
        AppConstants.baseUrl = "http://localhost:8866"
        Prefs.accessor.remove("source_lib_version")
        SourceLibUpdater.checkUpdate(RuntimeEnvironment.getApplication())
        // check throws if the library version does not arrive within the 20 s default.
        check(pumpUntil { Prefs.accessor.getString("source_lib_version", "") == "1.3.1" })
    }

    /**
     * The live screen as the splash leaves it (the backend's address, first as the default channel),
     * each stream showing its first frame at 0.1 s; host does the host's work once the activity is
     * created (startService). Returns once the first channel is chosen.
     */
    fun liveScreen(first: Int = -1, host: () -> Unit = {}): ActivityController<MainActivity> {
        AppConstants.baseUrl = "http://localhost:8866"
        listOf(AppConstants.splashAdNumberKey, AppConstants.openChannelNumberKey, AppConstants.lastChannelNumberKey)
                .forEach { Prefs.accessor.remove(it) }
        // Saved even when it is the default -1.
        Prefs.put(AppConstants.openChannelNumberKey, first)
        ShadowMediaPlayer.setMediaInfoProvider {
            // At 100 ms into playback, each stream reports its first rendered frame.
            ShadowMediaPlayer.MediaInfo(24 * 3600 * 1000, 300).apply { scheduleInfoAtOffset(100, MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0) }
        }
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        // Runs after the activity is set up and before the wait, so a service the activity started
        // can be brought up in time.
        host()
        check(pumpUntil(30000) { controller.get().currentChannel != null })
        return controller
    }

    /** The URL that the last started of these media players plays, if one plays. */
    fun playing(players: List<ShadowMediaPlayer>): String? = players.lastOrNull { it.state == ShadowMediaPlayer.State.STARTED }
            ?.let { ReflectionHelpers.getField<String>(it.dataSource, "dataSource") }

    /** The host creates and starts the service that the app's startService asked for. */
    fun <T : Service> startService(type: Class<T>): ServiceController<T> {
        // Takes started services off the queue until one of this class comes; those passed over
        // are dropped, and first throws if none matches.
        val intent = generateSequence { shadowOf(RuntimeEnvironment.getApplication()).nextStartedService }
                .first { it.component?.className == type.name }
        // Creates the service, then runs onStartCommand with flags 0 and start id 1.
        return Robolectric.buildService(type, intent).create().startCommand(0, 1)
    }
}
