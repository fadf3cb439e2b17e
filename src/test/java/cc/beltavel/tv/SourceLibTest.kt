/*
 * Checks how SourceLibUpdater keeps libsource.so in the app's private libs folder, with its
 * version saved under "source_lib_version". The check helper seeds a version and a file, runs
 * checkUpdate, and waits for a MESSAGE_SOURCE event on the default EventBus, which marks the step
 * as finished whatever its outcome. The tests then compare the file's bytes and the saved version.
 * The address in AppConstants.baseUrl picks the case: the shared backend, a refused port, or a
 * local HttpServer that offers a version it cannot serve.
 */
package cc.beltavel.tv

import android.content.Context
import cc.beltavel.tv.activity.SplashActivity
import cc.beltavel.tv.app.AppConstants
import cc.beltavel.tv.app.Prefs
import cc.beltavel.tv.model.MessageEvent
import cc.beltavel.tv.utils.SourceLibUpdater
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1920dp-h1080dp-land-television-mdpi")
class SourceLibTest {

    private val app = RuntimeEnvironment.getApplication()
    private val lib = File(app.getDir("libs", Context.MODE_PRIVATE), "libsource.so")
    /**
     * A getter, so each read sees the version saved by the latest check.
     */
    private val version get() = Prefs.accessor.getString("source_lib_version", "")

    @Before
    fun setUp() {
        TestHost.setUp()
        Prefs.accessor.remove("source_lib_version")
    }

    @Test
    fun splashDownloadsTheNewerLibraryAndLoadsIt() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup()
        assertTrue(TestHost.pumpUntil { splash.get().isFinishing })
        // the backend's 1.3.1 in place of the built-in 1.3.0
        assertEquals("1.3.1", version)
        // The backend serves the library from the build directory's assets, so the downloaded
        // bytes must equal that file.
        assertArrayEquals(File(System.getProperty("buildDir", "target"), "assets/libsource.so").readBytes(), lib.readBytes())
        // loaded into this process
        assertTrue(File("/proc/self/maps").readText().contains(lib.absolutePath))
        splash.destroy()
    }

    class SourceSteps {
        /**
         * Volatile because the event may be posted from another thread while the main thread polls
         * the count.
         */
        @Volatile var done = 0
        @Subscribe
        fun on(event: MessageEvent) {
            if (event.type == MessageEvent.MESSAGE_SOURCE) done++
        }
    }

    /** Runs the library check once, from a library of this version and content (none when null). */
    private fun check(current: String, content: String?): ByteArray {
        Prefs.accessor.putString("source_lib_version", current)
        lib.delete()
        content?.let { lib.writeText(it) }
        val steps = SourceSteps()
        // Registered before checkUpdate so an event sent at once is not lost, and unregistered
        // afterwards so later checks count afresh.
        EventBus.getDefault().register(steps)
        SourceLibUpdater.checkUpdate(app)
        assertTrue(TestHost.pumpUntil { steps.done > 0 })
        EventBus.getDefault().unregister(steps)
        return lib.readBytes()
    }

    @Test
    fun withNothingNewerTheAssetLibraryReplacesOnlyAMissingOrOlderOne() {
        val asset = app.assets.open("libsource.so").use { it.readBytes() }
        // the backend has nothing newer than 1.3.1; the library is missing
        AppConstants.baseUrl = "http://localhost:8866"
        assertArrayEquals(asset, check("1.3.1", null))
        // With nothing newer offered, a missing library is rebuilt from the asset, and the saved
        // version falls back to the built-in 1.3.0.
        assertEquals("1.3.0", version)
        // the request fails: an older library is replaced, an equal or newer one kept
        AppConstants.baseUrl = "http://localhost:1"
        assertArrayEquals(asset, check("1.2.9", "old"))
        assertEquals("kept", String(check("1.3.0", "kept")))
        // Versions compare part by part as numbers: 10 beats 3, so 1.10.0 counts as newer than
        // 1.3.0, though it sorts lower as text.
        assertEquals("kept", String(check("1.10.0", "kept")))
        assertEquals("1.10.0", version)
    }

    @Test
    fun aNewerLibraryWhoseDownloadFailsLeavesTheLibraryInPlaceAndGoesOn() {
        // a backend that offers 9.9.9 and cannot serve it
        val server = HttpServer.create(InetSocketAddress("localhost", 0), 0)
        // Port 0 let the system choose a free port, which is read back here to build the offer's
        // download link.
        val base = "http://localhost:${server.address.port}"
        server.createContext("/") { ex ->
            val offer = ex.requestURI.path == AppConstants.sourcePackageVersionPath
            val body = (if (offer) """{"data": {"version": "9.9.9", "download_uri": "$base/download/libsource.so"}}""" else "gone").toByteArray()
            ex.sendResponseHeaders(if (offer) 200 else 404, body.size.toLong())
            ex.responseBody.use { it.write(body) }
        }
        server.start()
        AppConstants.baseUrl = base
        assertEquals("kept", String(check("1.3.0", "kept")))
        // The failed download neither touches the file nor raises the saved version to 9.9.9.
        assertEquals("1.3.0", version)
        server.stop(0)
    }
}
