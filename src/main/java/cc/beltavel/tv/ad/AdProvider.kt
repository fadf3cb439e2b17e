package cc.beltavel.tv.ad

import android.content.Context

/**
 * Base for store ad SDKs; init sets up the SDK from a context.
 */
abstract class AdProvider {

    abstract fun init(context: Context)
}
