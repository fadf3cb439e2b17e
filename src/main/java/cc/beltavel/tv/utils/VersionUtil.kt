/*
 * Checks for a newer app version and downloads and installs an APK. checkVersion fills in the
 * version path template, fetches it and compares the reply with the installed versionName. It then
 * posts either the parsed ForceVersoin, when an update with a download URI exists, or
 * ForceVersoin(-1, null) in every other case: an empty body, a parse error, no update or a network
 * failure. Subscribers therefore always get exactly one event. downloadApk runs an AsyncTask that
 * shares progressDialog across its callbacks, streams the file into the external cache and opens
 * the installer.
 */
package cc.beltavel.tv.utils

import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.AsyncTask
import android.os.Build
import cc.beltavel.tv.R
import cc.beltavel.tv.app.App
import cc.beltavel.tv.app.AppConstants
import cc.beltavel.tv.model.ForceVersoin
import com.github.kittinunf.fuel.Fuel
import com.github.kittinunf.result.failure
import com.github.kittinunf.result.success
import com.google.gson.Gson
import java.io.BufferedInputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.net.URL
import org.greenrobot.eventbus.EventBus

/**
 * 检查Apk版本、下载Apk等
 */
class VersionUtil {

    private val tag: String = "VersionUtil"
    var progressDialog: ProgressDialog? = null

    //获取当前应用的版本名
    val versionName: String
        get() {
            // This fallback is returned when the package lookup throws NameNotFoundException.
            var versionName = "1.0.0"
            try {
                // 获取packagemanager的实例
                val packageManager = App.appHolder.appContext.packageManager
                val packInfo = packageManager.getPackageInfo(
                    App.appHolder.appContext.packageName, PackageManager.GET_CONFIGURATIONS
                )
                versionName = packInfo!!.versionName
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
            }

            return versionName
        }

    /**
     * 检查apk版本
     */
    fun checkVersion() {

        val baseUrl = AppConstants.baseUrl
        val versionPath = AppConstants.versionPath
        // Each placeholder in versionPath is replaced in turn. For example, {version} becomes the
        // installed versionName.
        var versionUrl = versionPath.replace("{appstore-name}", "buka_dangbei")
        versionUrl = versionUrl.replace("{device-model}", Build.DEVICE)
        versionUrl = versionUrl.replace("{version}", versionName)

        val url = baseUrl + versionUrl

        // The connect timeout and the read timeout are both 5 seconds. A timeout arrives as a
        // failure and leads to the (-1, null) event.
        Fuel.get(url).timeout(5 * 1000).timeoutRead(5 * 1000).responseString { _, _, result ->
            result.success {

                // An empty or null body counts as "no update" rather than an error.
                if (result.component1().isNullOrEmpty()) {
                    EventBus.getDefault().post(ForceVersoin(-1, null))
                    return@success
                }

                try {
                    val json = result.component1()
                    val versionBean = Gson().fromJson(json, ForceVersoin::class.java)

                    if (null != versionBean?.latest_version) {
                        val realVersion = versionBean.latest_version!!.version.toString()
                        val appVersion = versionName

                        if (isNewerVersion(realVersion, appVersion)) {
                            //遇到强更版本
                            if (!versionBean.latest_version!!.download_uri.isNullOrEmpty()) {
                                // The whole bean is posted, so subscribers tell an update apart
                                // from (-1, null) by its content.
                                EventBus.getDefault().post(versionBean)
                            } else {
                                EventBus.getDefault().post(ForceVersoin(-1, null))
                            }
                        } else {
                            //不需要更新
                            EventBus.getDefault().post(ForceVersoin(-1, null))
                        }
                    } else {
                        EventBus.getDefault().post(ForceVersoin(-1, null))
                    }

                } catch (e: Exception) {
                    LogConfig.logger.e(tag, "checkVersion exception: " + e)
                    EventBus.getDefault().post(ForceVersoin(-1, null))
                }
            }
            result.failure {
                //取消检测更新，走原有流程
                EventBus.getDefault().post(ForceVersoin(-1, null))
            }
        }


    }

    /**
     * The server version goes first and the installed version second. The result is true when the
     * server's version is higher.
     */
    private fun isNewerVersion(version: String?, versionname: String?): Boolean {
        return compareVersion(version, versionname)
    }

