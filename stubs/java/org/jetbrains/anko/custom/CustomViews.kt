// Stand-in for Anko's org.jetbrains.anko.custom.ankoView. Anko is not served here, so this is
// written from the app's layout code: the same builder as org.jetbrains.anko.ankoView.
package org.jetbrains.anko.custom

import android.content.Context
import android.view.View
import android.view.ViewManager
import org.jetbrains.anko.ankoView as buildView

inline fun <T : View> ViewManager.ankoView(factory: (ctx: Context) -> T, theme: Int, init: T.() -> Unit): T =
    buildView(factory, theme, init)
