// Stand-in for Anko's view properties (textColor, backgroundColor, backgroundResource,
// imageResource, singleLine, selectorResource, textColorResource, Int.opaque). Anko is not served
// here, so this is written from the app's view code. Properties that Android cannot read back
// have a getter that throws.
package org.jetbrains.anko

import android.view.View
import android.widget.AbsListView
import android.widget.ImageView
import android.widget.TextView

@PublishedApi
internal fun noGetter(name: String): Nothing =
    throw UnsupportedOperationException("'$name' cannot be read, only set")

/** The colour with its alpha byte set to FF. */
val Int.opaque: Int
    get() = this or 0xff000000.toInt()

var TextView.textColor: Int
    get() = currentTextColor
    set(value) = setTextColor(value)

/** Sets the text colour from a colour resource; a selector keeps its states. */
var TextView.textColorResource: Int
    get() = noGetter("textColorResource")
    @Suppress("DEPRECATION")
    set(value) = setTextColor(resources.getColorStateList(value))

var View.backgroundColor: Int
    get() = noGetter("backgroundColor")
    set(value) = setBackgroundColor(value)

var View.backgroundResource: Int
    get() = noGetter("backgroundResource")
    set(value) = setBackgroundResource(value)

var ImageView.imageResource: Int
    get() = noGetter("imageResource")
    set(value) = setImageResource(value)

var TextView.singleLine: Boolean
    get() = noGetter("singleLine")
    set(value) = setSingleLine(value)

var AbsListView.selectorResource: Int
    get() = noGetter("selectorResource")
    set(value) = setSelector(value)
