/*
 * Builds the base of a vertical channel menu: subclasses supply the views, key handling and
 * reactions to loaded groups and group changes, while this class loads the channel list and drives
 * playback. init must run first; it casts the context to MainActivity, lets createViews set
 * listView, then fetches the group list over HTTP. The response is parsed with Gson, handed to
 * onGroupsLoaded, and a starting channel is chosen from saved preferences. After that, the
 * adapter's playingGroupPosition, playingChannelPosition, groupPosition and selectedChannel are
 * the shared state that stepping, number input and list picks read and update before playback.
 */
package cc.beltavel.tv.base

import android.content.Context
import android.graphics.Typeface
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView

import cc.beltavel.tv.R
import cc.beltavel.tv.activity.MainActivity
import cc.beltavel.tv.app.App
import cc.beltavel.tv.app.AppConstants
import cc.beltavel.tv.app.Prefs
import cc.beltavel.tv.model.Channel
import cc.beltavel.tv.model.ChannelGroup
import cc.beltavel.tv.model.MessageEventPreload
import cc.beltavel.tv.utils.AppManager
import cc.beltavel.tv.utils.DeviceUtils
import cc.beltavel.tv.utils.LogConfig

import com.github.kittinunf.fuel.httpGet
import com.github.kittinunf.result.success

import com.google.gson.Gson
import com.google.gson.JsonSyntaxException

import com.timer.delay.delay

import org.greenrobot.eventbus.EventBus

import org.jetbrains.anko._LinearLayout
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.opaque
import org.jetbrains.anko.singleLine

abstract class BaseChannelMenu(context: Context): _LinearLayout(context) {

    abstract fun createViews()
    abstract fun handleKey(keyCode: Int, event: KeyEvent?): Boolean
    abstract fun onGroupsLoaded(groups: List<ChannelGroup>, context: Context)
    abstract fun onPositionChanged(position: Int)

    /**
     * Order matters: activity must be set before any playback, and createViews must assign
     * listView because the next line dereferences it with !!; channelAdapter may still be null
     * here and is attached again after the groups load.
     */
    fun init() {
        activity = context as MainActivity
        orientation = LinearLayout.VERTICAL
        createViews()
        listView!!.adapter = channelAdapter
        fetchChannels(AppConstants.baseUrl + AppConstants.channelPath)
    }

    /**
     * Appends the app query parameter, read from the UMENG_CHANNEL metadata, and a device_id
     * parameter when the device id is non-empty, then issues an asynchronous GET; with device id
     * abc the URL ends in ?app=<value>&device_id=abc.
     */
    private fun fetchChannels(channelUrl: String) {

        var url = channelUrl
        val deviceId = DeviceUtils.getDeviceId(App.appHolder.getAppContext())

        url +=
            if (!deviceId.isNullOrEmpty()) {
                "?app=${AppManager.getMetaData(App.appHolder.getAppContext(), "UMENG_CHANNEL")}&device_id=$deviceId"
            } else {
                "?app=${AppManager.getMetaData(App.appHolder.getAppContext(), "UMENG_CHANNEL")}"
            }

        url.httpGet().responseString { _, _, result ->
            result.success {
                // Failed requests skip the success block and an empty body returns early, so in
                // both cases groups keeps its previous value and no channel is chosen.
                if (result.component1().isNullOrEmpty()) return@success
                try {
                    val type = ChannelGroupListToken().type
                    // ChannelGroupListToken supplies the generic List<ChannelGroup> type that Gson
                    // needs, which a plain class literal would lose to erasure; malformed JSON
                    // throws JsonSyntaxException, caught below, and leaves groups unchanged.
                    groups = Gson().fromJson(result.component1(), type)
                    // onGroupsLoaded runs before the adapter is re-attached and before
                    // selectInitialChannel reads channelAdapter.channelGroups, so whatever groups
                    // the subclass puts into the adapter here are the ones that get indexed.
                    onGroupsLoaded(groups, context)
                    listView!!.adapter = channelAdapter
                    requestFocus()
                    selectInitialChannel(groups)
                    // Preload the loaded groups after a short delay
                    5000L.delay {
                        // -1, -1 and null are passed together with the adapter's shown groups,
                        // which the group positions index.
                        EventBus.getDefault().post(
                            MessageEventPreload(
                                channelAdapter!!.channelGroups,
                                -1,
                                -1,
                                null
                            )
                        )
                    }
                } catch (ex: IllegalAccessException) {
                    LogConfig.logger.error(logTag, "initAppAd IllegalAccessException: $ex")
                } catch (ex: JsonSyntaxException) {
                    LogConfig.logger.error(logTag, "initAppAd JsonSyntaxException: $ex")
                }
            }
        }
    }