    private fun compareVersion(version1: String?, version2: String?): Boolean {
        if (version2 == null || version1 == null) {
            return false
        }
        try {
            val versionArr1 = version2.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            val versionArr2 = version1.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            val idx = if (versionArr1.size < versionArr2.size)
                versionArr1.size
            else
                versionArr2.size
            for (i in 0 until idx) {
                if (Integer.parseInt(versionArr1[i]) < Integer.parseInt(versionArr2[i])) {
                    return true
                } else if (Integer.parseInt(versionArr1[i]) > Integer.parseInt(versionArr2[i])) {
                    return false
                }
            }
            return idx < versionArr2.size
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return false
    }

    fun downloadApk(context: Context, apkUrl: String?) {
        // A null or empty URL starts no task and shows no dialog.
        if (apkUrl.isNullOrEmpty()) {
            return
        }
        DownloadApkTask(context).execute(apkUrl)
    }

    private inner class DownloadApkTask(private val context: Context) : AsyncTask<String, Int, String>() {

        /**
         * contentLength comes from the first connection, while the bytes are read through a second
         * one opened by url.openStream(). The fixed file name means each download overwrites the
         * previous one.
         */
        override fun doInBackground(vararg params: String): String? {

            try {
                // 访问服务器的下载文件名
                val url = URL(params[0])
                //连接对象
                val connection = url.openConnection()
                //开始连接
                connection.connect()

                //文件长度,
                val fileLength = connection.contentLength

                //保存apk文件到
                val fileName = File(context.externalCacheDir, "beltavel-app-release.apk").path
                val inputStream = BufferedInputStream(url.openStream())
                //输出流
                val ous = FileOutputStream(fileName)

                //字节缓冲数组
                val data = ByteArray(1024)
                var total: Long = 0
                var count: Int = inputStream.read(data)

                while (count != -1) {
                    total += count.toLong()
                    //该方法被调用时，发布一个主线程，同时执行onProgressUpdate
                    val percent: Int = if (fileLength > 0) (total * 100 / fileLength).toInt() else 0
                    publishProgress(percent)
                    ous.write(data, 0, count)
                    count = inputStream.read(data)
                }
                //清楚缓冲流，并关闭缓冲流
                ous.flush()
                ous.close()
                inputStream.close()

                //下载完成后直接跳出安装的弹出图层
                installApk(context, fileName)
            } catch (e: Exception) {
                // Any exception is only printed. Null is returned either way, so onPostExecute
                // dismisses the dialog whether or not the installer was opened.
                e.printStackTrace()
            }


            return null
        }

        /**
         * 下载时进度条的变化
         */
        override fun onProgressUpdate(vararg values: Int?) {
            super.onProgressUpdate(*values)
            // values[0] is the percentage published by doInBackground. The dialog was created in
            // onPreExecute, which runs before any progress is published.
            progressDialog!!.progress = values[0]!!
        }

        override fun onPostExecute(result: String?) {
            super.onPostExecute(result)
            progressDialog?.dismiss()
        }

        /**
         * 耗时任务执行前进度条启动的方法
         */
        override fun onPreExecute() {
            super.onPreExecute()
            //开启进度条
            progressDialog = ProgressDialog(context, R.style.dialog)
            progressDialog!!.setTitle("下载进度")
            progressDialog!!.setMessage("正在下载，请稍等……")
            progressDialog!!.isIndeterminate = false
            progressDialog!!.max = 100
            progressDialog!!.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL)
            progressDialog!!.show()
            val window = progressDialog!!.window
            // The width is set after show() so that it applies to the live window: half the
            // display width.
            val display = window!!.windowManager.defaultDisplay//手机的分辨率
            val params = window.attributes
            params.width = (display.width * 0.5).toInt()//自适应
            window.attributes = params
        }

        @Throws(IOException::class)
        fun installApk(context: Context, fileName: String) {

            LogConfig.logger.i(tag, "install")
            //修改apk文件权限
            chmod("644", fileName)
            val intent = Intent(Intent.ACTION_VIEW)
            // FLAG_ACTIVITY_NEW_TASK is needed because the context passed in may not be an
            // Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.setDataAndType(Uri.parse("file://$fileName"), "application/vnd.android.package-archive")

            val file = File(fileName)
            // The extension is only logged. The intent is started whether or not the file exists.
            if (file.exists()) {
                file.extension
                LogConfig.logger.i(tag, "install---" + file.extension)
            }

            context.startActivity(intent)
        }

        fun chmod(permission: String, path: String) {
            try {
                val command = "chmod $permission $path"
                val runtime = Runtime.getRuntime()
                // Any failure to run the command is logged and ignored, and installation
                // continues.
                runtime.exec(command)
            } catch (ioException: Exception) {
                LogConfig.logger.e(tag, "chmod---$ioException")
            }

        }
    }
}
