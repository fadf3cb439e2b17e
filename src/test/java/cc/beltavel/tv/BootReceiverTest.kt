/*
 * Checks that the boot broadcast opens the splash in a new task, unless the auto-start preference
 * is set to false. Each boot() sends the broadcast, runs the main looper so the manifest's
 * receivers get it, and takes the next started activity.
 */
package cc.beltavel.tv

import android.content.Intent
import cc.beltavel.tv.activity.SplashActivity
import cc.beltavel.tv.app.AppConstants
import cc.beltavel.tv.app.Prefs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BootReceiverTest {

    private val app = RuntimeEnvironment.getApplication()

    /** The system's boot broadcast, delivered to the receivers the manifest names; the activity it started. */
    private fun boot(): Intent? {
        app.sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED))
        // The broadcast is only delivered once the paused main looper runs.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        return shadowOf(app).nextStartedActivity
    }

    @Test
    fun bootCompletedOpensTheSplashUnlessAutoStartIsOff() {
        // With the key removed, the default applies, and the splash must open.
        Prefs.accessor.remove(AppConstants.autoStartKey)
        val started = boot()
        assertEquals(SplashActivity::class.java.name, started?.component?.className)
        // A receiver has no activity task to start in, so the new-task flag must be set.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, started!!.flags and Intent.FLAG_ACTIVITY_NEW_TASK)

        // the settings' auto-start switch turned off
        Prefs.accessor.putBoolean(AppConstants.autoStartKey, false)
        assertNull(boot())
        // Turning the switch back on restores the start.
        Prefs.accessor.putBoolean(AppConstants.autoStartKey, true)
        assertEquals(SplashActivity::class.java.name, boot()?.component?.className)
    }
}
