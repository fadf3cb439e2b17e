/*
 * Frame layout that inflates the view_progressbar layout resource and attaches it as its own child
 * when constructed; @JvmOverloads generates the constructors that XML inflation calls.
 */
package cc.beltavel.tv.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater

import cc.beltavel.tv.R

import org.jetbrains.anko._FrameLayout

class ScaleProgressBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : _FrameLayout(context) {

    init {
       (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(R.layout.view_progressbar, this, true)
    }

}
