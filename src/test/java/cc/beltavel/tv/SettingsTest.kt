package cc.beltavel.tv

import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import cc.beltavel.tv.app.AppConstants
import cc.beltavel.tv.app.Prefs
import cc.beltavel.tv.fragment.SettingDialogFragment
import cc.beltavel.tv.view.SettingView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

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
        listOf(AppConstants.scaleTypeKey, AppConstants.autoStartKey).forEach { Prefs.accessor.remove(it) }
    }

    @Test
    fun menuOpensSettingsThatScaleThePictureSwitchAutoStartAndCheckForUpdates() {
        val controller = TestHost.liveScreen()
        val activity = controller.get()
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU))
        TestHost.pump(300)
        val fragment = activity.supportFragmentManager.fragments.filterIsInstance<SettingDialogFragment>().single()
        val panel = fragment.view as SettingView
        val surface = activity.mainUi.videoView.getChildAt(0)
        assertEquals(1920, surface.width)

        // Left from the first scale type wraps to the last, 4:3: saved, and the picture narrows to it
        panel.sourceTextView.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT))
        panel.sourceTextView.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_LEFT))
        assertEquals("4:3", panel.sourceTextView.text.toString())
        assertEquals(3, Prefs.accessor.getInt(AppConstants.scaleTypeKey, 0))
        assertTrue(TestHost.pumpUntil(3000) { surface.width == 1440 && surface.height == 1080 })

        // Boot auto-start, on by default, switches off for BootReceiver
        panel.findText("开启")!!.performClick()
        assertFalse(Prefs.accessor.getBoolean(AppConstants.autoStartKey, true))
        assertTrue(panel.findText("关闭") != null)

        // The update check asks the server, which has nothing newer for this device
        panel.findText("V1.0.0")!!.performClick()
        assertEquals("正在检查新版本...", ShadowToast.getTextOfLatestToast())
        assertTrue(TestHost.pumpUntil { ShadowToast.getTextOfLatestToast() == "当前已是最新版本" })

        panel.findText("返回")!!.performClick()
        TestHost.pump(300)
        assertTrue(activity.supportFragmentManager.fragments.none { it is SettingDialogFragment })
        controller.destroy()
    }
}
