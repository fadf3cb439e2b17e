/*
 * Central constants for the app: mutable server addresses, request paths that begin with a slash,
 * and keys for preferences and broadcast extras. Most members are also read through
 * AppConstantsAccessor, and that class can change the two base URLs.
 */
package cc.beltavel.tv.app

object AppConstants {

  /**
   * key常量
   */
  val companion = AppConstantsAccessor()

  /**
   * controller规则
   */
  var baseUrl = "http://203.0.113.1"
  /**
   * Declared var so it can change at runtime, for example through
   * AppConstantsAccessor.baseUrlWithPort.
   */
  var baseUrlWithPort = "http://203.0.113.1:9502"
  /**
   * WebSocket address of the reward service; applyHost sets it from the host's ws_url.
   */
  var wsUrl = "ws://203.0.113.1:9502"
  val channelPath = "/channel"
  val appAdPath = "/app-ad"
  val configPath = "/config"
  /**
   * The segments in braces are placeholders that must be filled in before use.
   */
  val versionPath = "/version/{appstore-name}/device-model/{device-model}/{version}"
  /**
   * This is the only compile-time constant here, and AppConstantsAccessor does not expose it.
   */
  const val pluginVersionPath = "/plugin-version"
  val sourcePackageVersionPath = "/source-package-version"
  val appPath = "/app/{appid}"
  val checkUrlPath = "/check-url"

  val splashAdNumberKey = "splash_ad_number"
  val exitImageKey = "exit_image_uri"
  val exitQrCodeKey = "exit_qr_code_uri"
  val playerBufferStateKey = "broadcast_player_buffer_state"
  val showCornerAdKey = "broadcast_show_corner_ad"
  val playCornerAdKey = "broadcast_play_corner_ad"
  val adNumberKey = "broadcast_ad_number"

  val enableChannelNumKey = "broadcast_enable_channel_num"
  val channelCurrentKey = "broadcast_channel_current"
  val channelCurrentNumExtraKey = "broadcast_channel_current_num_extra"
  val channelCurrentNameExtraKey = "broadcast_channel_current_name_extra"
  val channelGroupExtraKey = "broadcast_channel_group_extra"
  val playSrcExtraKey = "broadcast_play_src_extra"
  val playerStateKey = "broadcast_player_state"
  val playerStateExtraKey = "broadcast_player_state_extra"

  /**
   * App.setChannelNumber writes this key whenever the watched channel changes.
   */
  val lastChannelNumberKey = "last_channel_number"
  val openChannelNumberKey = "open_channel_number"
  /**
   * BootReceiver treats a missing value as true, so auto start is on by default.
   */
  val autoStartKey = "is_auto_start"
  val videoDecodeTypeKey = "video_decode_type2"
  val toggleCodecTypeKey = "toggle_codec_type_braodcast"
  val toggleScaleTypeKey = "toggle_scale_type_broadcast"
  val qrRewardSuccessKey = "broadcast_qr_reward_success"

  val exitQrRewardBgKey = "EXIT_QR_REWARD_BG"
  val contactUsImgKey = "CONTACT_US_IMG"
  val scaleTypeKey = "setting_scale_type"
}
