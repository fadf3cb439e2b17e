package cc.beltavel.tv.activity

import cc.beltavel.tv.model.AppAd
import com.google.gson.reflect.TypeToken

/**
 * APP广告列表类型
 */
class AppAdListToken : TypeToken<List<AppAd>>()
