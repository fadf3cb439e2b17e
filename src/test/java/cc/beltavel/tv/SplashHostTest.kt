/*
 * Hands made-up Fuel results straight to the splash's request handlers and checks what each one
 * does with them. The splash is started with no active network, so it sends no requests of its
 * own, and only these calls change AppConstants, the started activities and the splash's fields.
 * setUp first puts the asset library in place under version 9.9, above anything the backend
 * offers, so the library step never rewrites the loaded file. Each test builds one handler around
 * the same splash, and tearDown destroys it.
 */
package cc.beltavel.tv

import android.content.Context
import android.net.ConnectivityManager
import cc.beltavel.tv.activity.AppAdRequestHandler
import cc.beltavel.tv.activity.HostFallbackRequestHandler
import cc.beltavel.tv.activity.MainActivity
import cc.beltavel.tv.activity.SplashActivity
import cc.beltavel.tv.activity.SplashHostRequestHandler
import cc.beltavel.tv.app.AppConstants
import cc.beltavel.tv.app.Prefs
import com.github.kittinunf.fuel.Fuel
import com.github.kittinunf.fuel.core.FuelError
import com.github.kittinunf.fuel.core.Response
import com.github.kittinunf.result.Result
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.util.ReflectionHelpers
import java.io.File
import java.io.IOException
import java.net.URL

/** The host replies, handed to a splash started offline (so it sends nothing of its own). */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1920dp-h1080dp-land-television-mdpi")
class SplashHostTest {

    private val app = RuntimeEnvironment.getApplication()
    private lateinit var splash: ActivityController<SplashActivity>
    /**
     * The request and response are only passed through; every case varies the Result alone.
     */
    private val request = Fuel.get("http://localhost:8866/host")
    private val response = Response(URL("http://localhost:8866/host"))

    @Before
    fun setUp() {
        TestHost.setUp()
        // the newest source library already in place, so the host steps below never rewrite it while loaded
        File(app.getDir("libs", Context.MODE_PRIVATE), "libsource.so").writeBytes(app.assets.open("libsource.so").use { it.readBytes() })
        Prefs.accessor.putString("source_lib_version", "9.9")
        // With no active network info, the splash takes its offline path.
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        splash = Robolectric.buildActivity(SplashActivity::class.java).setup()
    }

    @After
    fun tearDown() {
        splash.destroy()
    }

    /**
     * Wraps a body as a successful reply, as Fuel would hand it to the handler.
     */
    private fun reply(body: String): Result<String, FuelError> = Result.success(body)

    @Test
    fun aHostReplyWithoutBothUrlsFallsBackToHostIp() {
        val handler = SplashHostRequestHandler(splash.get())
        // Four replies without a usable pair of URLs: no ws_url, an empty base_url, a body that is
        // not JSON, and a failed request.
        for (result in listOf(
            reply("""{"base_url":"http://localhost:8866"}"""),
            reply("""{"base_url":"","ws_url":"ws://localhost:8867/reward"}"""),
            reply("""base_url ws_url, not JSON"""),
            Result.error(FuelError.wrap(IOException("no host"))))) {
            // Reset each round, so the wait below sees the fallback's change and not the one from
            // the round before.
            AppConstants.baseUrl = "http://localhost:8866"
            handler.requestHost(request, response, result)
            // host_ip's server names itself 127.0.0.1
            assertTrue(TestHost.pumpUntil { AppConstants.baseUrl == "http://127.0.0.1:8866" })
        }
        // With both URLs present they are taken as sent, with no fallback and no need to pump.
        handler.requestHost(request, response, reply("""{"base_url":"http://localhost:8866","ws_url":"ws://localhost:8867/a"}"""))
        assertEquals("http://localhost:8866", AppConstants.baseUrl)
        assertEquals("ws://localhost:8867/a", AppConstants.wsUrl)
    }

    @Test
    fun theFallbackReplyKeepsTheUrlsItLacksAndABadOneOpensTheMainScreen() {
        val handler = HostFallbackRequestHandler(splash.get())
        AppConstants.baseUrl = "http://localhost:8866"
        // A fallback reply with only ws_url updates that one, keeps the earlier base URL and
        // starts nothing.
        handler.requestHostFallback(request, response, reply("""{"ws_url":"ws://localhost:8867/b"}"""))
        assertEquals("http://localhost:8866", AppConstants.baseUrl)
        assertEquals("ws://localhost:8867/b", AppConstants.wsUrl)
        assertNull(shadowOf(app).nextStartedActivity)
        // A reply that is not JSON gives up on the host and moves straight to the main screen.
        handler.requestHostFallback(request, response, reply("<html>busy</html>"))
        assertEquals(MainActivity::class.java.name, shadowOf(app).nextStartedActivity?.component?.className)
    }

    @Test
    fun splashDataWithNothingInItOrAnOpenAdWithoutChannelStillCountsTheAdStep() {
        val handler = AppAdRequestHandler(splash.get())
        handler.requestInitAppAd(request, response, reply(""))
        handler.requestInitAppAd(request, response, reply("""[{"type": "OPEN_APP_AD", "picture": {"uri": "http://localhost:8866/pictures/splash.png"}}]"""))
        // Both replies advance the step count, read by reflection, the empty one included.
        assertEquals(2, ReflectionHelpers.getField<Int>(splash.get(), "messageCount"))
        // The ad carried no channel, so the channel number stays at -1.
        assertEquals(-1, splash.get().channelNumber)
    }
}
