/*
 * Checks how programme guide data picks the programme on now and the next one, with times taken
 * from the server's Date header when one has been seen. Each test starts from a cleared server
 * date, so the device's clock applies until a test sets one. The last test checks that a reused
 * list row keeps the programme of the channel it shows.
 */
package cc.beltavel.tv

import cc.beltavel.tv.adapter.ChannelListAdapter
import cc.beltavel.tv.adapter.ViewHolder
import cc.beltavel.tv.model.Channel
import cc.beltavel.tv.model.ChannelGroup
import cc.beltavel.tv.model.EpgInfo
import cc.beltavel.tv.model.EpgProgram
import cc.beltavel.tv.utils.EpgListener
import cc.beltavel.tv.utils.EpgStore
import cc.beltavel.tv.utils.ServerTimeUtil
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.net.URL
import java.time.LocalDate
import java.time.ZoneId
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter

/** The banner's programmes (job 9): the one on now and the next, by the server's clock. */
@RunWith(RobolectricTestRunner::class)
class EpgTest {

    @Before
    fun setUp() {
        TestHost.setUp()
        // No Date header yet: the device's clock.
        ServerTimeUtil.getInstance()!!.setServerDate(null)
    }

    @Test
    fun programmeOnNowIsTheOneStartedByNowAndTheNextFollowsIt() {
        // Programme times here are epoch seconds.
        val now = System.currentTimeMillis() / 1000
        // The second programme starts exactly at now, so a programme counts as live from its start
        // second.
        val info = EpgInfo(null, 0, "CCTV-1", listOf(
                EpgProgram("朝闻天下", now - 3600, now, "", 60),
                EpgProgram("新闻30分", now, now + 3600, "", 60),
                EpgProgram("今日说法", now + 3600, now + 7200, "", 60)), null)
        EpgStore.epgManager.updateLiveProgram(info)
        assertEquals("新闻30分", info.isLive)
        assertEquals("今日说法", info.nextProgram)
    }

    @Test
    fun epgDayAndProgrammeFollowTheServersDateHeader() {
        // The server's Date header says it is a day later than the device's clock.
        ServerTimeUtil.getInstance()!!.setServerDate(
                DateTimeFormatter.RFC_1123_DATE_TIME.format(ZonedDateTime.now(ZoneId.of("GMT")).plusDays(1)))
        var loaded: EpgInfo? = null
        EpgStore.epgManager.loadEpg("CCTV-1 综合", "http://localhost:8866/epg/cctv1/{Ymd}", object : EpgListener {
            override fun onEpgLoaded(epgInfo: EpgInfo) {
                loaded = epgInfo
            }
        })
        assertTrue(TestHost.pumpUntil { loaded != null })
        // {Ymd} asked for the server's day: its programmes start at its midnight.
        val serverDay = LocalDate.now().plusDays(1)
        // The first programme of the loaded day begins at the server day's midnight in the local
        // zone.
        assertEquals(serverDay.atStartOfDay(ZoneId.systemDefault()).toEpochSecond(), loaded!!.program!![0].st)
        // On now is what the daily schedule has at this hour, as the server names it for today.
        val today = JsonParser.parseString(URL("http://localhost:8866/epg/cctv1/" + LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE))
                .readText()).asJsonObject["cctv1"].asJsonObject
        assertEquals(today["isLive"].asString, loaded!!.isLive)
        assertEquals(today["nextProgram"]?.asString, loaded!!.nextProgram)
    }

    @Test
    fun aListRowReusedForAnotherChannelKeepsItsProgrammeWhenTheEarlierChannelsArrives() {
        val earlier = Channel(1, "CCTV-1 高清", emptyList(), "http://localhost:8866/epg/cctv1/{Ymd}", null, null)
        val shown = Channel(2, "CCTV-2", emptyList(), "http://localhost:8866/epg/cctv2/{Ymd}", null, null)
        EpgStore.epgCache.remove(earlier.name)
        EpgStore.epgCache[shown.name] = EpgInfo("第一时间", 0, shown.name, null, null)
        val adapter = ChannelListAdapter(listOf(ChannelGroup("央视频道", listOf(earlier, shown))), RuntimeEnvironment.getApplication())
        // the row asks for CCTV-1's programmes, then shows CCTV-2 (known already) before they come
        val row = adapter.getView(0, null, null)
        adapter.getView(1, row, null)
        assertTrue(TestHost.pumpUntil { EpgStore.epgCache.containsKey(earlier.name) })
        // Once the earlier channel's data has arrived, the row still shows the programme of the
        // channel it now holds.
        assertEquals("第一时间", (row.tag as ViewHolder).epg!!.text.toString())
    }
}
