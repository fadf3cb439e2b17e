/*
 * Runs the live-TV screen on top of ChannelView. onCreate wires the player's listeners, binds the
 * two page-resolving services, starts preloading and monitoring, and asks for the configs. A
 * channel change goes through playChannel(channel) and a posted ChannelSwitchTask, playing a
 * source goes through playChannelRunnable, and playUrl opens a stream and arms the buffer timeout.
 * A source that fails, times out or resolves to nothing leads to playNext, which moves
 * currentSourcePos on until the sources run out. UI work runs on handler, while page resolution
 * runs off the main thread and reaches the activity through the companion's accessors.
 */
package cc.beltavel.tv.activity

import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.os.Bundle
import android.view.GestureDetector
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import cc.beltavel.tv.IWebMonitor
import cc.beltavel.tv.IWebSource
import cc.beltavel.tv.app.AppConstants
import cc.beltavel.tv.base.BaseActivity
import cc.beltavel.tv.fragment.ExitDialogFragment
import cc.beltavel.tv.fragment.SettingDialogFragment
import cc.beltavel.tv.model.Channel
import cc.beltavel.tv.model.MessageEventMain
import cc.beltavel.tv.model.MessageEventPlayer
import cc.beltavel.tv.model.MessageEventWebView
import cc.beltavel.tv.service.PreloadService
import cc.beltavel.tv.service.WebMonitorService
import cc.beltavel.tv.service.WebViewService
import cc.beltavel.tv.utils.LogConfig
import cc.beltavel.tv.view.ChannelView
import com.github.kittinunf.fuel.httpGet
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.AnkoContext

/**
 * The live screen. ChannelView is its content; the channel list in it loads the channels and
 * hands each channel to play to playChannel(channel). Remote keys, touch gestures and the EventBus
 * messages of the source menu, the settings and the services all end here.
 */
class MainActivity : BaseActivity() {

    /**
     * An instance view of the companion's tag, so helpers holding the activity, such as
     * StartMonitorServiceAction, can log with activity.tag.
     */
    val tag: String
        get() = MainActivity.tag

    /**
     * One ChannelView serves as the content, as configManager and, through channelListMenu, as
     * presenter.
     */
    val mainUi = ChannelView()
    /**
     * The /config settings go to the screen: the contact-us picture and hint of the source menu,
     * the reward background.
     */
    val configManager: ChannelView
        get() = mainUi
    /**
     * The channel list menu: its groups, its adapter and its selection.
     */
    val presenter
        get() = mainUi.channelListMenu

    /**
     * Set only by playChannel(channel). While it is null, a source-menu pick is ignored and
     * playNext goes straight to the channel-lost picture.
     */
    var currentChannel: Channel? = null

    val handler = MainMessageHandler(this)
    /**
     * The what of the message that the down key sends to handler.
     */
    val playMessageWhat = 1

    /**
     * Page sources are resolved here, one at a time, since the web source blocks until it answers.
     */
    val sourceExecutor: ExecutorService = Executors.newSingleThreadExecutor()
    /**
     * Nullable throughout: cancelLoad clears it when stopLoad throws, so every reader must expect
     * null.
     */
    var webSource: IWebSource? = null
    var webMonitor: IWebMonitor? = null
    private val sourceConnection = SourceServiceConnection(this)
    private val monitorConnection = MonitorServiceConnection(this)
    /**
     * Null until StartMonitorServiceAction runs; onDestroy stops the service only when it is set.
     */
    var monitorIntent: Intent? = null

    /**
     * The URL being played; the first frame stores it on the channel as its preload URL.
     */
    var preloadUrl = ""
    /**
     * In milliseconds: 10000 gives each source 10 s to show its first frame.
     */
    var bufferTimeout = 10000L
    /**
     * A stream that shows no first frame within bufferTimeout gives way to the next source.
     */
    val bufferTimeoutRunnable: Runnable = PlayNextRunnable(this)
    /**
     * Kept as one instance so playChannel() can remove a pending run before posting it again.
     */
    private val playChannelRunnable = PlayChannelRunnable(this)

    /**
     * Digits typed so far; for example, keys 1 and then 2 within 2 s build "12".
     */
    val channelNumberInput = StringBuilder()
    private val clearInputRunnable = ClearInputRunnable(this)

    val permissionRequestCode = 1
    /**
     * Assigned in onCreate, before any touch can reach onTouchEvent.
     */
    private lateinit var gestureDetector: GestureDetector

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered first here and unregistered first in onDestroy, so the subscribers run only
        // while the activity is set up.
        EventBus.getDefault().register(this)
        // Building the channel list starts the channel request; the first channel plays from it.
        setContentView(mainUi.createView(AnkoContext.create(this, this)))
        // Set once: IjkVideoView keeps these listeners and hands them to each new player that
        // setVideoPath creates.
        InitPlayerAction(this).invoke()
        gestureDetector = GestureDetector(this, MainGestureListener(this))

