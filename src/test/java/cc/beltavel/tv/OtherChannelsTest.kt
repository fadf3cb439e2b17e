/*
 * Swaps the backend's channel list for CHANNELS and drives the live screen with PreloadService
 * running. setUp copies the shipped data into a build-directory folder, writes the new
 * channels.json there and points TestHost at it. launch() opens on a given channel number and
 * keeps the activity and the preload for tearDown. type() enters numbers on the remote, and
 * reported() waits for a stats report.
 */
package cc.beltavel.tv

import android.content.Context
import android.view.KeyEvent
import android.view.View
import cc.beltavel.tv.activity.MainActivity
import cc.beltavel.tv.service.PreloadService
import cc.beltavel.tv.utils.AssetUtils
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ServiceController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowMediaPlayer
import java.io.File
import java.net.URLDecoder
import java.nio.file.Files
import java.nio.file.Paths
import java.nio.file.StandardCopyOption

/**
 * The live screen (jobs 5-7, 14, 17) on another channel list: an empty group before the group it
 * opens on, and a channel whose pages never answer (the host loads no pages here). The host binds
 * the real WebViewService, which ends the process when unbound, so the activity is left running.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1920dp-h1080dp-land-television-mdpi")
class OtherChannelsTest {

    companion object {
        init {
            System.setProperty("robolectric.bindRealServices", "true")
        }

        const val SERVER = "http://localhost:8866"

        /**
         * The groups in order: sport with 3 and 7, an empty one, then news with 21, 25, 30 and 40;
         * only channel 40 has page sources, two of them.
         */
        val CHANNELS = """{"dangbei": [
            {"name": "体育频道", "channels": [
              {"number": 3, "name": "体育台", "epg_url": "", "sources": [{"url": "{server}/live/sport3.m3u8", "rate_zh_cn": "高清"}]},
              {"number": 7, "name": "足球台", "epg_url": "", "sources": [{"url": "{server}/live/sport7.m3u8", "rate_zh_cn": "高清"}]}]},
            {"name": "空组", "channels": []},
            {"name": "新闻频道", "channels": [
              {"number": 21, "name": "新闻台", "epg_url": "", "sources": [{"url": "{server}/live/news21.m3u8", "rate_zh_cn": "高清"}]},
              {"number": 25, "name": "国际台", "epg_url": "", "sources": [{"url": "{server}/live/news25.m3u8", "rate_zh_cn": "高清"}]},
              {"number": 30, "name": "财经台", "epg_url": "", "sources": [{"url": "{server}/live/news30.m3u8", "rate_zh_cn": "高清"}]},
              {"number": 40, "name": "坏台", "epg_url": "", "sources": [
                {"url": "{server}/gone/a.html", "rate_zh_cn": "高清"}, {"url": "{server}/gone/b.html", "rate_zh_cn": "标清"}]}]}
        ]}"""
    }

    private val players = ArrayList<ShadowMediaPlayer>()
    private var preload: ServiceController<PreloadService>? = null
    private var activity: MainActivity? = null

    @Before
    fun setUp() {
        // The backend's shipped data, with these channels
        val data = Files.createDirectories(Paths.get(System.getProperty("buildDir", "target"), "other-channels"))
        // The folder sits under the buildDir property, or under target when that is unset;
        // REPLACE_EXISTING lets a rerun overwrite the earlier copy.
        Files.list(TestHost.data).forEach { Files.copy(it, data.resolve(it.fileName), StandardCopyOption.REPLACE_EXISTING) }
        // Only channels.json differs from the shipped data.
        Files.writeString(data.resolve("channels.json"), CHANNELS)
        // TestHost.data is switched to the copy before TestHost.setUp() is called.
        TestHost.data = data
        TestHost.setUp()
        ShadowMediaPlayer.setCreateListener { _, shadow -> players.add(shadow) }
        val app = RuntimeEnvironment.getApplication()
        AssetUtils.copyAsset(app, "libsource.so", File(app.getDir("libs", Context.MODE_PRIVATE), "libsource.so"))
    }

    /**
     * The activity stays (its services end the process when unbound): it leaves the event bus
     * here, with its preload, or both would go on answering the next test's events.
     */
    @After
    fun tearDown() {
        activity?.let { EventBus.getDefault().unregister(it) }
        preload?.destroy()
    }

    /**
     * The block starts PreloadService; its controller and the activity are kept so that tearDown
     * can unregister and destroy them.
     */
    private fun launch(first: Int): MainActivity =
            TestHost.liveScreen(first) { preload = TestHost.startService(PreloadService::class.java) }.get().also { activity = it }

    private fun playing(): String? = TestHost.playing(players)

    private fun plays(name: String) = assertTrue("plays $name, not ${playing()}", TestHost.pumpUntil { playing() == "$SERVER/live/$name.m3u8" })

    /** Types a channel number on the remote; it is taken 2 s after the last digit. */
    private fun type(activity: MainActivity, number: Int) {
        // The digits go out without a pause; only after the last do 2500 ms pass, more than the 2
        // s the number waits.
        number.toString().forEach {
            activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_0 + (it - '0')))
            activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_0 + (it - '0')))
        }
        TestHost.pump(2500)
    }

    private fun reported(channel: String, group: String) = TestHost.pumpUntil {
        TestHost.backend.statsReports().any { URLDecoder.decode(it, "UTF-8").contains("channel_name=$channel&channel_category=$group") }
    }

    @Test
    fun channelsOfAGroupAfterAnEmptyOneOpenPreloadPlayByNumberAndReportTheirGroup() {
        val activity = launch(25)
        plays("news25")
        val adapter = activity.presenter.channelAdapter!!
        assertEquals("新闻频道", adapter.getGroupName())
        // Channel 25 is row 1 of its group, after 21 at row 0, and news is index 1 of
        // channelGroups because the empty group was dropped: sport 0, news 1.
        assertEquals(1, adapter.playingChannelPosition)
        assertTrue(reported("国际台", "新闻频道"))
        // Its neighbours in its group are preloaded.
        val news = adapter.channelGroups[1].channels
        // Within 30 s the rows on either side, 0 and 2, get preloadUrl equal to their only source.
        assertTrue(TestHost.pumpUntil(30000) { news[0].preloadUrl == "$SERVER/live/news21.m3u8" && news[2].preloadUrl == "$SERVER/live/news30.m3u8" })
        // Typing 3 moves playback to the sport group, and the stats report names the new group.
        type(activity, 3)
        plays("sport3")
        assertTrue(reported("体育台", "体育频道"))
        // Back on 21, the adapter's group name follows the typed channel back to news.
        type(activity, 21)
        plays("news21")
        assertEquals("新闻频道", adapter.getGroupName())
    }

    @Test
    fun aPageChannelTypedWhileThePreloadAsksForItsPagesTriesEachSourceThenShowsTheChannelLostPicture() {
        // Channel 40 is row 3 of news, within five rows of 21 at row 0, so the preload around 21
        // reaches it.
        val activity = launch(21)
        plays("news21")
        // The preload around 21 reaches 40 and asks for its first page.
        assertTrue(TestHost.pumpUntil(30000) { preload!!.get().currentPreloadUrl == "$SERVER/gone/a.html" })
        // 40 is typed while the preload is still asking for that same first page.
        type(activity, 40)
        val channel = activity.currentChannel!!
        assertEquals(40, channel.number)
        // Both pages fail, so up to 40 s are allowed for the channel to try each one and show the
        // lost picture; currentSourcePos 1 shows it reached the second.
        assertTrue(TestHost.pumpUntil(40000) { activity.mainUi.channelLostPic.visibility == View.VISIBLE })
        assertEquals(1, channel.currentSourcePos)
    }
}
