/*
 * Runs SplashActivity against the shared backend and checks where it leads. Once its host,
 * version, source library and ad steps are done it opens the main screen; offline it shows a toast
 * and stays put; an ad click or a channel extra picks the channel. The start helper keeps the
 * controller so that tearDown can destroy it. The started helper reads the class of the next
 * activity the splash launched, or null.
 */
package cc.beltavel.tv

import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.net.ConnectivityManager
import android.os.Looper
import android.view.KeyEvent
import cc.beltavel.stats.StatsConfig
import cc.beltavel.tv.activity.MainActivity
import cc.beltavel.tv.activity.SplashActivity
import cc.beltavel.tv.app.AppConstants
import cc.beltavel.tv.app.Prefs
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1920dp-h1080dp-land-television-mdpi")
class SplashTest {

    private val SOURCE_VERSION = "source_lib_version"
    /**
     * Null until a test starts a splash, so tearDown destroys only one that exists.
     */
    private var splash: ActivityController<SplashActivity>? = null

    @Before
    fun setUp() {
        TestHost.setUp()
        // Cleared so that each launch runs the library step from no saved version.
        Prefs.accessor.remove(SOURCE_VERSION)
    }

    @After
    fun tearDown() {
        splash?.destroy()
    }

    private fun start(intent: Intent? = null): SplashActivity {
        splash = Robolectric.buildActivity(SplashActivity::class.java, intent).setup()
        return splash!!.get()
    }

    private fun started(activity: SplashActivity) = shadowOf(activity).nextStartedActivity?.component?.className

    @Test
    fun launchOpensMainActivityAfterHostVersionSourceAndAdSteps() {
        // App.onCreate set up the stats
        assertEquals("1.0.0", StatsConfig.getAppVersion())
        val splash = start()
        // The splash finishes only after all its steps, so finishing marks the end of the launch.
        assertTrue(TestHost.pumpUntil { splash.isFinishing })
        assertEquals(MainActivity::class.java.name, started(splash))
        assertEquals("http://localhost:8866", AppConstants.baseUrl)
        // Both URLs come from the backend's host reply.
        assertEquals("ws://localhost:8867/reward", AppConstants.wsUrl)
        // the source library and the splash data steps have run
        assertEquals("1.3.1", Prefs.accessor.getString(SOURCE_VERSION, ""))
        // The exit picture is saved from the splash data, so its presence shows that step has run.
        assertEquals("http://localhost:8866/pictures/exit.png", Prefs.accessor.getString(AppConstants.exitImageKey, ""))
    }

    @Test
    fun withoutNetworkTheSplashShowsAToastAndStays() {
        val cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)
        shadowOf(cm).setActiveNetworkInfo(null)
        val splash = start()
        assertEquals("网络未连接", ShadowToast.getTextOfLatestToast())
        // Thirty seconds on the looper clock run any timer the splash set, yet it neither finishes
        // nor starts anything.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30))
        assertFalse(splash.isFinishing)
        assertNull(started(splash))
    }

    @Test
    fun splashDataShowsOpenAdWhoseClickOpensItsChannelAndKeepsExitPictures() {
        val splash = start()
        // the picture (1920 wide) in place of the built-in one (64 wide)
        assertTrue(TestHost.pumpUntil { (splash.splashImage!!.drawable as? BitmapDrawable)?.bitmap?.width == 1920 })
        assertTrue(TestHost.pumpUntil { Prefs.accessor.getString(SOURCE_VERSION, "") == "1.3.1" })
        // The open ad's channel number from the splash data, 1, is saved.
        assertEquals(1, Prefs.accessor.getInt(AppConstants.openChannelNumberKey, -1))
        // The device id placeholder is stored as it comes, not filled in.
        assertEquals("http://localhost:8866/pictures/reward-qr.png?device_id={deviceId}", Prefs.accessor.getString(AppConstants.exitQrCodeKey, ""))
        assertEquals("http://localhost:8866/pictures/exit.png", Prefs.accessor.getString(AppConstants.exitImageKey, ""))
        splash.splashImage!!.performClick()
        assertEquals(MainActivity::class.java.name, started(splash))
        // After the click, splashAdNumberKey holds 5, while the saved open channel is 1.
        assertEquals(5, Prefs.accessor.getInt(AppConstants.splashAdNumberKey, -1))
    }

    @Test
    fun okWithAChannelExtraOpensThatChannelAtOnce() {
        // offline, so nothing else would move the splash on
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        val splash = start(Intent(RuntimeEnvironment.getApplication(), SplashActivity::class.java).putExtra("channel_number", 7))
        // Only a key down is sent, and it alone opens the main screen.
        splash.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER))
        assertEquals(MainActivity::class.java.name, started(splash))
        // The extra's channel 7 is saved under the same key the ad click writes.
        assertEquals(7, Prefs.accessor.getInt(AppConstants.splashAdNumberKey, -1))
    }
}
