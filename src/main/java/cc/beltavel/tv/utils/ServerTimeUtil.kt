/*
 * Keeps the offset between a server-supplied date and the device clock in Prefs under "delta-T",
 * so that later calls can add it to the current time. Until setServerDate has stored an offset,
 * the default of 0 makes server time equal device time.
 */
package cc.beltavel.tv.utils

import cc.beltavel.tv.app.Prefs
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

/**
 *  在同步本地server时间操作
 *  静态工具工厂获取对象实例
 *
 * */
class ServerTimeUtil private constructor() {

    companion object {
        private var instance: ServerTimeUtil? = null

        /**
         * The instance is created lazily on the first call and is never reset, so the result is
         * non-null.
         */
        fun getInstance(): ServerTimeUtil? {

            if (instance == null) {
                instance = ServerTimeUtil()
            }
            return instance
        }
    }

    fun currentServerTime(): Long = System.currentTimeMillis() + Prefs.get("delta-T", 0L)

    fun getOffsetFrom(date: String?): Long {

        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        val calendar = Calendar.getInstance()
        // A null date gives 0, and setServerDate then stores that 0, replacing any earlier offset.
        if (date == null) return 0L

        try {
            val now = calendar.timeInMillis
            // The format and parse round trip drops milliseconds. For example, a server time of
            // 10:00:05 read at a device time of 10:00:00 gives an offset of +5000.
            calendar.time = sdf.parse(sdf.format(Date(date)))

            return calendar.timeInMillis - now

        } catch (e: ParseException) {
            e.printStackTrace()
        }

        return 0L
    }

    fun setServerDate(serverDate: String?) {
        reportDate(serverDate)
        if (!serverDate.isNullOrEmpty()) {
            Prefs["Date"] = serverDate
        }

        // The offset of the server's clock from this device's, read by currentServerTime.
        Prefs["delta-T"] = getOffsetFrom(serverDate)

    }

    fun getServerDateString(): String {
        val sdf = SimpleDateFormat("yyyyMMdd")
        // The shifted time is formatted as yyyyMMdd in the device's time zone.
        return sdf.format(System.currentTimeMillis() + Prefs["delta-T", 0L])
    }


    private fun reportDate(serverDate: String?) {
        DateLogUtils.setTag(serverDate)
    }
}
