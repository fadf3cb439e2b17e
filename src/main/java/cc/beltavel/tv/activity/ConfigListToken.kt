package cc.beltavel.tv.activity

import cc.beltavel.tv.model.Config
import com.google.gson.reflect.TypeToken

/**
 * 配置列表类型
 */
class ConfigListToken : TypeToken<List<Config>>()
