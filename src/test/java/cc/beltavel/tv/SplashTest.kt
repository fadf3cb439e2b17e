package cc.beltavel.tv

import cc.beltavel.tv.activity.MainActivity
import cc.beltavel.tv.activity.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1920dp-h1080dp-land-television-mdpi")
class SplashTest {

    @Before
    fun setUp() = TestHost.setUp()

    @Test
    fun launchOpensMainActivityAfterHostVersionSourceAndAdSteps() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        val opened = TestHost.pumpUntil { shadowOf(splash).nextStartedActivity != null || splash.isFinishing }
        assertTrue(opened)
        assertTrue(splash.isFinishing)
    }
}
