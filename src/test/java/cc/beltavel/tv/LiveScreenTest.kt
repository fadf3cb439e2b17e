package cc.beltavel.tv

import android.content.ClipboardManager
import android.content.Context
import android.media.AudioManager
import android.media.MediaPlayer
import android.os.SystemClock
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.support.v7.widget.RecyclerView
import cc.beltavel.tv.activity.MainActivity
import cc.beltavel.tv.adapter.ChannelListAdapter
import cc.beltavel.tv.app.AppConstants
import cc.beltavel.tv.app.Prefs
import cc.beltavel.tv.model.Channel
import cc.beltavel.tv.model.ChannelGroup
import cc.beltavel.tv.utils.PrefsHolder
import cc.beltavel.tv.view.ScaleProgressBar
import com.google.gson.JsonParser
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
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers
import java.net.URL
import java.net.URLDecoder
import java.text.SimpleDateFormat
import java.util.Date

/** The live screen (jobs 5-10, 20), entered as the splash leaves it: MainActivity against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1920dp-h1080dp-land-television-mdpi")
class LiveScreenTest {

    private val server = "http://localhost:8866"
    private val players = ArrayList<ShadowMediaPlayer>()
    /** Streams whose first frame never shows, and streams that end after a second. */
    private val stalled = HashSet<String>()
    private val ending = HashSet<String>()
    private var controller: ActivityController<MainActivity>? = null

    @Before
    fun setUp() {
        TestHost.setUp()
        ShadowMediaPlayer.setMediaInfoProvider { source ->
            val url = ReflectionHelpers.getField<String>(source, "dataSource")
            ShadowMediaPlayer.MediaInfo(if (url in ending) 1000 else 24 * 3600 * 1000, 300).apply {
                if (url !in stalled) scheduleInfoAtOffset(100, MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0)
            }
        }
        ShadowMediaPlayer.setCreateListener { _, shadow -> players.add(shadow) }
        // What the splash does before it opens the live screen: the backend's address; the
        // first-channel keys are the splash's and the last session's.
        AppConstants.baseUrl = server
        listOf(AppConstants.splashAdNumberKey, AppConstants.openChannelNumberKey, AppConstants.lastChannelNumberKey)
                .forEach { Prefs.accessor.remove(it) }
    }

    @After
    fun tearDown() {
        controller?.destroy()
    }

    /** The URL the media player plays now, if one plays. */
    private fun playing(): String? = players.lastOrNull { it.state == ShadowMediaPlayer.State.STARTED }
            ?.let { ReflectionHelpers.getField<String>(it.dataSource, "dataSource") }

    private fun live(name: String) = "$server/live/$name"

    /** Opens the live screen and waits until its first channel plays. */
    private fun launch(): MainActivity {
        controller?.destroy()
        players.clear()
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val activity = controller!!.get()
        assertTrue(TestHost.pumpUntil { playing() != null && activity.currentChannel != null })
        return activity
    }

    private fun press(activity: MainActivity, vararg codes: Int) = codes.forEach {
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, it))
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, it))
        TestHost.pump(100)
    }

    private fun plays(url: String) = assertTrue("plays $url, not ${playing()}", TestHost.pumpUntil { playing() == url })

    @Test
    fun firstChannelPlaysWithItsBannerAndProgrammes() {
        val activity = launch()
        plays(live("cctv1.m3u8"))
        // The first frame remembers the source that played.
        assertTrue(TestHost.pumpUntil { PrefsHolder.prefsUtils.getChannelSource("1") == live("cctv1.m3u8") })
        assertEquals(live("cctv1.m3u8"), activity.currentChannel!!.preloadUrl)
        val banner = activity.mainUi.channelInfoBanner
        assertEquals(View.VISIBLE, banner.visibility)
        assertEquals("1", banner.channelNumber!!.text.toString())
        assertEquals("CCTV-1 综合", banner.channelName!!.text.toString())
        // The programme on now and the next, as the server's EPG of today names them.
        val today = SimpleDateFormat("yyyyMMdd").format(Date())
        val epg = JsonParser.parseString(URL("$server/epg/cctv1/$today").readText()).asJsonObject["cctv1"].asJsonObject
        assertTrue(TestHost.pumpUntil { banner.currentProgram!!.text.toString() == epg["isLive"].asString })
        assertEquals(epg["nextProgram"]?.asString ?: "暂无节目信息", banner.nextProgram!!.text.toString())
    }

    @Test
    fun firstChannelIsTheSplashsThenTheDefaultThenTheLastThenTheFirst() {
        fun first(splash: Int?, default: Int?, last: Int?): Int {
            mapOf(AppConstants.splashAdNumberKey to splash, AppConstants.openChannelNumberKey to default,
                    AppConstants.lastChannelNumberKey to last).forEach { (key, number) -> Prefs.put(key, number) }
            return launch().currentChannel!!.number
        }
        assertEquals(12, first(12, 13, 2))
        assertEquals(13, first(null, 13, 2))
        assertEquals(2, first(null, null, 2))
        assertEquals(1, first(null, null, null))
        // A number no channel has gives the first channel, not the next choice.
        assertEquals(1, first(99, 13, 2))
    }

    @Test
    fun upAndDownWrapWithinTheGroupAndFeedTheStats() {
        val activity = launch()
        press(activity, KeyEvent.KEYCODE_DPAD_UP)
        plays(live("cctv6.m3u8"))
        // The switch is remembered for the next launch and reported with the channel and group.
        assertEquals(6, Prefs.accessor.getInt(AppConstants.lastChannelNumberKey, -1))
        assertTrue(TestHost.pumpUntil {
            TestHost.backend.statsReports().any { URLDecoder.decode(it, "UTF-8").contains("channel_name=CCTV-6 电影&channel_category=央视频道") }
        })
        press(activity, KeyEvent.KEYCODE_DPAD_DOWN)
        plays(live("cctv1.m3u8"))
        press(activity, KeyEvent.KEYCODE_DPAD_DOWN)
        plays(live("cctv2.m3u8"))
        assertEquals(2, Prefs.accessor.getInt(AppConstants.lastChannelNumberKey, -1))
    }

    @Test
    fun typedDigitsOpenTheirChannelAndOtherInputChangesNothing() {
        val activity = launch()
        // An unknown number, and one too long to be a number, leave the channel as it was.
        for (digits in listOf("99", "12345678901")) {
            press(activity, *digits.map { KeyEvent.KEYCODE_0 + (it - '0') }.toIntArray())
            assertEquals(digits, activity.mainUi.channelNumTv.text.toString())
            TestHost.pump(2500)
            assertEquals(View.GONE, activity.mainUi.channelNumTv.visibility)
            assertEquals(1, activity.currentChannel!!.number)
            assertEquals(live("cctv1.m3u8"), playing())
        }
        press(activity, KeyEvent.KEYCODE_1, KeyEvent.KEYCODE_1)
        plays(live("hunan.m3u8"))
        assertEquals("湖南卫视", activity.mainUi.channelInfoBanner.channelName!!.text.toString())
        // Up and down now move within the channel's own group.
        press(activity, KeyEvent.KEYCODE_DPAD_UP)
        plays(live("dongfang.m3u8"))
    }

    @Test
    fun channelListMovesBetweenGroupsAndPlaysTheClickedChannel() {
        val activity = launch()
        press(activity, KeyEvent.KEYCODE_DPAD_CENTER)
        val panel = activity.mainUi.channelListMenu
        assertEquals(View.VISIBLE, panel.visibility)
        val list = panel.listView!!
        val groupName = { (panel.getChildAt(0) as ViewGroup).getChildAt(1).let { (it as android.widget.TextView).text.toString() } }
        assertEquals("央视频道", groupName())
        // Right and left wrap round the two groups.
        press(activity, KeyEvent.KEYCODE_DPAD_RIGHT)
        assertEquals("卫视频道", groupName())
        assertEquals("湖南卫视", (list.adapter.getItem(0) as Channel).name)
        press(activity, KeyEvent.KEYCODE_DPAD_RIGHT)
        assertEquals("央视频道", groupName())
        press(activity, KeyEvent.KEYCODE_DPAD_LEFT)
        assertEquals("卫视频道", groupName())
        TestHost.pump(200)
        list.performItemClick(list.getChildAt(2), 2, 2)
        plays(live("jiangsu.m3u8"))
        press(activity, KeyEvent.KEYCODE_BACK)
        assertEquals(View.GONE, panel.visibility)
        // Down goes on in the clicked channel's group.
        press(activity, KeyEvent.KEYCODE_DPAD_DOWN)
        plays(live("dongfang.m3u8"))
    }

    @Test
    fun emptyGroupsAreDroppedFromTheChannelList() {
        val channel = Channel(7, "CCTV-7", emptyList(), "", null, null)
        val adapter = ChannelListAdapter(listOf(ChannelGroup("空", emptyList()), ChannelGroup("央视频道", listOf(channel))),
                RuntimeEnvironment.getApplication())
        assertEquals(listOf("央视频道"), adapter.channelGroups.map { it.name })
        assertEquals(1, adapter.count)
    }
}
