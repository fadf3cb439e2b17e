/*
 * Keeps the activity's webSource in step with the bound service: the wrapped binder on connect and
 * null on disconnect. WebSourceUrlRunnable then gets a null url.
 */
package cc.beltavel.tv.activity

import android.content.ComponentName
import android.content.ServiceConnection
import android.os.IBinder
import cc.beltavel.tv.WebSourceStub

class SourceServiceConnection(private val activity: MainActivity) : ServiceConnection {

    override fun onServiceDisconnected(name: ComponentName?) {
        activity.webSource = null
    }

    override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
        activity.webSource = WebSourceStub.asInterface(service)
    }
}
