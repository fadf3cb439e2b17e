/*
 * Starts the live screen with MonitorService, which probes each source it is given and reports the
 * result to the local backend. The test allows up to 30 s of looper time for four reports and
 * checks them in order.
 */
package cc.beltavel.tv

import cc.beltavel.tv.service.MonitorService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import start.HostWebView

/**
 * Job 15: the source monitor the live screen starts, with the page resolver it binds (job 16).
 * The live screen is never destroyed here: its web services would end the process.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [HostWebView::class])
class MonitorTest {

    companion object {
        /**
         * Set when the class is initialised, before any test in it runs, so that binding starts
         * the services' real code.
         */
        init {
            // Android creates the services the app binds
            System.setProperty("robolectric.bindRealServices", "true")
        }
    }

    @Before
    fun setUp() = TestHost.setUp()

    @Test
    fun monitorProbesEachSourceToCheckAndReportsItsResult() {
        // The page source among the four is resolved through the bound page resolver, which needs
        // this library in place.
        TestHost.sourceLib()
        TestHost.liveScreen { TestHost.startService(MonitorService::class.java) }
        assertTrue(TestHost.pumpUntil(30000) { TestHost.backend.monitorReports().size >= 4 })
        // A stream that answers is type 0, one that does not is type 1; a page is probed by the
        // stream the web monitor found in it
        val device = "device ${TestHost.DEVICE_ID}"
        // The list is compared in order, so the reports must arrive in this order.
        assertEquals(listOf("$device type 0 url http://localhost:8866/live/cctv1.m3u8",
                "$device type 0 url http://localhost:8866/page/cctv5.html",
                "$device type 0 url http://localhost:8866/live/hunan.ts",
                "$device type 1 url http://localhost:8866/live/gone.flv"), TestHost.backend.monitorReports())
    }
}
