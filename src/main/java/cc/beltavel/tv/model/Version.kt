package cc.beltavel.tv.model

/**
 * One app release as /version/... sends it under "latest_version": its version name, the APK to
 * download and the release notes shown in the update dialog.
 */
data class Version(
    var version: String?,
    var download_uri: String?,
    var description: String?
)
