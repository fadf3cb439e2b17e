/*
 * Captures the generic type List<ChannelGroup> so Gson can parse the channel response into typed
 * groups.
 */
package cc.beltavel.tv.base

import cc.beltavel.tv.model.ChannelGroup

import com.google.gson.reflect.TypeToken

class ChannelGroupListToken: TypeToken<List<ChannelGroup>>()