        // The page resolvers of playback and of the source monitor, then preloading and monitoring.
        bindService(Intent(this, WebViewService::class.java), sourceConnection, Context.BIND_AUTO_CREATE)
        bindService(Intent(this, WebMonitorService::class.java), monitorConnection, Context.BIND_AUTO_CREATE)
        startService(Intent(this, PreloadService::class.java))
        // Through this action, monitorIntent keeps the intent that onDestroy needs to stop the
        // same service.
        StartMonitorServiceAction(this).invoke()

        // The configs go to the screen through ConfigRequestHandler.
        (AppConstants.baseUrl + AppConstants.configPath).httpGet()
                .timeout(10 * 1000)
                .timeoutRead(10 * 1000)
                .responseString(ConfigRequestHandler(this)::requestConfig)
    }

    /**
     * Teardown order: events stop first, then every pending post (channel switch, buffer timeout,
     * digit clear) is dropped and the stream and any page load stop. Only then are the services
     * and the executor shut down.
     */
    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        handler.removeCallbacksAndMessages(null)
        cancelLoad()
        unbindService(sourceConnection)
        unbindService(monitorConnection)
        stopService(Intent(this, PreloadService::class.java))
        monitorIntent?.let { stopService(it) }
        // shutdownNow interrupts a resolver waiting on the web source and discards any that are
        // queued.
        sourceExecutor.shutdownNow()
        super.onDestroy()
    }

    /**
     * The player's events go to the Player*Listener classes.
     */
    fun initPlayer() {
        mainUi.videoView.setOnPreparedListener(PlayerPreparedListener(this))
        mainUi.videoView.setOnInfoListener(PlayerInfoListener(this))
        mainUi.videoView.setOnErrorListener(PlayerErrorListener(this))
        mainUi.videoView.setOnCompletionListener(PlayerCompletionListener(this))
    }

    /**
     * Every channel change of the list (keys, digits, a click, the first channel) ends here; the
     * switch itself, with its banner and stats, runs in ChannelSwitchTask once the list has
     * stored its selection.
     */
    fun playChannel(channel: Channel) {
        currentChannel = channel
        mainUi.setChannel(channel)
        handler.post(ChannelSwitchTask(this))
    }

    /**
     * Plays the current source of the current channel.
     */
    fun playChannel() {
        // Removing a pending run first makes quick repeats, such as two source picks in a row,
        // play once.
        handler.removeCallbacks(playChannelRunnable)
        handler.post(playChannelRunnable)
    }

    fun playUrl(url: String) {
        LogConfig.logger.logDebugWithTag(tag, "playUrl: $url")
        mainUi.showBufferBar()
        // Removing first keeps one countdown: a retry 4 s into a 10 s wait starts again from 10 s.
        handler.removeCallbacks(bufferTimeoutRunnable)
        handler.postDelayed(bufferTimeoutRunnable, bufferTimeout)
        // setVideoPath stops the previous player itself, so the old stream needs no separate stop
        // here.
        mainUi.videoView.setVideoPath(url)
    }

    fun showChannelInfo() {
        mainUi.showChannel(currentChannel)
        mainUi.scheduleBannerHide()
    }

    /**
     * Stops what the last source still loads: its buffer timeout, its stream and a page the web
     * source is resolving (that LoadUrlTask then ends without a URL).
     */
    fun cancelLoad() {
        handler.removeCallbacks(bufferTimeoutRunnable)
        mainUi.videoView.stopPlayback()
        // Cleared together with the stream, so getPlayUrl reads "" until a new URL is set.
        preloadUrl = ""
        try {
            webSource?.stopLoad()
        } catch (e: Exception) {
            // After stopLoad throws, the web source is dropped, so later callers find null.
            webSource = null
        }
    }

    /**
     * Plays the same URL again.
     */
    fun retryPlay() {
        playUrl(preloadUrl)
    }

    /**
     * The next source of the channel plays; with none left, the channel-lost picture shows.
     */
    fun playNext() {
        val channel = currentChannel
        // Example: with three sources, position 1 moves to 2; at 2 the check fails and the lost
        // picture shows.
        if (channel != null && channel.currentSourcePos < channel.sources.size - 1) {
            channel.currentSourcePos++
            refreshSource()
            playChannel()
        } else {
            // The pending timeout is cancelled so it cannot try another source once none is left.
            handler.removeCallbacks(bufferTimeoutRunnable)
            mainUi.hideBufferBar()
            mainUi.showChannelLostPic()
        }
    }

    /**
     * The current source gave nothing to play (no channel, no sources, "-1" from the web source,
     * a dead web source): the next one is tried.
     */
    private fun refresh() {
        playNext()
    }

    /**
     * The source menu marks the current source again.
     */
    fun refreshSource() {
        mainUi.refreshSourceList()
    }

    fun increaseVolume() {
        changeVolume(1)
    }

    fun decreaseVolume() {
        changeVolume(-1)
    }

    /**
     * Moves the media volume by step, within 0 and its maximum, and shows the volume bar.
     */
    private fun changeVolume(step: Int) {
        val audioManager = getSystemService(Context.AUDIO_SERVICE) as AudioManager
        // Example: at 15 of a maximum 15, a step up stays 15, and at 0 a step down stays 0.
        val volume = (audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) + step)
                .coerceIn(0, audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC))
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, AudioManager.FLAG_SHOW_UI)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // The gesture detector sees every touch first; only an event it leaves unused reaches the
        // default handling.
        return gestureDetector.onTouchEvent(event) || super.onTouchEvent(event)
    }

    /**
     * Keys the focused list or menu leaves unused: up/down change channel, digits type a channel
     * number, OK opens the channel list, left/right go to the menus, menu opens the settings, back
     * closes an open list or menu, else asks whether to exit.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        when (keyCode) {
            // Before the channels are loaded there is no list to move in.
            KeyEvent.KEYCODE_DPAD_UP -> {
                if (presenter.channelAdapter != null) presenter.selectPreviousChannel()
                // Consumed even while there are no channels, so the key never falls to the system.
                return true
            }
            KeyEvent.KEYCODE_DPAD_DOWN -> {
                // MainMessageHandler moves the list to the next channel.
                if (presenter.channelAdapter != null) handler.sendEmptyMessage(playMessageWhat)
                return true
            }
            in KeyEvent.KEYCODE_0..KeyEvent.KEYCODE_9 -> {
                // The key code minus KEYCODE_0 is the digit; for example, KEYCODE_7 gives 7.
                channelNumberInput.append(keyCode - KeyEvent.KEYCODE_0)
                mainUi.channelNumTv.text = channelNumberInput.toString()
                mainUi.channelNumTv.visibility = View.VISIBLE
                // The number is taken once no digit has come for 2 s.
                handler.removeCallbacks(clearInputRunnable)
                // Re-posting the one runnable leaves a single clear pending, timed from the latest
                // digit.
                handler.postDelayed(clearInputRunnable, 2000)
                return true
            }
            KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_ENTER -> {
                mainUi.show()
                return true
            }
            KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_DPAD_RIGHT -> {
                // With no return when the menus decline the key, it falls through to
                // super.onKeyDown.
                if (mainUi.handleKeyEvent(keyCode, event)) return true
            }
            KeyEvent.KEYCODE_MENU -> {
                SettingDialogFragment().show(supportFragmentManager, tag)
                return true
            }
            KeyEvent.KEYCODE_BACK -> {
                if (mainUi.isChannelListShowing()) {
                    mainUi.hideChannelList()
                } else if (mainUi.isSignalSourceMenuShowing()) {
                    mainUi.hideSignalSourceMenu()
                } else {
                    // Back is always consumed, so leaving the screen goes only through the exit
                    // dialog.
                    ExitDialogFragment().show(supportFragmentManager, tag)
                }
                return true
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * A source picked in the source menu plays.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEventMain) {
        // Without a current channel, the pick is dropped.
        currentChannel?.let {
            it.currentSourcePos = event.signalPos
            playChannel()
        }
    }

    /**
     * Page URLs to resolve: type 2 for the source monitor, type 3 for preloading. Each blocks its
     * own EventBus thread until the web service answers.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    fun onMessageEvent(event: MessageEventWebView) {
        // Other types are ignored; the runnables run inline on this EventBus thread, not on
        // sourceExecutor.
        when (event.type) {
            2 -> WebMonitorUrlRunnable(this, event).run()
            3 -> WebSourceUrlRunnable(this, event).run()
        }
    }

    /**
     * The settings saved a new scale type.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEventPlayer) {
        // Other player messages are ignored.
        if (event.type == MessageEventPlayer.MESSAGE_SCALE_TYPE) {
            mainUi.videoView.applyScaleType()
        }
    }

    /**
     * What LoadUrlTask, StopLoadTask and the refresh tasks reach of the activity.
     */
    companion object {
        const val tag = "MainActivity"

        fun refresh(activity: MainActivity) {
            activity.refresh()
        }

        fun getWebSource(activity: MainActivity): IWebSource? = activity.webSource

        fun setWebSource(activity: MainActivity, webSource: IWebSource?) {
            activity.webSource = webSource
        }

        fun getPlayUrl(activity: MainActivity): String = activity.preloadUrl

        fun setPlayUrl(activity: MainActivity, url: String?) {
            // A null URL is stored as "", so preloadUrl never holds null.
            activity.preloadUrl = url ?: ""
        }
    }
}
