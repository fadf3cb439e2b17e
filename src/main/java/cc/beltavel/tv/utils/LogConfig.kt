package cc.beltavel.tv.utils

object LogConfig {

    private val TAG: String = "debug"
    /**
     * While false, every Logger method does nothing; nothing in this object sets it.
     */
    private var DEBUG: Boolean = false
    val logger: Logger = Logger()
    val tag
        get() = TAG

    val isDebug
        get() = DEBUG

    fun log(tagName: String, logText: String) = logger.logDebugWithTag(tagName, logText)

}

/**
 * The shared logger, for callers that import it directly.
 */
val logger: Logger
    get() = LogConfig.logger
