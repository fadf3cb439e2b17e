/*
 * Checks the view and stuck reports that ViewReporter and StuckReporter send to the backend's
 * stats collector. Reports arrive from a sender thread, so the helpers poll in real time without
 * moving the looper clock, while passes moves only the clock to reach the 30 s view cycle. The
 * backend lives for the whole JVM and keeps every report, so each test looks only at those that
 * come after the count taken in setUp.
 */
package cc.beltavel.tv

import android.os.Looper
import cc.beltavel.stats.StuckReporter
import cc.beltavel.stats.ViewReporter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.net.URLDecoder
import java.time.Duration

/** Job 17: the view and stuck reports that reach the stats collector (collector.example:8080). */
@RunWith(RobolectricTestRunner::class)
class StatsTest {

    /**
     * The report count when the test began; reports() drops that many.
     */
    private var before = 0

    @Before
    fun setUp() {
        TestHost.setUp()
        before = TestHost.backend.statsReports().size
    }

    /** The reports sent since the test began, as the collector got them. */
    private fun reports() = TestHost.backend.statsReports().drop(before)

    /** Waits for the sender thread, without moving the main looper's clock. */
    private fun arrived(count: Int, tries: Int = 50) = eventually(tries) { reports().size >= count }

    private fun eventually(tries: Int = 50, done: () -> Boolean): Boolean {
        // Up to tries polls, 100 ms apart: the default waits about 5 s, and tries = 10 waits about
        // 1 s.
        for (i in 0 until tries) if (done()) return true else Thread.sleep(100)
        return false
    }

    private fun passes(seconds: Double) =
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis((seconds * 1000).toLong()))

    @Test
    fun playingAChannelReportsItsViewEvery30sAndItsStuckStates() {
        val controller = TestHost.liveScreen()
        val views = { reports().map { URLDecoder.decode(it, "UTF-8") }.filter { it.startsWith("action=view") } }
        // Stuck reports are left encoded, and only the part after the last "play_state=" is kept.
        val stuck = { reports().filter { it.startsWith("action=stuck") }.map { it.substringAfterLast("play_state=") } }
        // The switch to the first channel (stuck 1), then its first frame (stuck 2; the host's
        // media player tells of it twice)
        assertTrue(TestHost.pumpUntil { stuck().size >= 2 })
        // distinct() folds the repeated report of the first frame into one.
        assertEquals(listOf("1", "2"), stuck().distinct())
        assertEquals(1, views().size)
        assertTrue(views()[0].contains("&channel_name=CCTV-1 综合&channel_category=央视频道&play_src=http://localhost:8866/live/cctv1.m3u8"))
        passes(30.0)
        // Thirty seconds on the clock after the first report, the same channel is reported again.
        assertTrue(eventually { views().size == 2 })
        assertEquals(views()[0].substringAfter("&channel_name"), views()[1].substringAfter("&channel_name"))
        controller.destroy()
    }

    @Test
    fun queryIsEncodedWithNullForEmptyChannelFieldsAndOneViewCycleOf30s() {
        // The null name and the empty category both go out as the text null.
        ViewReporter.setChannelInfo(null, "", "http://localhost:8866/live/a b+c.m3u8")
        StuckReporter.reportStuck(3)
        assertTrue(arrived(2))
        // The view report is sent before the stuck report, so they arrive in that order.
        val (view, stuck) = reports()
        // URLEncoder's '+' for a space goes out as %20; a '+' of the value stays %2B
        val tail = "&channel_name=null&channel_category=null&play_src=http%3A%2F%2Flocalhost%3A8866%2Flive%2Fa%20b%2Bc.m3u8"
        assertTrue(view.endsWith(tail))
        assertTrue(Regex("&client_time=\\d{4}-\\d\\d-\\d\\d%20\\d\\d:\\d\\d:\\d\\d&").containsMatchIn(view))
        assertFalse(view.contains("+"))
        assertTrue(stuck.startsWith("action=stuck&") && stuck.endsWith(tail + "&play_state=3"))

        // The next view report comes 30 s after the last, not before
        passes(29.9)
        // Only 1 s of real waiting, enough for the sender to deliver a report that the clock had
        // already made due.
        assertFalse(arrived(3, 10))
        passes(0.1)
        assertTrue(arrived(3))
        // A new channel reports at once and starts the cycle anew: still one report in 30 s
        ViewReporter.setChannelInfo("CCTV-1 综合", "央视频道", "x")
        assertTrue(arrived(4))
        passes(30.0)
        assertTrue(arrived(5))
        // The new channel restarted the cycle, so 30 s brings one report, not two.
        assertFalse(arrived(6, 10))
    }
}
