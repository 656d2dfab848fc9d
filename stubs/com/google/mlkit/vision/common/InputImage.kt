// Stand-in for ML Kit's InputImage: the image a uri names, held as a local file for tesseract.
package com.google.mlkit.vision.common

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import java.io.File
import java.io.FileNotFoundException
import java.io.IOException

class InputImage internal constructor(internal val file: File) {
    companion object {
        /** file:// is read in place; others are copied through the content resolver. */
        @Throws(IOException::class)
        fun fromFilePath(context: Context, uri: Uri): InputImage {
            if (uri.scheme == ContentResolver.SCHEME_FILE) {
                val f = File(uri.path ?: "")
                if (!f.isFile || !f.canRead()) throw FileNotFoundException("Cannot read $uri")
                return InputImage(f)
            }
            val tmp = File.createTempFile("input", ".img", context.cacheDir)
            tmp.deleteOnExit()
            try {
                val input = context.contentResolver.openInputStream(uri) ?: throw IOException("No stream for $uri")
                input.use { i -> tmp.outputStream().use { i.copyTo(it) } }
                if (tmp.length() == 0L) throw IOException("Empty image at $uri")
            } catch (e: Exception) {
                tmp.delete()
                throw e as? IOException ?: IOException("Cannot read $uri", e)
            }
            return InputImage(tmp)
        }
    }
}
