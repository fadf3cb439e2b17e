package cc.beltavel.tv

import android.app.Dialog
import android.app.ProgressDialog
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Looper
import android.widget.Button
import android.widget.TextView
import cc.beltavel.tv.activity.MainActivity
import cc.beltavel.tv.activity.SplashActivity
import cc.beltavel.tv.app.AppConstants
import cc.beltavel.tv.app.Prefs
import cc.beltavel.tv.model.ForceVersoin
import cc.beltavel.tv.model.Version
import cc.beltavel.tv.utils.VersionUtil
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
import org.robolectric.shadows.ShadowBuild
import org.robolectric.shadows.ShadowDialog
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1920dp-h1080dp-land-television-mdpi")
class UpdateTest {

    private val app = RuntimeEnvironment.getApplication()
    private var splash: ActivityController<SplashActivity>? = null

    @Before
    fun setUp() {
        TestHost.setUp()
        Prefs.accessor.remove("source_lib_version")
    }

    @After
    fun tearDown() {
        splash?.destroy()
    }

    private fun install(version: String) {
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).versionName = version
    }

    /** The splash of an app older than the store's 1.0.0, once its update dialog shows and its other steps are done. */
    private fun updateDialog(): Dialog {
        install("0.9.0")
        splash = Robolectric.buildActivity(SplashActivity::class.java).setup()
        assertTrue(TestHost.pumpUntil {
            ShadowDialog.getLatestDialog()?.isShowing == true && Prefs.accessor.getString("source_lib_version", "") == "1.3.1" &&
                Prefs.accessor.getString(AppConstants.exitImageKey, "").isNotEmpty()
        })
        return ShadowDialog.getLatestDialog()
    }

    /** The installer among the activities started so far. */
    private fun installer(): Intent? {
        while (true) {
            val intent = shadowOf(app).nextStartedActivity ?: return null
            if (intent.action == Intent.ACTION_VIEW) return intent
        }
    }

    private fun button(dialog: Dialog, id: Int) = dialog.findViewById<Button>(id)

    /** The update downloads the APK under a progress dialog, then the installer is started. */
    private fun assertDownloadsAndInstalls() {
        val progress = ShadowDialog.getLatestDialog() as ProgressDialog
        assertTrue(progress.isShowing)
        var installer: Intent? = null
        assertTrue(TestHost.pumpUntil { installer = installer(); installer != null })
        assertEquals("application/vnd.android.package-archive", installer!!.type)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(100, progress.progress)
        // the APK the backend served (this build serves the aapt package in its place)
        val apk = File(installer!!.data!!.path!!)
        assertEquals(File(System.getProperty("buildDir", "target"), "resources.ap_").length(), apk.length())
        assertTrue(TestHost.pumpUntil { !progress.isShowing })
    }

    @Test
    fun newerVersionShowsTheDialogAndUpdateDownloadsAndStartsTheInstaller() {
        val dialog = updateDialog()
        assertEquals("发现新版本：V1.0.0", dialog.findViewById<TextView>(R.id.version_tv_name).text)
        assertEquals("首个版本", dialog.findViewById<TextView>(R.id.version_tv_content).text)
        button(dialog, R.id.version_btn_update).performClick()
        assertFalse(dialog.isShowing)
        assertDownloadsAndInstalls()
    }

    @Test
    fun cancelGoesOnToTheMainScreen() {
        val dialog = updateDialog()
        button(dialog, R.id.version_btn_cancel).performClick()
        assertFalse(dialog.isShowing)
        assertEquals(MainActivity::class.java.name, shadowOf(app).nextStartedActivity?.component?.className)
    }

    @Test
    fun forceMakesCancelUpdateToo() {
        // the store has no forced release: an offline splash (it waits) with its version checker
        // set is handed one as VersionUtil posts it
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        splash = Robolectric.buildActivity(SplashActivity::class.java).setup()
        splash!!.get().versionUtil = VersionUtil()
        val apk = "http://localhost:8866/download/beltavel-tv-1.1.0.apk"
        EventBus.getDefault().post(ForceVersoin(1, Version("1.1.0", apk, "强制升级")))
        val dialog = ShadowDialog.getLatestDialog()
        val cancel = button(dialog, R.id.version_btn_cancel)
        assertEquals("或者升级", cancel.text)
        cancel.performClick()
        assertFalse(dialog.isShowing)
        assertDownloadsAndInstalls()
    }

    class Versions {
        val got = ArrayList<ForceVersoin>()
        @Subscribe
        fun on(event: ForceVersoin) {
            got.add(event)
        }
    }

    /** The release VersionUtil offers to an app of this version, null for none. */
    private fun offered(installed: String): String? {
        install(installed)
        val versions = Versions()
        EventBus.getDefault().register(versions)
        VersionUtil().checkVersion()
        TestHost.pumpUntil { versions.got.isNotEmpty() }
        EventBus.getDefault().unregister(versions)
        return versions.got.single().latest_version?.version
    }

    @Test
    fun versionCheckOffersOnlyANewerReleaseForThisDevice() {
        AppConstants.baseUrl = "http://localhost:8866"
        assertNull(offered("1.0.0"))
        // 1.1.0 is out for this model only
        ShadowBuild.setDevice("mibox3s")
        assertEquals("1.1.0", offered("1.0.0"))
        assertNull(offered("1.1.0"))
        // a request that fails offers nothing, so the splash goes on
        AppConstants.baseUrl = "http://localhost:1"
        assertNull(offered("0.9.0"))
    }
}
