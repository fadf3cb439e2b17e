/*
 * Instance wrapper over AppConstants. Each property reads the matching AppConstants member, and
 * only baseUrl and baseUrlWithPort can also be written.
 */
package cc.beltavel.tv.app

class AppConstantsAccessor {
  /**
   * Only some keys are mirrored here; keys such as playerStateKey and toggleCodecTypeKey have no
   * getter.
   */
  val splashAdNumberKey: String
    get() = AppConstants.splashAdNumberKey

  val exitImageKey: String
    get() = AppConstants.exitImageKey

  val exitQrCodeKey: String
    get() = AppConstants.exitQrCodeKey

  val lastChannelNumberKey: String
    get() = AppConstants.lastChannelNumberKey

  val openChannelNumberKey: String
    get() = AppConstants.openChannelNumberKey

  val autoStartKey: String
    get() = AppConstants.autoStartKey

  val videoDecodeTypeKey: String
    get() = AppConstants.videoDecodeTypeKey

  val qrRewardSuccessKey: String
    get() = AppConstants.qrRewardSuccessKey

  val exitQrRewardBgKey: String
    get() = AppConstants.exitQrRewardBgKey

  val contactUsImgKey: String
    get() = AppConstants.contactUsImgKey

  val scaleTypeKey: String
    get() = AppConstants.scaleTypeKey

  /**
   * The setter writes AppConstants.baseUrl itself, so every reader of either object sees the new
   * value.
   */
  var baseUrl: String
    get() = AppConstants.baseUrl
    set(value) {
      AppConstants.baseUrl = value
    }

  var baseUrlWithPort: String
    get() = AppConstants.baseUrlWithPort
    set(value) {
      AppConstants.baseUrlWithPort = value
    }
  /**
   * The path getters cover every request path except pluginVersionPath.
   */
  val channelPath: String
    get() = AppConstants.channelPath
  val appAdPath: String
    get() = AppConstants.appAdPath
  val configPath: String
    get() = AppConstants.configPath
  val versionPath: String
    get() = AppConstants.versionPath
  val sourcePackageVersionPath: String
    get() = AppConstants.sourcePackageVersionPath
  val appPath: String
    get() = AppConstants.appPath
  val checkUrlPath: String
    get() = AppConstants.checkUrlPath
}
