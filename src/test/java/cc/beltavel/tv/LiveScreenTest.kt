/*
 * Runs MainActivity end to end against the local backend, with Robolectric's ShadowMediaPlayer in
 * place of real playback. setUp installs a media-info provider that decides per URL whether a
 * stream stalls or ends, and records every player the activity creates. It also wipes the
 * first-channel keys and saved preferences, so each test opens from a known state. launch() builds
 * a fresh activity and waits for its first channel; press() then sends remote keys and plays()
 * waits until TestHost.playing reports a given URL.
 */
package cc.beltavel.tv

import android.Manifest
import android.content.ClipboardManager
import android.content.Context
import android.media.AudioManager
import android.media.MediaPlayer
import android.os.SystemClock
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.support.v7.widget.RecyclerView
import cc.beltavel.tv.activity.ConfigRequestHandler
import cc.beltavel.tv.activity.MainActivity
import cc.beltavel.tv.adapter.ChannelListAdapter
import cc.beltavel.tv.app.AppConstants
import cc.beltavel.tv.app.Prefs
import cc.beltavel.tv.model.Channel
import cc.beltavel.tv.model.ChannelGroup
import cc.beltavel.tv.utils.PrefsHolder
import cc.beltavel.tv.view.ScaleProgressBar
import com.github.kittinunf.fuel.Fuel
import com.github.kittinunf.fuel.core.Response
import com.github.kittinunf.result.Result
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
    /**
     * Every ShadowMediaPlayer created, in creation order; launch() empties it so that only the
     * current activity's players count.
     */
    private val players = ArrayList<ShadowMediaPlayer>()
    /** Streams that stall before their first frame, and streams that end after a second. */
    private val stalled = HashSet<String>()
    private val ending = HashSet<String>()
    /**
     * The activity of the latest launch(); tearDown and the next launch() destroy it.
     */
    private var controller: ActivityController<MainActivity>? = null

    @Before
    fun setUp() {
        TestHost.setUp()
        // The provider is handed a DataSource, so the URL is read from that object's private
        // dataSource field.
        ShadowMediaPlayer.setMediaInfoProvider { source ->
            val url = ReflectionHelpers.getField<String>(source, "dataSource")
            // MediaInfo takes the duration and the preparation delay in ms: a URL in ending lasts
            // 1000 ms and any other lasts 24 hours, and each one is prepared after 300 ms.
            ShadowMediaPlayer.MediaInfo(if (url in ending) 1000 else 24 * 3600 * 1000, 300).apply {
                // 100 ms into playback a stalled URL reports buffering start and never a first
                // frame; every other URL reports video rendering start.
                scheduleInfoAtOffset(100, if (url in stalled) MediaPlayer.MEDIA_INFO_BUFFERING_START else MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0)
            }
        }
        ShadowMediaPlayer.setCreateListener { _, shadow -> players.add(shadow) }
        // What the splash does before it opens the live screen: the backend's address; the
        // first-channel keys are the splash's and the last session's.
        AppConstants.baseUrl = server
        // With all three keys gone the first choice falls through to channel 1 unless a test puts
        // one back; the PrefsHolder store is cleared as well, so nothing saved by an earlier test
        // carries over.
        listOf(AppConstants.splashAdNumberKey, AppConstants.openChannelNumberKey, AppConstants.lastChannelNumberKey)
                .forEach { Prefs.accessor.remove(it) }
        PrefsHolder.editor!!.clear().commit()
    }

    @After
    fun tearDown() {
        controller?.destroy()
    }

    /** The URL the media player plays now, if one plays. */
    private fun playing(): String? = TestHost.playing(players)

    private fun live(name: String) = "$server/live/$name"

    /** Opens the live screen and waits until it has chosen its first channel. */
    private fun launch(): MainActivity {
        // A second launch() in the same test, as first() does, destroys the earlier activity and
        // forgets its players, so playing() only sees the new one.
        controller?.destroy()
        players.clear()
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val activity = controller!!.get()
        // setup() takes the activity through create, start, postCreate, resume and visible, but
        // currentChannel can still be null on return, hence the wait.
        assertTrue(TestHost.pumpUntil { activity.currentChannel != null })
        return activity
    }

    /**
     * Each key is sent as a down and up pair with 100 ms after it, so a run like DOWN, DOWN,
     * CENTER is handled one key at a time.
     */
    private fun press(activity: MainActivity, vararg codes: Int) = codes.forEach {
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, it))
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, it))
        TestHost.pump(100)
    }

    /**
     * Pre-order search: a matching view is returned without looking inside it, otherwise its
     * children are searched in index order. first() is therefore the earliest match in the tree,
     * and a non-group that does not match gives an empty list.
     */
    private fun <T : View> View.findViewsOf(type: Class<T>): List<T> = if (type.isInstance(this)) listOf(type.cast(this))
            else (this as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { g.getChildAt(it).findViewsOf(type) } } ?: emptyList()

    /**
     * The failure message names what plays instead, since pumpUntil on its own gives only false.
     */
    private fun plays(url: String) = assertTrue("plays $url, not ${playing()}", TestHost.pumpUntil { playing() == url })

    @Test
    fun firstChannelPlaysWithItsBannerAndProgrammes() {
        val activity = launch()
        plays(live("cctv1.m3u8"))
        // The first frame remembers the source that played.
        assertTrue(TestHost.pumpUntil { activity.currentChannel!!.preloadUrl == live("cctv1.m3u8") })
        // The same URL is saved as channel 1's source under the key "1", the channel number as
        // text.
        assertEquals(live("cctv1.m3u8"), PrefsHolder.prefsUtils.getChannelSource("1"))
        val banner = activity.mainUi.channelInfoBanner
        assertEquals(View.VISIBLE, banner.visibility)
        assertEquals("1", banner.channelNumber!!.text.toString())
        assertEquals("CCTV-1 综合", banner.channelName!!.text.toString())
        // The programme on now and the next, as the server's EPG of today names them.
        val today = SimpleDateFormat("yyyyMMdd").format(Date())
        // The EPG path takes today's date as yyyyMMdd in the default time zone, and the reply
        // nests the channel's data under its own key.
        val epg = JsonParser.parseString(URL("$server/epg/cctv1/$today").readText()).asJsonObject["cctv1"].asJsonObject
        // The banner's programme lines fill in only after its EPG request answers, hence the wait;
        // the live line must equal the reply's isLive field.
        assertTrue(TestHost.pumpUntil { banner.currentProgram!!.text.toString() == epg["isLive"].asString })
        // After the day's last programme the reply names no next one, and the banner's line stays empty.
        assertEquals(epg["nextProgram"]?.asString ?: "", banner.nextProgram!!.text.toString())
    }

    @Test
    fun firstChannelIsTheSplashsThenTheDefaultThenTheLastThenTheFirst() {
        // Each call writes all three keys, null where that choice is absent, launches a fresh
        // activity and returns the number it opened on.
        fun first(splash: Int?, default: Int?, last: Int?): Int {
            mapOf(AppConstants.splashAdNumberKey to splash, AppConstants.openChannelNumberKey to default,
                    AppConstants.lastChannelNumberKey to last).forEach { (key, number) -> Prefs.put(key, number) }
            return launch().currentChannel!!.number
        }
        // Traced: splash 12 wins over default 13 and last 2; without the splash 13 wins; with only
        // the last, 2; with none, channel 1.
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
        // Up from channel 1, the first of its group, wraps round to the group's last channel, 6.
        press(activity, KeyEvent.KEYCODE_DPAD_UP)
        plays(live("cctv6.m3u8"))
        // The switch is remembered for the next launch and reported with the channel and group.
        assertEquals(6, Prefs.accessor.getInt(AppConstants.lastChannelNumberKey, -1))
        // Stats reports are polled until one matches; decoding turns the URL-encoded channel and
        // category names back into the text compared.
        assertTrue(TestHost.pumpUntil {
            TestHost.backend.statsReports().any { URLDecoder.decode(it, "UTF-8").contains("channel_name=CCTV-6 电影&channel_category=央视频道") }
        })
        // Down from 6 wraps back to 1, and one more down reaches 2, which becomes the saved last
        // channel.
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
            // Each character becomes a key code by its offset from KEYCODE_0, since KEYCODE_0 to
            // KEYCODE_9 are consecutive: '9' gives KEYCODE_0 + 9.
            press(activity, *digits.map { KeyEvent.KEYCODE_0 + (it - '0') }.toIntArray())
            // The typed digits show in full, all 11 for the long one, before the number view hides
            // on its own.
            assertEquals(digits, activity.mainUi.channelNumTv.text.toString())
            assertTrue(TestHost.pumpUntil { activity.mainUi.channelNumTv.visibility == View.GONE })
            assertEquals(1, activity.currentChannel!!.number)
            assertEquals(live("cctv1.m3u8"), playing())
        }
        // Typing 1 and 1 opens channel 11 once the typed number is taken, which plays() waits for.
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
        // OK on the live screen opens the channel list on the playing channel's group.
        press(activity, KeyEvent.KEYCODE_DPAD_CENTER)
        val panel = activity.mainUi.channelListMenu
        assertEquals(View.VISIBLE, panel.visibility)
        val list = panel.listView!!
        // The group title is read as the first TextView in pre-order, so it relies on the title
        // coming before any row in the panel's layout.
        val groupName = { panel.findViewsOf(TextView::class.java).first().text.toString() }
        assertEquals("央视频道", groupName())
        // Right and left wrap round the two groups.
        press(activity, KeyEvent.KEYCODE_DPAD_RIGHT)
        assertEquals("卫视频道", groupName())
        // The adapter now lists the second group, and its first row is channel 11.
        assertEquals("湖南卫视", (list.adapter.getItem(0) as Channel).name)
        press(activity, KeyEvent.KEYCODE_DPAD_RIGHT)
        assertEquals("央视频道", groupName())
        press(activity, KeyEvent.KEYCODE_DPAD_LEFT)
        assertEquals("卫视频道", groupName())
        // Down to the third row, OK plays it.
        press(activity, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_CENTER)
        // From the first row, two downs reach the third row, and OK plays that row's channel.
        plays(live("jiangsu.m3u8"))
        press(activity, KeyEvent.KEYCODE_BACK)
        assertEquals(View.GONE, panel.visibility)
        // Down goes on in the clicked channel's group.
        press(activity, KeyEvent.KEYCODE_DPAD_DOWN)
        // Down from the third row plays the fourth, the same channel that up from channel 11
        // reached by wrapping in the digits test, so the group has four rows.
        plays(live("dongfang.m3u8"))
    }

    @Test
    fun sourceMenuPlaysThePickedSourceShowsTheConfigsAndCopiesTheDeviceIdOnThreeQuickTaps() {
        // Channel 2 is opened because it has two sources: the stream it plays first and a second
        // .ts stream.
        Prefs.put(AppConstants.openChannelNumberKey, 2)
        val activity = launch()
        plays(live("cctv2.m3u8"))
        // Right on the live screen opens the source menu of the playing channel.
        press(activity, KeyEvent.KEYCODE_DPAD_RIGHT)
        val menu = activity.mainUi.signalSourceMenu
        assertEquals(View.VISIBLE, menu.visibility)
        // The /config settings: the contact-us hint in the menu, the reward background kept.
        assertTrue(TestHost.pumpUntil { menu.hintText!!.text.toString() == "扫码联系我们，反馈频道问题" })
        assertEquals(View.VISIBLE, menu.hintText!!.visibility)
        assertEquals("$server/pictures/reward-bg.png", Prefs.accessor.getString(AppConstants.exitQrRewardBgKey, ""))
        // a reply that is no JSON leaves them as they were
        ConfigRequestHandler(activity).requestConfig(Fuel.get("$server/config"), Response(URL("$server/config")), Result.success("[{"))
        assertEquals("扫码联系我们，反馈频道问题", menu.hintText!!.text.toString())
        val sources = menu.findViewsOf(RecyclerView::class.java).single()
        assertEquals(2, sources.adapter!!.itemCount)
        // Clicking the second row switches to the second source, so currentSourcePos becomes 1.
        sources.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        plays(live("cctv2.ts"))
        assertEquals(1, activity.currentChannel!!.currentSourcePos)
        // Taps more than a second apart start the count again; three within it copy the id.
        val preview = menu.previewImage!!
        // Two taps, then 1100 ms without one, more than the one-second window, reset the count;
        // the next tap starts a new run and shows no toast.
        preview.performClick(); preview.performClick()
        TestHost.pump(1100)
        preview.performClick()
        assertNull(ShadowToast.getLatestToast())
        // These two taps make three inside the window, so the device id is toasted and copied to
        // the clipboard.
        preview.performClick(); preview.performClick()
        assertEquals(TestHost.DEVICE_ID, ShadowToast.getTextOfLatestToast())
        val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals(TestHost.DEVICE_ID, clipboard.primaryClip!!.getItemAt(0).text.toString())
    }

    @Test
    fun aStreamWithoutPictureGivesWayToTheNextSourceThenToTheChannelLostPictureAndAnEndedStreamReplays() {
        // Both sources of channel 2 stall, so failover runs out of sources; cctv5.m3u8 ends after
        // 1000 ms.
        stalled += listOf(live("cctv2.m3u8"), live("cctv2.ts"))
        ending += live("cctv5.m3u8")
        Prefs.put(AppConstants.openChannelNumberKey, 2)
        val activity = launch()
        // The progress bar is found from the video view's root as the single ScaleProgressBar in
        // the window.
        val bar = activity.mainUi.videoView.rootView.findViewsOf(ScaleProgressBar::class.java).single()
        plays(live("cctv2.m3u8"))
        // Buffering shows the bar; no first frame within the buffer timeout gives the next source.
        assertTrue(TestHost.pumpUntil { bar.visibility == View.VISIBLE && playing() == live("cctv2.m3u8") })
        plays(live("cctv2.ts"))
        // The second source stalls too; with no source left the channel-lost picture shows and the
        // bar hides.
        assertTrue(TestHost.pumpUntil { activity.mainUi.channelLostPic.visibility == View.VISIBLE })
        assertEquals(View.GONE, bar.visibility)
        // A channel that plays hides the picture; at the end of its stream it plays again.
        press(activity, KeyEvent.KEYCODE_DPAD_DOWN)
        plays(live("cctv5.m3u8"))
        assertTrue(TestHost.pumpUntil { activity.mainUi.channelLostPic.visibility == View.GONE })
        // A replay comes from a new player: a player count above the one kept here, with the same
        // URL playing, shows the stream was started again.
        val started = players.size
        assertTrue(TestHost.pumpUntil { players.size > started && playing() == live("cctv5.m3u8") })
    }

    @Test
    fun horizontalSwipesSetTheVolumeOnTheRightAndAskToSetTheBrightnessOnTheLeft() {
        val activity = launch()
        val audio = activity.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        // The music volume starts at 5, so both directions of the swipe can be counted.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0)
        // A swipe is a down, three moves 100 ms apart in even steps, and an up 400 ms after the
        // down, all at y = 500; from 1500 to 1560 the moves land on 1520, 1540 and 1560.
        fun swipe(from: Float, to: Float) {
            val t = SystemClock.uptimeMillis()
            activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, 500f, 0))
            for (i in 1..3) activity.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 100, MotionEvent.ACTION_MOVE, from + (to - from) * i / 3, 500f, 0))
            activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_UP, to, 500f, 0))
        }
        // Each 20 px step is one volume step.
        swipe(1500f, 1560f)
        // 60 px is three steps, so 5 becomes 8, and the same swipe to the left brings it back to
        // 5.
        assertEquals(8, audio.getStreamVolume(AudioManager.STREAM_MUSIC))
        swipe(1560f, 1500f)
        assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC))
        // x = 300 lies in the left half of the 1920 dp wide mdpi screen, so this swipe takes the
        // brightness path, which here requests WRITE_SETTINGS.
        swipe(300f, 360f)
        assertEquals(listOf(Manifest.permission.WRITE_SETTINGS), shadowOf(activity).lastRequestedPermission.requestedPermissions.toList())
    }

    @Test
    fun emptyGroupsAreDroppedFromTheChannelList() {
        // The adapter is built directly, with no activity; a channel without sources is enough, as
        // only grouping is checked.
        val channel = Channel(7, "CCTV-7", emptyList(), "", null, null)
        val adapter = ChannelListAdapter(listOf(ChannelGroup("空", emptyList()), ChannelGroup("央视频道", listOf(channel))),
                RuntimeEnvironment.getApplication())
        // The group with no channels is gone from channelGroups, and count comes to 1 for the one
        // channel left.
        assertEquals(listOf("央视频道"), adapter.channelGroups.map { it.name })
        assertEquals(1, adapter.count)
    }
}
