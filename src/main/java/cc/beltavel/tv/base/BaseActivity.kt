/*
 * Reports each resume and pause of subclassing activities to MobclickAgent, always after the
 * superclass handler runs.
 */
package cc.beltavel.tv.base

import android.support.v7.app.AppCompatActivity
import com.umeng.analytics.MobclickAgent

open class BaseActivity : AppCompatActivity() {
    override fun onResume() {
        super.onResume()
        MobclickAgent.onResume(this)
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPause(this)
    }
}
