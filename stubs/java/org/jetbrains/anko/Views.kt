// Stand-in for Anko's view builders (ankoView, frameLayout, linearLayout, verticalLayout,
// textView, imageView, listView). Anko is not served here, so this is written from the app's
// layout code. A builder creates the view, runs its init block, then adds it where it was
// called: to the ViewGroup, to the AnkoContext, or as an Activity's content view.
package org.jetbrains.anko

import android.app.Activity
import android.content.Context
import android.view.ContextThemeWrapper
import android.view.View
import android.view.ViewGroup
import android.view.ViewManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView

/** The context views built in this manager are created with. */
@PublishedApi
internal val ViewManager.builderContext: Context
    get() = when (this) {
        is ViewGroup -> context
        is AnkoContext<*> -> ctx
        else -> throw IllegalArgumentException("$this is not a ViewGroup or an AnkoContext")
    }

/** Wraps the context in the theme, when one is given (0 means none). */
@PublishedApi
internal fun themed(ctx: Context, theme: Int): Context =
    if (theme == 0) ctx else ContextThemeWrapper(ctx, theme)

/** Adds a built view to its manager; a ViewGroup keeps the layout params the view already has. */
@PublishedApi
internal fun <T : View> ViewManager.addBuilt(view: T): T {
    when (this) {
        is ViewGroup -> addView(view)
        else -> addView(view, null)
    }
    return view
}

inline fun <T : View> ViewManager.ankoView(factory: (ctx: Context) -> T, theme: Int, init: T.() -> Unit): T {
    val view = factory(themed(builderContext, theme))
    view.init()
    return addBuilt(view)
}

inline fun ViewManager.frameLayout(init: _FrameLayout.() -> Unit): _FrameLayout =
    ankoView({ _FrameLayout(it) }, 0, init)

/** In an Activity the frame becomes the content view. */
inline fun Activity.frameLayout(init: _FrameLayout.() -> Unit): _FrameLayout {
    val view = _FrameLayout(this)
    view.init()
    setContentView(view)
    return view
}

inline fun ViewManager.linearLayout(init: _LinearLayout.() -> Unit): _LinearLayout =
    ankoView({ _LinearLayout(it) }, 0, init)

/** A LinearLayout that starts vertical. */
inline fun ViewManager.verticalLayout(init: _LinearLayout.() -> Unit): _LinearLayout =
    ankoView({ _LinearLayout(it).apply { orientation = LinearLayout.VERTICAL } }, 0, init)

inline fun ViewManager.textView(init: TextView.() -> Unit): TextView =
    ankoView({ TextView(it) }, 0, init)

inline fun ViewManager.imageView(init: ImageView.() -> Unit): ImageView =
    ankoView({ ImageView(it) }, 0, init)

inline fun ViewManager.listView(init: ListView.() -> Unit): ListView =
    ankoView({ ListView(it) }, 0, init)
