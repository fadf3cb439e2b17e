package cc.beltavel.tv.activity

import cc.beltavel.tv.model.SplashAdType
import com.google.gson.reflect.TypeToken

/**
 * 开屏广告类型
 */
class SplashAdTypeToken : TypeToken<SplashAdType>()
