/*
 * Exercises PreloadService through the event bus, and the two page-resolving services through
 * their binders. Preload tests post MessageEventPreload events and then read each channel's
 * preloadUrl: first an event with the groups, then one with the playing position and group index.
 * Binder tests call getUrl on a pooled client thread, so the test thread stays free to pump the
 * main looper while the call blocks, and then wait on the returned future. Services are built with
 * Robolectric's ServiceController, and the page services are never destroyed.
 */
package cc.beltavel.tv

import android.content.Intent
import android.os.Looper
import cc.beltavel.tv.model.Channel
import cc.beltavel.tv.model.ChannelGroup
import cc.beltavel.tv.model.MessageEventPreload
import cc.beltavel.tv.model.Source
import cc.beltavel.tv.service.PreloadService
import cc.beltavel.tv.service.WebMonitorService
import cc.beltavel.tv.service.WebViewService
import cc.beltavel.tv.utils.prefsUtils
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.annotation.Config
import start.HostWebView
import java.time.Duration
import java.util.concurrent.CompletableFuture
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

/**
 * Jobs 14 and 16: preloading around the playing channel, and the page-resolving services as a
 * client in another process reaches them (through the *Proxy to the *Stub). WebViewService and
 * WebMonitorService end their process in onDestroy, so they are never destroyed here.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [HostWebView::class])
class ServicesTest {

    private val server = "http://localhost:8866"

    @Before
    fun setUp() = TestHost.setUp()

    /** The binder call on a client thread while the main looper runs; its answer. */
    private fun call(getUrl: () -> String): CompletableFuture<String> = CompletableFuture.supplyAsync(getUrl, clients)

    /**
     * A cached pool adds threads as needed, so a call still blocked, as in the last test, never
     * holds up the next.
     */
    private val clients = Executors.newCachedThreadPool()

    /**
     * null marks a channel not yet preloaded.
     */
    private fun urls(group: ChannelGroup) = group.channels.map { it.preloadUrl }

    @Test
    fun preloadResolvesTheStreamsOfTheChannelsAroundThePlayingOne() {
        var preload: ServiceController<PreloadService>? = null
        val controller = TestHost.liveScreen { preload = TestHost.startService(PreloadService::class.java) }
        val groups = controller.get().presenter.groups
        // Group 0 holds the playing channel; up to 30 s are allowed for all of its channels to get
        // a preloadUrl, each equal to its first source.
        assertTrue(TestHost.pumpUntil(30000) { urls(groups[0]).all { it != null } })
        assertEquals(groups[0].channels.map { it.sources[0].url }, urls(groups[0]))
        // The second group's four channels stay untouched: preloading keeps to the playing
        // channel's group.
        assertEquals(listOf(null, null, null, null), urls(groups[1]))
        controller.destroy()
        preload!!.destroy()
    }

    @Test
    fun preloadRangeIsFiveChannelsEachSideWithinTheGroup() {
        val controller = Robolectric.buildService(PreloadService::class.java).create()
        // EventBus delivers only to registered subscribers, so the test waits for registration
        // before posting.
        assertTrue(TestHost.pumpUntil { EventBus.getDefault().isRegistered(controller.get()) })
        // Two groups of 12 channels whose numbers equal their positions 0 to 11, each with one
        // stream source.
        val groups = (0..1).map { g ->
            ChannelGroup("g$g", (0..11).map { Channel(it, "c$it", listOf(Source("$server/live/g${g}c$it.m3u8", "高清")), "", null, null) })
        }
        val preloaded = { g: Int -> urls(groups[g]).withIndex().filter { it.value != null }.map { it.index } }
        // This event only hands over the groups; -1 for both indexes names no playing channel.
        EventBus.getDefault().post(MessageEventPreload(groups, -1, -1, null))
        // Channel 8 of the first group plays: 3 to 11 around it, itself left to the player
        EventBus.getDefault().post(MessageEventPreload(null, 8, 0, null))
        assertTrue(TestHost.pumpUntil { preloaded(0).size == 8 })
        // 8 - 5 = 3 and 8 + 5 = 13, cut to the last index 11; 8 itself is skipped, leaving eight
        // channels.
        assertEquals(listOf(3, 4, 5, 6, 7, 9, 10, 11), preloaded(0))
        assertEquals("$server/live/g0c3.m3u8", groups[0].channels[3].preloadUrl)
        // Channel 2 of the second group: from the group's start to 7
        EventBus.getDefault().post(MessageEventPreload(null, 2, 1, null))
        // 2 - 5 = -3 is cut to 0 and 2 + 5 = 7; without 2 itself that makes seven.
        assertTrue(TestHost.pumpUntil { preloaded(1).size == 7 })
        // The extra 500 ms show that nothing past index 7 gets added, and group 0 keeps its
        // earlier preloads.
        TestHost.pump(500)
        assertEquals(listOf(0, 1, 3, 4, 5, 6, 7), preloaded(1))
        assertEquals(listOf(3, 4, 5, 6, 7, 9, 10, 11), preloaded(0))
        controller.destroy()
    }

    @Test
    fun aChannelWhoseSourcesAllFailFromItsChosenOneGivesWayToTheNextChannel() {
        val controller = Robolectric.buildService(PreloadService::class.java).create()
        assertTrue(TestHost.pumpUntil { EventBus.getDefault().isRegistered(controller.get()) })
        // Port 1 on localhost is expected to refuse, so all three sources fail.
        val failing = listOf("a", "b", "c").map { Source("http://localhost:1/$it.m3u8", "高清") }
        val group = ChannelGroup("g", listOf(Channel(1, "c1", failing, "", null, null),
                Channel(2, "c2", listOf(Source("$server/live/c2.m3u8", "高清")), "", null, null),
                Channel(3, "c3", listOf(Source("$server/live/c3.m3u8", "高清")), "", null, null)))
        // the viewer chose the second source of channel 1 before
        prefsUtils.saveValue("1", failing[1].url)
        // The choice saved above under key "1", channel c1's number, points at failing[1], so c1's
        // sources are tried from b onward.
        EventBus.getDefault().post(MessageEventPreload(listOf(group), -1, -1, null))
        EventBus.getDefault().post(MessageEventPreload(null, 1, 0, null))
        // c3 still gets its stream after c1's sources fail, and c1 keeps no preloadUrl.
        assertTrue(TestHost.pumpUntil { group.channels[2].preloadUrl == "$server/live/c3.m3u8" })
        assertNull(group.channels[0].preloadUrl)
        controller.destroy()
    }

    @Test
    fun pageSourcesResolveToTheStreamTheNativeLibraryAccepts() {
        TestHost.sourceLib()
        val source = WebSourceProxy(Robolectric.buildService(WebViewService::class.java).create().get().onBind(Intent()))
        val monitor = WebMonitorProxy(Robolectric.buildService(WebMonitorService::class.java).create().get().onBind(Intent()))
        val played = call { source.getUrl("$server/page/cctv1.html") }
        assertTrue(TestHost.pumpUntil { played.isDone })
        assertEquals("$server/live/cctv1.m3u8", played.get())
        // The monitor service answers the same kind of call for another page with the stream found
        // in it.
        val probed = call { monitor.getUrl("$server/page/zhejiang.html") }
        assertTrue(TestHost.pumpUntil { probed.isDone })
        assertEquals("$server/live/zhejiang.m3u8", probed.get())
    }

    @Test
    fun aPageWhoseResourcesTheLibraryRejectsGivesMinusOneAfterTenSeconds() {
        TestHost.sourceLib()
        val source = WebSourceProxy(Robolectric.buildService(WebViewService::class.java).create().get().onBind(Intent()))
        val monitorService = Robolectric.buildService(WebMonitorService::class.java).create().get()
        val monitor = WebMonitorProxy(monitorService.onBind(Intent()))
        // Both services get the same checks in turn, each reached through its getUrl as a function
        // reference.
        for (getUrl in listOf(source::getUrl, monitor::getUrl)) {
            // A picture: the page and what it loads are no stream
            val result = call { getUrl("$server/pictures/exit.png") }
            // The page loads while the clock stands still, then 10 s pass
            repeat(30) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(50) }
            // At 9990 ms the result must still be pending; 10 ms more make exactly 10 s, and the
            // -1 answer must then arrive within 5 s of real time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(9990))
            assertFalse(result.isDone)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            assertEquals("-1", result.get(5, TimeUnit.SECONDS))
        }
        // After its -1 answer the monitor service holds no WebView.
        assertNull(monitorService.webView)
    }

    @Test
    fun aNewRequestReleasesTheCallerStillWaitingOnTheLastOne() {
        TestHost.sourceLib()
        val source = WebSourceProxy(Robolectric.buildService(WebViewService::class.java).create().get().onBind(Intent()))
        val monitor = WebMonitorProxy(Robolectric.buildService(WebMonitorService::class.java).create().get().onBind(Intent()))
        for (getUrl in listOf(source::getUrl, monitor::getUrl)) {
            // no page: it waits for the next request
            val waiting = call { getUrl("") }
            // The 300 ms let the empty request reach the service and start waiting before the real
            // one comes.
            TestHost.pump(300)
            val played = call { getUrl("$server/page/cctv1.html") }
            assertTrue(TestHost.pumpUntil { played.isDone })
            assertEquals("$server/live/cctv1.m3u8", played.get())
            // The earlier call must return within 1 s once the new one is served; get throws on
            // timeout, and the value itself is not checked.
            waiting.get(1, TimeUnit.SECONDS)
        }
    }
}
