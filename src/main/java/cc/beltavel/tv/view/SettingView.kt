/*
 * Builds the settings panel in code with Anko and holds the actions its listeners call. The panel
 * is a vertical list of rows: a title, then scale type, auto-start, update check and back. Each
 * setting row has a fixed-width label, two arrow TextViews and one focusable value. The scale-type
 * listeners share one IntRef loaded from Prefs and call applyScaleType after saving, and the
 * auto-start listeners call toggleAutoStart. checkForUpdate registers the view on EventBus so that
 * onMessageEvent receives the version answer, and onDetachedFromWindow unregisters it.
 */
package cc.beltavel.tv.view

import android.content.Context
import android.support.v4.app.DialogFragment
import android.support.v4.app.FragmentActivity
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.widget.TextView
import android.widget.Toast
import cc.beltavel.tv.R
import cc.beltavel.tv.app.App
import cc.beltavel.tv.app.AppConstants
import cc.beltavel.tv.app.Prefs
import cc.beltavel.tv.model.ForceVersoin
import cc.beltavel.tv.model.MessageEventPlayer
import cc.beltavel.tv.utils.VersionUtil
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko._LinearLayout
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.opaque
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.wrapContent
import kotlin.jvm.internal.Ref

/**
 * The settings panel of SettingDialogFragment: picture scale type, boot auto-start, update check.
 * The focusable items sit in one column, so left/right on an item is left to its key listener.
 */
class SettingView(context: Context) : _LinearLayout(context) {

    /**
     * Public so the listener classes can log under the same tag.
     */
    val tag = "SettingView"

    /**
     * Labels of the scale types; the saved value (AppConstants.scaleTypeKey) is an index into
     * this array, and the player applies it by the same index.
     */
    private val scaleTypes = arrayOf("原始比例", "全屏拉伸", "16:9", "4:3")

    /**
     * Public because the scale-type listeners write the new label into it; it is assigned during
     * init.
     */
    lateinit var scaleTypeTextView: TextView
    /**
     * Private; after init, only toggleAutoStart rewrites its text.
     */
    private lateinit var autoStartTextView: TextView

    /**
     * Set by checkForUpdate; the download listeners use it to fetch the APK.
     */
    var versionUtil: VersionUtil? = null

