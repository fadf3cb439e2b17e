// Stand-in for Anko's AnkoComponent/AnkoContext (org.jetbrains.anko). Anko is not served here, so
// this is written from the app's callers: a component builds its view into an AnkoContext.
package org.jetbrains.anko

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.ViewManager

/**
 * Builds a view tree for an owner (an Activity, a ViewGroup...) into the given AnkoContext.
 */
interface AnkoComponent<in T> {
    fun createView(ui: AnkoContext<T>): View
}

/**
 * The context a component builds in. The first view built directly in it becomes its view (the
 * root); the view is not attached to the owner, the caller decides where it goes.
 */
class AnkoContext<out T>(val ctx: Context, val owner: T) : ViewManager {

    var view: View? = null
        private set

    override fun addView(view: View?, params: ViewGroup.LayoutParams?) {
        if (view == null) return
        // One root per context: a second top-level view is a layout error.
        if (this.view != null) throw IllegalStateException("AnkoContext already has a view")
        if (params != null) view.layoutParams = params
        this.view = view
    }

    /**
     * Unlike Anko's AnkoContext, which throws UnsupportedOperationException from both
     * updateViewLayout and removeView, this stub sets the params, and removeView clears the root.
     */
    override fun updateViewLayout(view: View?, params: ViewGroup.LayoutParams?) {
        view?.layoutParams = params
    }

    override fun removeView(view: View?) {
        if (this.view === view) this.view = null
    }

    companion object {
        fun <T> create(ctx: Context, owner: T): AnkoContext<T> = AnkoContext(ctx, owner)
    }
}
