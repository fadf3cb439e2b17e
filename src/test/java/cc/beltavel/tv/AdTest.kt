package cc.beltavel.tv

import android.content.Intent
import android.net.Uri
import android.view.KeyEvent
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import android.webkit.WebView
import backend.BackendServer
import cc.beltavel.tv.activity.HuanwangAdWebViewActivity
import cc.beltavel.tv.activity.MainActivity
import cc.beltavel.tv.activity.SplashActivity
import cc.beltavel.tv.activity.SplashAdOpenListener
import cc.beltavel.tv.ad.HuanAdListener
import cc.beltavel.tv.ad.HuanAdProvider
import cc.beltavel.tv.app.AppConstants
import cc.beltavel.tv.app.Prefs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.nio.file.Files
import java.nio.file.Paths

/** Jobs 18 and 19: the ad page, and the store's ad SDKs behind AdProvider. */
@RunWith(RobolectricTestRunner::class)
class AdTest {

    companion object {
        /** The backend stand-in, with its data but for this store's app, which shows the store's splash ad. */
        val backend: BackendServer by lazy {
            val data = Files.createTempDirectory("ad-data")
            Files.list(Paths.get("stubs/backend/data")).forEach { Files.copy(it, data.resolve(it.fileName)) }
            Files.writeString(data.resolve("apps.json"), """{"dangbei": {"api_ad": true}}""")
            BackendServer(data, Paths.get(System.getProperty("buildDir", "target"))).apply { start() }
        }
    }

    private val page = "http://localhost:8866/page/cctv1.html"

    @Test
    fun theSplashShowsTheDangbeiAdThroughAdProviderThenGoesOn() {
        // Touching the lazy value starts the server before the splash makes its first request.
        backend
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // Waits up to 30 s for the splash to finish on its own.
        assertTrue(TestHost.pumpUntil(30000) { splash.isFinishing })
        assertEquals(MainActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
        // The store's ad took the place of the app's own splash data
        assertTrue(splash.isAdShown)
        assertEquals("", Prefs.accessor.getString(AppConstants.exitImageKey, ""))
    }

    @Test
    fun huansAdRunsOnItsStandInAndAClickOpensTheAdPageOverTheLiveScreen() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).create().get()
        val huan = HuanAdProvider()
        huan.init(splash)
        // No ad view: the splash goes on with its ad step
        assertNull(huan.showSplashAd(splash, SplashAdOpenListener(splash)))
        HuanAdListener(SplashAdOpenListener(splash)).onClickAd(page)
        // Drains the intents the splash queued, stopping at the first null, and keys them by class
        // name. Both the live screen and the ad page must be among them.
        val started = generateSequence { shadowOf(splash).nextStartedActivity }.associateBy { it.component!!.className }
        assertEquals(setOf(MainActivity::class.java.name, HuanwangAdWebViewActivity::class.java.name), started.keys)
        assertEquals(page, started[HuanwangAdWebViewActivity::class.java.name]!!.getStringExtra("url"))
        assertTrue(splash.isFinishing)
    }

    @Test
    fun adPageShowsTheUrlAndBackWalksItsHistory() {
        val controller = Robolectric.buildActivity(HuanwangAdWebViewActivity::class.java, Intent().putExtra("url", page)).setup()
        val activity = controller.get()
        // Finds the WebView as the first child of the content view's first child.
        val web = (activity.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup).getChildAt(0) as WebView
        val engine = shadowOf(web)
        assertEquals(page, engine.lastLoadedUrl)
        // The history is filled in by hand for each loaded page, so that goBack has something to
        // walk back to.
        engine.pushEntryToHistory(page)
        // A link on the page opens in the same view
        val link = "http://localhost:8866/page/cctv5.html"
        assertTrue(engine.webViewClient.shouldOverrideUrlLoading(web, request(link)))
        assertEquals(link, engine.lastLoadedUrl)
        engine.pushEntryToHistory(link)
        // The first back steps to the previous page and keeps the activity. The second, with no
        // history left, finishes it.
        val back = { activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)) }
        back()
        assertEquals(page, web.url)
        assertFalse(activity.isFinishing)
        back()
        assertTrue(activity.isFinishing)
        controller.destroy()
    }

    /**
     * A main-frame GET with a user gesture, which is the kind of request a clicked link makes.
     */
    private fun request(url: String) = object : WebResourceRequest {
        override fun getUrl() = Uri.parse(url)
        override fun isForMainFrame() = true
        override fun isRedirect() = false
        override fun hasGesture() = true
        override fun getMethod() = "GET"
        override fun getRequestHeaders() = emptyMap<String, String>()
    }
}