    init {
        orientation = VERTICAL
        // toInt is needed because the literal is larger than Int.MAX_VALUE, so Kotlin types it as
        // Long.
        backgroundColor = 0xE620242C.toInt()
        val padding = App.getDimensionPixelSize(R.dimen._50)
        setPadding(padding, App.getDimensionPixelSize(R.dimen._30), padding, App.getDimensionPixelSize(R.dimen._30))
        // Shared by the scale-type listeners, so each of them steps from the same position.
        val scaleTypeIndex = Ref.IntRef()
        // Defaults to 0 when nothing has been saved yet.
        scaleTypeIndex.element = Prefs.accessor.getInt(AppConstants.scaleTypeKey, 0)
        // Resets an out-of-range saved value so that scaleTypes[index] below cannot throw: for
        // example, 7 with four labels becomes 0.
        if (scaleTypeIndex.element !in scaleTypes.indices) scaleTypeIndex.element = 0

        // Title row; the cross closes the panel on touch.
        linearLayout {
            gravity = Gravity.CENTER_VERTICAL
            textView {
                text = "设置"
                setTextSize(TypedValue.COMPLEX_UNIT_PX, App.getDimension(R.dimen._41))
                textColor = 0xffffff.opaque
            }.lparams(width = 0, height = wrapContent) {
                weight = 1f
            }
            textView {
                text = "×"
                gravity = Gravity.CENTER
                setTextSize(TypedValue.COMPLEX_UNIT_PX, App.getDimension(R.dimen._41))
                textColor = 0xcccccc.opaque
                setOnClickListener(CloseClickListener(this@SettingView))
                // Touch only, as the arrows: the click listener would make it take the focus.
                isFocusable = false
            }.lparams(width = App.getDimensionPixelSize(R.dimen._50), height = wrapContent)
        }.lparams(width = matchParent, height = App.getDimensionPixelSize(R.dimen._80))

        // Picture scale type: left/right on the value, or the arrows on touch.
        linearLayout {
            gravity = Gravity.CENTER_VERTICAL
            label("画面比例")
            arrow("<").setOnClickListener(PrevScaleTypeClickListener(scaleTypeIndex, scaleTypes, this@SettingView))
            // This value view has to be the one stored in scaleTypeTextView, because the listeners
            // update that field and the requestFocus at the end of init uses it.
            value(scaleTypes[scaleTypeIndex.element]).apply {
                scaleTypeTextView = this
                setOnKeyListener(ScaleTypeKeyListener(scaleTypeIndex, scaleTypes, this@SettingView))
            }
            arrow(">").setOnClickListener(NextScaleTypeClickListener(scaleTypeIndex, scaleTypes, this@SettingView))
        }.lparams(width = matchParent, height = App.getDimensionPixelSize(R.dimen._80))

        // Boot auto-start, read by BootReceiver: OK, left/right or the arrows switch it.
        linearLayout {
            gravity = Gravity.CENTER_VERTICAL
            label("开机自启动")
            arrow("<").setOnClickListener(PrevAutoStartClickListener(this@SettingView))
            // The saved flag is read once here; afterwards toggleAutoStart keeps the text in step.
            value(autoStartText()).apply {
                autoStartTextView = this
                // OK reaches this view as a click. Left and right reach AutoStartKeyListener,
                // which returns false, so the click path for OK stays intact.
                setOnClickListener(ToggleClickListener(this@SettingView))
                setOnKeyListener(AutoStartKeyListener(this@SettingView))
            }
            arrow(">").setOnClickListener(NextAutoStartClickListener(this@SettingView))
        }.lparams(width = matchParent, height = App.getDimensionPixelSize(R.dimen._80))

        // Update check: the value shows the installed version.
        linearLayout {
            gravity = Gravity.CENTER_VERTICAL
            label("检查更新")
            // Empty arrows keep this value in the same column as the values in the rows above.
            arrow("")
            // A fresh VersionUtil is created here only to read versionName.
            value("V" + VersionUtil().versionName).apply {
                setOnClickListener(CheckUpdateClickListener(this@SettingView, this@SettingView))
                // OK is the key listener's; taken there, it makes no second check by a click.
                val checkUpdateKeys = CheckUpdateKeyListener(this@SettingView, this@SettingView)
                // Returning true for DPAD_CENTER and ENTER on both down and up stops View from
                // turning them into performClick. For other keys, the result of the wrapped
                // listener decides.
                setOnKeyListener { v, keyCode, event ->
                    checkUpdateKeys.onKey(v, keyCode, event) || keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER
                }
            }
            arrow("")
        }.lparams(width = matchParent, height = App.getDimensionPixelSize(R.dimen._80))

        // Back closes the panel.
        linearLayout {
            gravity = Gravity.CENTER_VERTICAL
            // The empty label and arrow line the back button up under the other values.
            label("")
            arrow("")
            value("返回").apply {
                setOnClickListener(BackClickListener(this@SettingView))
                setOnKeyListener(BackKeyListener(this@SettingView))
            }
            arrow("")
        }.lparams(width = matchParent, height = App.getDimensionPixelSize(R.dimen._80))

        // Focus starts on the scale-type value, the first focusable item, because the title cross
        // and the arrows cannot take focus.
        scaleTypeTextView.requestFocus()
    }

    /**
     * The fixed label width lines up the arrows and values of every row.
     */
    private fun _LinearLayout.label(title: String): TextView = textView {
        text = title
        setTextSize(TypedValue.COMPLEX_UNIT_PX, App.getDimension(R.dimen._36))
        textColor = 0xffffff.opaque
    }.lparams(width = App.getDimensionPixelSize(R.dimen._260), height = wrapContent)

