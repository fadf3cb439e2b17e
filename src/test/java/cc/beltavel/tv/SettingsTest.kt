/*
 * Drives the live screen's settings dialog with remote keys only, as on a TV with no touchscreen.
 * The menu key opens a SettingDialogFragment whose SettingView holds the rows. The press helper
 * then routes each key through the dialog's window, and after each step the test checks the focus,
 * the saved Prefs values, the video surface size and the toasts. setUp first clears the scale type
 * and auto-start values, so every run starts from the defaults.
 */
package cc.beltavel.tv

import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.test.platform.app.InstrumentationRegistry
import cc.beltavel.tv.app.AppConstants
import cc.beltavel.tv.app.Prefs
import cc.beltavel.tv.fragment.SettingDialogFragment
import cc.beltavel.tv.view.SettingView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import start.Start

/** The TextView of a view tree that shows text. */
internal fun View.findText(text: String): TextView? =
        if (this is TextView && this.text.toString() == text) this
        else (this as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { g.getChildAt(it).findText(text) } }

/** Job 11: the settings dialog the menu key opens on the live screen. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1920dp-h1080dp-land-television-mdpi")
class SettingsTest {

    @Before
    fun setUp() {
        TestHost.setUp()
        // Removing both keys leaves the defaults in force, so the first right press always starts
        // from the first scale type, and auto-start starts on.
        listOf(AppConstants.scaleTypeKey, AppConstants.autoStartKey).forEach { Prefs.accessor.remove(it) }
    }

    /**
     * A remote key as the window delivers it: the down to the window, the focus moved when nobody
     * took an arrow, then the up to the focused view.
     */
    private fun press(window: View, vararg codes: Int) = codes.forEach { code ->
        if (!window.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, code))) Start.moveFocus(window, code)
        // The up is sent whether or not the down was taken, so a view that acts on key up, such as
        // a click on center, still sees it.
        window.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, code))
        // 100 ms of looper time lets posted focus moves, saves and fragment changes finish before
        // the next key.
        TestHost.pump(100)
    }

    @Test
    fun menuOpensSettingsThatScaleThePictureSwitchAutoStartAndCheckForUpdatesByTheRemote() {
        // A TV has no touchscreen: keys move the focus.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false)
        val controller = TestHost.liveScreen()
        val activity = controller.get()
        // The menu key goes to the activity, since no dialog exists yet; the pump then lets the
        // fragment transaction commit.
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU))
        TestHost.pump(300)
        val fragment = activity.supportFragmentManager.fragments.filterIsInstance<SettingDialogFragment>().single()
        val panel = fragment.view as SettingView
        // Keys go to the dialog's decor view, because the dialog window, not the activity, has
        // focus while it shows.
        val window = fragment.dialog.window!!.decorView
        val surface = activity.mainUi.videoView.getChildAt(0)
        assertEquals(1920, surface.width)
        assertSame(panel.scaleTypeTextView, window.findFocus())

        // Right and left step the scale type on the focused value; left from the first wraps to
        // the last, 4:3: saved, and the picture narrows to it.
        press(window, KeyEvent.KEYCODE_DPAD_RIGHT)
        assertEquals("全屏拉伸", panel.scaleTypeTextView.text.toString())
        assertSame(panel.scaleTypeTextView, window.findFocus())
        // Right moved the index from 0 to 1; the first left returns it to 0, and the second wraps
        // to the last, index 3, which is the value saved below.
        press(window, KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_DPAD_LEFT)
        assertEquals("4:3", panel.scaleTypeTextView.text.toString())
        assertEquals(3, Prefs.accessor.getInt(AppConstants.scaleTypeKey, 0))
        // At a height of 1080, 4:3 gives 1080 × 4 / 3 = 1440 wide; the layout change comes through
        // the looper, so the test waits for it.
        assertTrue(TestHost.pumpUntil(3000) { surface.width == 1440 && surface.height == 1080 })

        // Boot auto-start, on by default, switches off for BootReceiver
        press(window, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT)
        assertFalse(Prefs.accessor.getBoolean(AppConstants.autoStartKey, true))
        assertSame(panel.findText("关闭"), window.findFocus())

        // OK on the update check asks the server once, which has nothing newer for this device
        val toasts = ShadowToast.shownToastCount()
        press(window, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_CENTER)
        assertTrue(TestHost.pumpUntil { ShadowToast.getTextOfLatestToast() == "当前已是最新版本" })
        // A further second lets any later toast show, so a second request would raise the count
        // checked below.
        TestHost.pump(1000)
        assertTrue(ShadowToast.showedToast("正在检查新版本..."))
        // Exactly two toasts, the checking notice and the up-to-date reply, show that the server
        // was asked once.
        assertEquals(toasts + 2, ShadowToast.shownToastCount())

        press(window, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT)
        TestHost.pump(300)
        // Down and right on the next row leave no settings dialog in the fragment manager.
        assertTrue(activity.supportFragmentManager.fragments.none { it is SettingDialogFragment })
        controller.destroy()
    }
}
