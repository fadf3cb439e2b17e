package cc.beltavel.tv.model

/**
 * duration is stored separately and never checked against et minus st.
 */
data class EpgProgram(
    var t: String,
    //开始时间
    var st:Long,
    //结束时间
    var et:Long,
    //格式化展示的时间
    var showTime: String,
    // 时长
    var duration: Int
)