    /**
     * Set by playChannel and switchToChannelNumber to the last channel handed to playback.
     */
    private var currentChannel: Channel? = null

    /**
     * The methods below dereference this with !!, so it must be assigned before they run.
     */
    var channelAdapter: BaseChannelListAdapter? = null
    var listView: ListView? = null

    private var activity: MainActivity? = null

    protected val logTag = "ChannelListMenu"

    /**
     * Empty until a fetch succeeds; switchToChannelNumber searches this list, so number input
     * matches nothing before then.
     */
    var groups: List<ChannelGroup> = ArrayList()

    private fun selectInitialChannel(groups: List<ChannelGroup>) {

            // Each preference defaults to -1, meaning unset; for example splash -1, open 7 and
            // last 12 select channel number 7.
            val splashAdNumber = Prefs.accessor.getInt(AppConstants.splashAdNumberKey, -1)
            val openChannel = Prefs.accessor.getInt(AppConstants.openChannelNumberKey, -1)
            val lastChannelNumber = Prefs.accessor.getInt(AppConstants.lastChannelNumberKey, -1)

            // Splash channel first, then the default channel, then the one played before exit
            var finalChannelNumber = -1
            if (splashAdNumber != -1) {
                LogConfig.logger.info(logTag,"splashChannelNum---$splashAdNumber")
                finalChannelNumber = splashAdNumber
            } else {
                if (openChannel != -1) {
                    LogConfig.logger.info(logTag,"defaultChannelNum---$openChannel")
                    finalChannelNumber = openChannel
                } else {
                    if (lastChannelNumber != -1) {
                        LogConfig.logger.info(logTag,"lastExitChannelNum---$lastChannelNumber")
                        finalChannelNumber = lastChannelNumber
                    }
                }
            }

            var isHaveChannel = false

            if (finalChannelNumber != -1) {
                // The labelled break stops at the first channel with that number across all
                // groups.
                groupLoop@ for (group in groups) {
                    for (channel in group.channels) {
                        if (channel.number == finalChannelNumber) {
                            // The playing channel's group index and its index within that group
                            // are both copied into groupPosition and selectedChannel.
                            channelAdapter!!.playingGroupPosition = channelAdapter!!.channelGroups.indexOf(group)
                            channelAdapter!!.playingChannelPosition = group.channels.indexOf(channel)
                            channelAdapter!!.groupPosition = channelAdapter!!.playingGroupPosition
                            channelAdapter!!.selectedChannel = channelAdapter!!.playingChannelPosition
                            listView?.setSelection(channelAdapter!!.playingChannelPosition)
                            channelAdapter?.notifyDataSetChanged()
                            onPositionChanged(channelAdapter!!.playingGroupPosition)
                            playChannel(channel)
                            isHaveChannel = true
                            break@groupLoop
                        }
                    }
                }
            }

            // Falls back to the first channel of the first group when no saved number matched or
            // none was saved; with no groups, or an empty first group, nothing plays.
            if (!isHaveChannel || (splashAdNumber == -1 && lastChannelNumber == -1 && openChannel == -1)) {
                LogConfig.logger.info(logTag, "!isHaveChannel")
                if (groups.isNotEmpty()) {
                    if (groups[0].channels.isNotEmpty()) {
                        playChannel(groups[0].channels[0])
                    }
                }
            }
    }

    /**
     * Text size is read in pixels from the _41 dimension, the background gets full alpha through
     * opaque, and the text is bold, single-line and centred with a black shadow of radius 3 and no
     * offset.
     */
    protected fun styleTextView(textView: TextView) = textView.apply {
        setTextSize(TypedValue.COMPLEX_UNIT_PX, App.appHolder.getDimension(R.dimen._41).toFloat())
        backgroundColor = 0xfcc35e.opaque
        gravity = Gravity.CENTER
        singleLine = true
        setShadowLayer(3f, 0f, 0f, 0xff000000.toInt())
        includeFontPadding = false
        typeface = Typeface.DEFAULT_BOLD
    }

    /**
     * Records the channel, then forwards it to MainActivity; if activity is null nothing plays,
     * and any exception thrown while starting playback is caught and not rethrown.
     */
    fun playChannel(channel: Channel) {
        try {
            currentChannel = channel
            activity?.playChannel(channel)
        } catch (e: Exception) {
            e.localizedMessage
        }
    }

