/*
 * Builds the exit dialog's content. The top row holds three parts: a column with the version title
 * and two focusable buttons, a picture beside it, and a hidden panel for a QR code. A hidden
 * thank-you layer has the same combined width as that row. Each view of note is stored in a field
 * inherited from BaseExitDialog, and nothing here changes visibility after creation. Only the exit
 * button gets a listener in this file, and it calls closeDialog.
 */
package cc.beltavel.tv.view

import android.content.Context
import android.support.v7.widget.AppCompatImageView
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout

import cc.beltavel.tv.R
import cc.beltavel.tv.app.App
import cc.beltavel.tv.base.BaseExitDialog
import cc.beltavel.tv.utils.VersionUtil

import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.opaque
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout

class ExitDialog(context: Context) : BaseExitDialog(context) {

    override fun initViews() {
        verticalLayout {
            // Anko's verticalLayout is a LinearLayout, so setting orientation afterwards turns it
            // into a row. The exit column, the picture and the reward panel then sit side by side.
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER

            verticalLayout {
                orientation = LinearLayout.VERTICAL


                verticalLayout {
                    // The literal 0xb3000000 does not fit in an Int, so Kotlin reads it as a Long
                    // and it must be converted. In ARGB, 0xb3 is an alpha of 179 of 255, so this
                    // fill is a mostly opaque black.
                    backgroundColor = 0xb3000000.toInt()
                    gravity = Gravity.CENTER_HORIZONTAL
                    orientation = LinearLayout.VERTICAL

                    textView {
                        text = "版本：" + VersionUtil().versionName
                        // getDimension already returns pixels, so the size is set in
                        // COMPLEX_UNIT_PX. The default sp unit would scale the value a second
                        // time.
                        setTextSize(TypedValue.COMPLEX_UNIT_PX, App.appHolder.getDimension(R.dimen._30))
                        // opaque sets the alpha byte to 0xff, so 0xcccccc becomes the fully opaque
                        // grey 0xffcccccc.
                        textColor = 0xcccccc.opaque
                    }.lparams {
                        setMargins(0, App.appHolder.getDimensionPixelSize(R.dimen._90), 0, 0)
                    }.apply {
                        titleTv = this
                    }
                }.lparams {
                    width = matchParent
                    // The column is dimen _600 tall. If the dimens hold the values their names
                    // give, the 400-tall title block and the two 100-tall buttons fill it exactly.
                    height = App.appHolder.getDimensionPixelSize(R.dimen._400)
                }

                textView {
                    gravity = Gravity.CENTER
                    text = "再看一会"
                    setTextSize(TypedValue.COMPLEX_UNIT_PX, App.appHolder.getDimension(R.dimen._36))
                    textColor = 0xffffff.opaque
                    backgroundResource = R.drawable.selector_exit_tv_bg
                    // Both buttons are focusable, so a remote's D-pad can move between them.
                    isFocusable = true
                }.lparams {
                    width = matchParent
                    height = App.appHolder.getDimensionPixelSize(R.dimen._100)
                }.apply {
                    stayTv = this
                }

                textView {
                    gravity = Gravity.CENTER
                    text = "退出直播"
                    setTextSize(TypedValue.COMPLEX_UNIT_PX, App.appHolder.getDimension(R.dimen._36))
                    textColor = 0xffffff.opaque
                    backgroundResource = R.drawable.selector_exit_tv_bg
                    isFocusable = true
                    setOnClickListener(ExitClickListener(this@ExitDialog))
                }.lparams {
                    width = matchParent
                    height = App.appHolder.getDimensionPixelSize(R.dimen._100)
                }.apply {
                    exitTv = this
                }
            }.lparams {
                width = App.appHolder.getDimensionPixelSize(R.dimen._500)
                height = App.appHolder.getDimensionPixelSize(R.dimen._600)
            }
            ankoView({ AppCompatImageView(it) }, 0) {
                scaleType = ImageView.ScaleType.FIT_XY
                backgroundColor = 0xb3000000.toInt()
                // FIT_XY stretches the picture to the full 700 by 600 slot without keeping its
                // aspect ratio.
                imageResource = R.drawable.default_exit
            }.lparams {
                width = App.appHolder.getDimensionPixelSize(R.dimen._700)
                height = App.appHolder.getDimensionPixelSize(R.dimen._600)
            }.apply {
                exitImg = this
            }

            verticalLayout {
                // While GONE, the reward panel takes no space, so the row shows the column and the
                // picture only. The panel has the same size as the picture.
                visibility = View.GONE
                backgroundResource = R.drawable.default_exit
                orientation = LinearLayout.VERTICAL
                gravity = Gravity.CENTER_HORIZONTAL
                // The top padding of dimen _155 pushes the QR image down inside the panel's
                // background.
                setPadding(0, App.appHolder.getDimensionPixelSize(R.dimen._155), 0, 0)

                ankoView({ AppCompatImageView(it) }, 0) {
                    scaleType = ImageView.ScaleType.FIT_XY
                }.lparams {
                    width = App.appHolder.getDimensionPixelSize(R.dimen._230)
                    height = App.appHolder.getDimensionPixelSize(R.dimen._230)
                }.apply {
                    // qrCodeImg is created without an image; its content has to be set on the
                    // field later.
                    qrCodeImg = this
                }
            }.lparams {
                width = App.appHolder.getDimensionPixelSize(R.dimen._700)
                height = App.appHolder.getDimensionPixelSize(R.dimen._600)
            }.apply {
                rewardLayout = this
            }
        }.apply {
            exitLayout = this
        }

        // The thank-you view, shown in place of the exit row once the reward has arrived.
        ankoView({ RelativeLayout(it) }, 0) {
            visibility = View.GONE
            backgroundColor = 0xb3000000.toInt()
            gravity = Gravity.CENTER
            textView {
                text = "谢谢打赏，即将退出直播"
                setTextSize(TypedValue.COMPLEX_UNIT_PX, App.appHolder.getDimension(R.dimen._60))
                textColor = 0xffffff.opaque
            }
        }.lparams {
            // The width is the sum of the column's dimen _500 and the picture's dimen _700, so the
            // layer spans the same width as the exit row it replaces.
            width = App.appHolder.getDimensionPixelSize(R.dimen._500) + App.appHolder.getDimensionPixelSize(R.dimen._700)
            height = App.appHolder.getDimensionPixelSize(R.dimen._600)
            gravity = Gravity.CENTER
        }.apply {
            rewardSuccessLayout = this
        }
    }

}
