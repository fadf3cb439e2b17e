/*
 * Runs when the dialog's preceding animation ends: it hides exitLayout, clears its animation, and
 * reveals rewardSuccessLayout with a 500 ms scale that grows from zero width to full width about
 * the parent's centre, height unchanged. A short toast is shown, and the dialog closes itself 5000
 * ms later.
 */
package cc.beltavel.tv.base

import android.view.View
import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import android.widget.Toast

import com.timer.delay.runDelayed

class ExitDialogAnimationListener(private val dialog: BaseExitDialog) : Animation.AnimationListener {
    override fun onAnimationStart(animation: Animation) {}
    override fun onAnimationEnd(animation: Animation) {
        val scaleAnimation = ScaleAnimation(
            0.0f,
            1.0f,
            1.0f,
            1.0f,
            Animation.RELATIVE_TO_PARENT,
            0.5f,
            Animation.RELATIVE_TO_PARENT,
            0.5f
        )
        scaleAnimation.duration = 500
        dialog.exitLayout.visibility = View.GONE
        dialog.rewardSuccessLayout.visibility = View.VISIBLE
        dialog.exitLayout.animation = null
        dialog.rewardSuccessLayout.startAnimation(scaleAnimation)
        Toast.makeText(dialog.context, "谢谢打赏，即将退出应用", Toast.LENGTH_SHORT).show()
        5000L.runDelayed { dialog.closeDialog() }
    }

    override fun onAnimationRepeat(animation: Animation) {}
}
