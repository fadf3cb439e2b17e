/*
 * Copies one bundled asset into the given file, replacing whatever the file held, by streaming it
 * through a 1024-byte buffer.
 */
package cc.beltavel.tv.utils

import android.content.Context
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream

object AssetUtils {

    /**
     * @param fileName 资源名
     * @param file 拷贝到的目标文件
     */
    fun copyAsset(context: Context, fileName: String, file: File) {
        val inputStream: InputStream
        inputStream = context.assets.open(fileName)
        val fileOutputStream = FileOutputStream(file)

        val buffer = ByteArray(1024)
        // read returns how many bytes it filled, or -1 at the end of the asset, so each pass
        // writes only that many bytes.
        var data = inputStream.read(buffer)
        while (data != -1) {
            fileOutputStream.write(buffer, 0, data)
            data = inputStream.read(buffer)
        }
        fileOutputStream.flush()

        inputStream.close()
        fileOutputStream.close()
    }
}
