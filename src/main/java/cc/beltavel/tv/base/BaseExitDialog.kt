/*
 * Builds an exit dialog view that either shows a plain exit image or, when a QR code URL is stored
 * in Prefs, runs a reward flow. The init block calls the subclass's initViews first, so every
 * lateinit view must be assigned there before refreshContent uses it. The reward flow opens a
 * WebSocketUtil connection and registers a RewardBroadcast. A broadcast with the reward action
 * plays a shrink animation whose listener receives this view. stopReward tears down the socket and
 * the receiver, and closeDialog also finishes the hosting activity.
 */
package cc.beltavel.tv.base

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.drawable.Drawable
import android.view.View
import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import cc.beltavel.tv.GlideApp
import cc.beltavel.tv.R
import cc.beltavel.tv.app.AppConstants
import cc.beltavel.tv.app.Prefs
import cc.beltavel.tv.utils.DeviceUtils
import cc.beltavel.tv.utils.LogConfig
import cc.beltavel.tv.utils.WebSocketUtil
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import org.jetbrains.anko._FrameLayout

abstract class BaseExitDialog(context: Context) : _FrameLayout(context) {

    lateinit var rewardLayout: LinearLayout
    lateinit var exitLayout: LinearLayout
    lateinit var rewardSuccessLayout: RelativeLayout

    protected lateinit var titleTv: TextView
    lateinit var stayTv: TextView
    protected lateinit var exitTv: TextView
    protected lateinit var exitImg: ImageView
    protected lateinit var qrCodeImg: ImageView

    private val logTag = "ExitDialogView"

    private var rewardSocket: WebSocketUtil? = null
    private var rewardReceiver: RewardBroadcast? = null


    init {
        // initViews must assign the lateinit views used below, or accessing them throws
        // UninitializedPropertyAccessException.
        initViews()
        refreshContent()
        exitTv.setOnClickListener(ExitDialogClickListener(this))
    }

    protected abstract fun initViews()

    protected fun refreshContent(){
        // Starts from the plain-image layout; startRewardFlow swaps these visibilities if a QR
        // code URL is stored.
        exitImg.visibility = View.VISIBLE
        rewardLayout.visibility = View.GONE

        val imageUrl = Prefs.accessor.getString(AppConstants.exitQrCodeKey, "")
        // A missing key yields the empty default, so both a missing value and an empty value
        // select the plain exit image.
        if (imageUrl.isNullOrEmpty()){
            loadExitImage()
        }else{
            startRewardFlow()
        }
    }

    private fun startRewardFlow(){

        exitImg.visibility = View.GONE
        rewardLayout.visibility = View.VISIBLE

        rewardSocket = WebSocketUtil()
        rewardReceiver = RewardBroadcast()

        LogConfig.logger.logDebugWithTag(logTag, "registerReceiver")
        context.registerReceiver(rewardReceiver, IntentFilter(AppConstants.qrRewardSuccessKey))

        rewardSocket!!.connect(context)

        val qrCodeUrl = Prefs.accessor.getString(AppConstants.exitQrCodeKey, "")
        val rewardBgUrl = Prefs.accessor.getString(AppConstants.exitQrRewardBgKey, "")
        // Both URLs are required. If either is empty, the reward layout stays visible with its
        // socket connected but nothing is loaded into it.
        if (!qrCodeUrl.isNullOrEmpty() && !rewardBgUrl.isNullOrEmpty()){
            // The QR code URL carries a placeholder for this device's id
            GlideApp
                .with(context)
                .load(qrCodeUrl.replace("{deviceId}", DeviceUtils.getDeviceId(context)))
                .placeholder(R.drawable.default_exit)
                .error(R.drawable.default_exit)
                .into(qrCodeImg)
            GlideApp
                .with(context)
                .load(rewardBgUrl)
                .into(object : SimpleTarget<Drawable>(){
                    override fun onResourceReady(
                        resource: Drawable,
                        transition: Transition<in Drawable>?
                    ) {
                        // The image becomes the layout's background rather than the content of an
                        // ImageView, hence the custom SimpleTarget.
                        rewardLayout.background =  resource
                    }

                })

        }

    }

    private fun loadExitImage(){

        val exitImageUrl = Prefs.accessor.getString(AppConstants.exitImageKey, "")

        if (!exitImageUrl.isNullOrEmpty()){
            GlideApp
                .with(context)
                .load(exitImageUrl)
                .placeholder(R.drawable.default_exit)
                .error(R.drawable.default_exit)
                .into(exitImg)
        }
    }

    fun stopReward(){
        rewardSocket?.disconnect()
        // The receiver is null on the plain-image path, so nothing is unregistered there.
        rewardReceiver?.let {
            context.unregisterReceiver(it)
        }
    }

    fun closeDialog(){
        // Releases the socket and the receiver before finishing; the cast requires this view's
        // context to be an Activity.
        stopReward()
        (context as Activity).finish()
    }


    fun playExitAnimation(){
        // Scales X from 1 to 0 about the parent's centre over 500 ms, leaving Y unchanged.
        val scaleAnimation = ScaleAnimation(1.0f, 0.0f, 1.0f, 1.0f, Animation.RELATIVE_TO_PARENT, 0.5f, Animation.RELATIVE_TO_PARENT, 0.5f).apply {
            duration = 500
        }
        startAnimation(scaleAnimation)
        scaleAnimation.setAnimationListener(ExitDialogAnimationListener(this))
    }

    inner class RewardBroadcast : BroadcastReceiver(){
        override fun onReceive(context: Context?, intent: Intent?) {
            LogConfig.logger.logDebugWithTag(logTag, "RewardBroadcast")
            // The intent's contents are ignored; any broadcast with the reward action triggers the
            // animation.
            playExitAnimation()
        }
    }


}
