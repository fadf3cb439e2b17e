package cc.beltavel.tv.model

/**
 * The reply of /source-package-version: the newest source library under "data", or no data when
 * there is nothing newer.
 */
data class PluginVersion(
    val data: Data?
) {
    /**
     * The library's version and where to download its libsource.so.
     */
    data class Data(
        val version: String,
        val download_uri: String?
    )
}