    fun selectPreviousChannel() {
        val groupList = channelAdapter!!.channelGroups

        // Precondition: playingGroupPosition must be a valid index into channelGroups.
        val groupSize = groupList[channelAdapter!!.playingGroupPosition].channels.size

        // With zero or one channel in the playing group there is nothing to step to.
        if(groupSize <=1)return

        // Steps back within the group, wrapping from the first channel or an out-of-range position
        // to the last: with 5 channels, position 3 goes to 2 and position 0 goes to 4.
        if (channelAdapter!!.playingChannelPosition > 0 && channelAdapter!!.playingChannelPosition < groupSize) {
            channelAdapter!!.playingChannelPosition = channelAdapter!!.playingChannelPosition - 1
            listView?.setSelection(channelAdapter!!.playingChannelPosition)

            val groupList = channelAdapter!!.channelGroups
            val channels = groupList[channelAdapter!!.playingGroupPosition].channels

            playChannel(channels[channelAdapter!!.playingChannelPosition])
        } else {
            channelAdapter!!.playingChannelPosition = groupSize-1

            listView?.setSelection(channelAdapter!!.playingChannelPosition)

            val groupList = channelAdapter!!.channelGroups
            val channels = groupList[channelAdapter!!.playingGroupPosition].channels

            playChannel(channels[groupSize-1])
        }
    }

    fun selectNextChannel() {
        val groupList = channelAdapter!!.channelGroups

        val groupSize = groupList[channelAdapter!!.playingGroupPosition].channels.size

        if(groupSize <=1)return

        // Steps forward with wrap-around: with 5 channels, position 2 goes to 3, while position 4
        // or a negative position goes to 0; a position above 4 enters this branch but fails the
        // inner check, so nothing changes.
        if (channelAdapter!!.playingChannelPosition != groupSize - 1 && channelAdapter!!.playingChannelPosition >= 0) {
            if (channelAdapter!!.playingChannelPosition < groupSize - 1) {
                channelAdapter!!.playingChannelPosition = channelAdapter!!.playingChannelPosition + 1
                listView?.setSelection(channelAdapter!!.playingChannelPosition)

                val groupList = channelAdapter!!.channelGroups
                val channels = groupList[channelAdapter!!.playingGroupPosition].channels

                playChannel(channels[channelAdapter!!.playingChannelPosition])
            }

        } else {
            channelAdapter!!.playingChannelPosition = 0

            listView?.setSelection(channelAdapter!!.playingChannelPosition)

            val groupList = channelAdapter!!.channelGroups
            val channels = groupList[channelAdapter!!.playingGroupPosition].channels

            playChannel(channels[0])
        }
    }

    /**
     * Parses the typed digits, so "12" becomes channel number 12; text that is not an Int, such as
     * an overflowing digit run, throws NumberFormatException, which is logged and ignored.
     */
    fun handleChannelNumberInput(builder: StringBuilder) {

        if (builder.isEmpty()) return
        try {

            switchToChannelNumber(builder.toString().toInt())

        } catch (e: Exception) {
            LogConfig.logger.error(logTag, "handleChannelNum() " + e.message)
        }
    }

    /**
     * A number with no matching channel does nothing. The search does not stop at a match, so if
     * several channels share the number each is played in turn and the last one wins;
     * playingGroupPosition is updated before notifyDataSetChanged and playingChannelPosition only
     * after it.
     */
    private fun switchToChannelNumber(number: Int) {
        if (number == -1) {
            return
        }
        for (group in groups) {
            for (channel in group.channels) {
                if (number == channel.number) {
                    currentChannel = channel
                    playChannel(channel)
                    channelAdapter!!.playingGroupPosition = channelAdapter!!.channelGroups.indexOf(group)
                    channelAdapter?.notifyDataSetChanged()
                    onPositionChanged(channelAdapter!!.playingGroupPosition)
                    channelAdapter!!.playingChannelPosition = group.channels.indexOf(channel)
                    listView?.setSelection(channelAdapter!!.playingChannelPosition)
                }
            }
        }
    }

    /**
     * Treats the channel as belonging to the browsed group groupPosition, which becomes the
     * playing group; position must be its index in that group for later next and previous steps to
     * continue from it.
     */
    fun playChannelAt(channel: Channel, position: Int) {

        channelAdapter!!.playingChannelPosition = position
        channelAdapter!!.playingGroupPosition = channelAdapter!!.groupPosition
        listView?.setSelection(channelAdapter!!.playingChannelPosition)

        playChannel(channel)
    }

    /**
     * Saves playingGroupPosition and playingChannelPosition into groupPosition and
     * selectedChannel, which playChannelAt later reads.
     */
    fun saveSelection() {
        // Does nothing before channelAdapter is assigned; afterwards it also moves the list and
        // the subclass's group display back to the playing channel.
        if(channelAdapter != null) {
            channelAdapter!!.groupPosition = channelAdapter!!.playingGroupPosition
            channelAdapter!!.selectedChannel = channelAdapter!!.playingChannelPosition
            channelAdapter?.notifyDataSetChanged()
            listView?.setSelection(channelAdapter!!.playingChannelPosition)
            onPositionChanged(channelAdapter!!.playingGroupPosition)
        }
    }
}
