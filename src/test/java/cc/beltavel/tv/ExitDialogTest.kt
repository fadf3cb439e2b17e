/*
 * Drives the live screen's exit dialog under Robolectric. setUp stores the reward socket address
 * and the exit and QR picture URLs. back() presses back and returns the one dialog view, and pay()
 * asks the local backend to mark this device's reward paid. The first test waits for the paid
 * report, the thank-you state and the delayed finish. The second test drops the QR key and checks
 * both buttons.
 */
package cc.beltavel.tv

import android.view.KeyEvent
import android.view.View
import cc.beltavel.tv.activity.MainActivity
import cc.beltavel.tv.app.AppConstants
import cc.beltavel.tv.app.Prefs
import cc.beltavel.tv.fragment.ExitDialogFragment
import cc.beltavel.tv.view.ExitDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import java.net.URL

/** Job 12: the exit dialog that back opens on the live screen. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1920dp-h1080dp-land-television-mdpi")
class ExitDialogTest {

    private val server = "http://localhost:8866"

    @Before
    fun setUp() {
        TestHost.setUp()
        // What the splash kept from the host and the splash data: the reward socket, the pictures
        AppConstants.wsUrl = "ws://localhost:8867/reward"
        Prefs.put(AppConstants.exitImageKey, "$server/pictures/exit.png")
        Prefs.put(AppConstants.exitQrCodeKey, "$server/pictures/reward-qr.png?device_id={deviceId}")
    }

    /**
     * Sends the whole back press, down then up, then pumps 300 ms so the dialog fragment is
     * attached; single() fails the test if no dialog, or more than one, is showing.
     */
    private fun back(activity: MainActivity): ExitDialog {
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
        TestHost.pump(300)
        return activity.supportFragmentManager.fragments.filterIsInstance<ExitDialogFragment>().single().view as ExitDialog
    }

    /** The backend marks this device's reward paid; the number of its sockets told. */
    private fun pay() = Regex("\"sockets\":(\\d+)").find(URL("$server/reward/paid?device_id=${TestHost.DEVICE_ID}").readText())!!
            .groupValues[1].toInt()

    @Test
    fun rewardQrCodeWaitsForThePaymentThenThanksAndLeaves() {
        val activity = TestHost.liveScreen().get()
        val dialog = back(activity)
        assertEquals(View.VISIBLE, dialog.rewardLayout.visibility)
        // Polls pay() until the backend reports telling at least one socket; every poll marks the
        // reward paid again.
        assertTrue(TestHost.pumpUntil { pay() > 0 })
        assertTrue(TestHost.pumpUntil { dialog.rewardSuccessLayout.visibility == View.VISIBLE })
        assertEquals(View.GONE, dialog.exitLayout.visibility)
        assertEquals("谢谢打赏，即将退出应用", ShadowToast.getTextOfLatestToast())
        // The thanks comes first and the finish only later, so finishing is checked false here and
        // then polled.
        assertFalse(activity.isFinishing)
        assertTrue(TestHost.pumpUntil { activity.isFinishing })
    }

    @Test
    fun exitPictureDialogStaysOnOrLeaves() {
        // Without the QR key the dialog hides its reward part and keeps the picture with its two
        // buttons.
        Prefs.accessor.remove(AppConstants.exitQrCodeKey)
        val activity = TestHost.liveScreen().get()
        back(activity).apply { assertEquals(View.GONE, rewardLayout.visibility) }.findText("再看一会")!!.performClick()
        TestHost.pump(300)
        assertTrue(activity.supportFragmentManager.fragments.none { it is ExitDialogFragment })
        assertFalse(activity.isFinishing)
        back(activity).findText("退出直播")!!.performClick()
        // No pump here: the leave button ends the activity within the click itself.
        assertTrue(activity.isFinishing)
    }
}
