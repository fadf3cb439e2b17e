package cc.beltavel.tv.activity

import cc.beltavel.tv.model.Host
import com.google.gson.reflect.TypeToken

/**
 * 备用域名类型
 */
class HostFallbackToken : TypeToken<Host>()
