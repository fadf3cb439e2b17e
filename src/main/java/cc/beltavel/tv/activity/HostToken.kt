package cc.beltavel.tv.activity

import cc.beltavel.tv.model.Host
import com.google.gson.reflect.TypeToken

/**
 * 域名类型
 */
class HostToken : TypeToken<Host>()
