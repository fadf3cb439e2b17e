/*
 * Opens the live screen on channel 12, whose first source is a page, and checks which stream the
 * player is given. With HostWebView shadowing the WebView, the page resolves to its stream.
 * Without it the resolver fails and the second source plays. The media-info provider records each
 * prepared URL in playing and gives every stream a first frame 100 ms in.
 */
package cc.beltavel.tv

import android.content.Context
import android.media.MediaPlayer
import cc.beltavel.tv.activity.MainActivity
import cc.beltavel.tv.app.AppConstants
import cc.beltavel.tv.app.Prefs
import cc.beltavel.tv.utils.AssetUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.util.ReflectionHelpers
import start.HostWebView
import java.io.File

/**
 * Page sources (job 6): the live screen resolves them through the WebViewService it binds (the
 * host binds the real service; HostWebView loads pages as a device's WebView would). The activity
 * is left running: unbinding ends the service, which ends the process.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1920dp-h1080dp-land-television-mdpi")
class PageSourceTest {

    companion object {
        init {
            System.setProperty("robolectric.bindRealServices", "true")
        }
    }

    /**
     * Written by the media-info provider for each source a player prepares, so it holds the latest
     * one.
     */
    private var playing: String? = null

    @Before
    fun setUp() {
        TestHost.setUp()
        ShadowMediaPlayer.setMediaInfoProvider { source ->
            playing = ReflectionHelpers.getField<String>(source, "dataSource")
            ShadowMediaPlayer.MediaInfo(24 * 3600 * 1000, 300).apply {
                scheduleInfoAtOffset(100, MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0)
            }
        }
        // What the splash leaves: the backend's address and the source library in place; the
        // default channel 12 (浙江卫视) has a page source first, then a stream.
        AppConstants.baseUrl = "http://localhost:8866"
        val app = RuntimeEnvironment.getApplication()
        // Copied into the app's private libs folder before launch, where the page resolution uses
        // it.
        AssetUtils.copyAsset(app, "libsource.so", File(app.getDir("libs", Context.MODE_PRIVATE), "libsource.so"))
        Prefs.put(AppConstants.openChannelNumberKey, 12)
    }

    private fun launch() = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    /**
     * The shadow applies to this test only; the other test runs with Robolectric's plain WebView.
     */
    @Test
    @Config(shadows = [HostWebView::class])
    fun pageSourcePlaysTheStreamTheWebSourceFindsInIt() {
        val activity = launch()
        assertTrue(TestHost.pumpUntil { playing == "http://localhost:8866/live/zhejiang.m3u8" })
        // Source position 0 means the page itself resolved to the stream.
        assertEquals(0, activity.currentChannel!!.currentSourcePos)
    }

    @Test
    fun pageTheWebSourceCannotResolveGivesWayToTheNextSource() {
        // Without the host's page loading the WebView finds no stream: after 10 s the web source
        // answers -1 and the channel's next source plays.
        val activity = launch()
        // Up to 30 s of looper time leave room for the 10 s wait before the fallback.
        assertTrue(TestHost.pumpUntil(30000) { playing == "http://localhost:8866/live/zhejiang.m3u8" })
        // Both paths end on the same URL, so only position 1 shows that the stream source played
        // after the page failed.
        assertEquals(1, activity.currentChannel!!.currentSourcePos)
    }
}