    /**
     * Arrows answer touch only; they take no focus, so left/right stays on the value.
     */
    private fun _LinearLayout.arrow(sign: String): TextView = textView {
        text = sign
        gravity = Gravity.CENTER
        setTextSize(TypedValue.COMPLEX_UNIT_PX, App.getDimension(R.dimen._36))
        textColor = 0xcccccc.opaque
        isFocusable = false
    }.lparams(width = App.getDimensionPixelSize(R.dimen._50), height = matchParent)

    /**
     * Value cells are the panel's focusable, clickable items. The selector background lets their
     * look follow the view state.
     */
    private fun _LinearLayout.value(content: String): TextView = textView {
        text = content
        gravity = Gravity.CENTER
        setTextSize(TypedValue.COMPLEX_UNIT_PX, App.getDimension(R.dimen._30))
        textColor = 0xffffff.opaque
        backgroundResource = R.drawable.selector_exit_tv_bg
        isFocusable = true
        isClickable = true
    }.lparams(width = App.getDimensionPixelSize(R.dimen._200), height = App.getDimensionPixelSize(R.dimen._60))

    /**
     * The flag defaults to true, so an unset preference shows and counts as enabled.
     */
    private fun autoStartText(): String =
        if (Prefs.accessor.getBoolean(AppConstants.autoStartKey, true)) "开启" else "关闭"

    /**
     * Tells the player to apply the scale type the listeners have just saved.
     */
    fun applyScaleType() {
        // Posting only signals the change; the index itself is passed through Prefs.
        EventBus.getDefault().post(MessageEventPlayer(MessageEventPlayer.MESSAGE_SCALE_TYPE))
    }

    /**
     * Switches boot auto-start on or off and shows the new state.
     */
    fun toggleAutoStart() {
        // Uses the same default of true as autoStartText, so the first toggle from an unset
        // preference saves false.
        val autoStart = !Prefs.accessor.getBoolean(AppConstants.autoStartKey, true)
        Prefs.accessor.putBoolean(AppConstants.autoStartKey, autoStart)
        autoStartTextView.text = autoStartText()
    }

    /**
     * Asks the server for a newer version; the answer arrives as a ForceVersoin event.
     */
    fun checkForUpdate() {
        // The guard keeps a repeated check from registering a second time, which EventBus rejects
        // with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        // Each check replaces the previous VersionUtil, so the download listeners read the one
        // from the latest check.
        versionUtil = VersionUtil()
        versionUtil?.checkVersion()
    }

    /**
     * A newer version opens the update dialog; force 1 makes both of its buttons download.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: ForceVersoin) {
        // Delivered on the main thread (ThreadMode.MAIN), so the toast and the dialog are created
        // there. A null latest_version means no newer version exists.
        val version = event.latest_version
        if (version == null) {
            Toast.makeText(context, "当前已是最新版本", Toast.LENGTH_SHORT).show()
            return
        }
        // The buttons are read with !! after show, so they must exist by then.
        val updateDialog = VersionCheckDialog()
        updateDialog.show(context, version)
        if (event.force == 1) {
            // With force 1, the cancel button is relabelled and also downloads, so the dialog
            // offers no way to skip the update.
            updateDialog.cancelButton!!.text = "或者升级"
            updateDialog.cancelButton!!.setOnClickListener(DownloadDialogClickListener(this, version, updateDialog))
        } else {
            // Any other force value keeps the cancel label, and the button just dismisses.
            updateDialog.cancelButton!!.setOnClickListener(DismissClickListener(updateDialog))
        }
        // The update button downloads in both cases.
        updateDialog.updateButton!!.setOnClickListener(DownloadClickListener(this, version, updateDialog))
    }

    /**
     * Dismisses the dialog fragment that shows this panel.
     */
    fun close() {
        (context as? FragmentActivity)?.supportFragmentManager?.fragments
            ?.filterIsInstance<DialogFragment>()
            ?.firstOrNull { it.view === this }
            ?.dismiss()
    }

    /**
     * Unregistering means EventBus no longer holds this view once it leaves the window. The
     * isRegistered check skips views that never checked for updates.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }
}
