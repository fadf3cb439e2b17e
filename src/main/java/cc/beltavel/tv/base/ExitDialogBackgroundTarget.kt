/*
 * A Glide target that, once the drawable has loaded, sets it as the background of the dialog's
 * rewardLayout.
 */
package cc.beltavel.tv.base

import android.graphics.drawable.Drawable

import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition

class ExitDialogBackgroundTarget(private val dialog: BaseExitDialog):  SimpleTarget<Drawable>() {

    override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
        dialog.rewardLayout.background = resource
    }
}
