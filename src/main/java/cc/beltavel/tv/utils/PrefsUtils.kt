/*
 * Stores a source string for each channel number in the PrefsHolder file and writes each change at
 * once with commit.
 */
package cc.beltavel.tv.utils

class PrefsUtils {

    fun saveIfValid(channelNum: String?, source: String?) {
        // A null or empty channel number or source is ignored, so an existing entry is never
        // cleared through this method.
        if (channelNum.isNullOrEmpty() || source.isNullOrEmpty())
            return
        saveValue(channelNum, source)
    }

    fun getChannelSource(channelNum: String): String {
        return getValue(channelNum, "")
    }

    fun saveValue(key: String?, value: String?) {
        PrefsHolder.editor?.putString(key, value)
        PrefsHolder.editor?.commit()
    }

    fun getValue(key: String, defValue: String): String {
        return PrefsHolder.preferences!!.getString(key, defValue)
    }

}
