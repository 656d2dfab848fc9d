// Stand-in for ML Kit on-device text recognition: real OCR by handing on to Debian's tesseract
// (`tesseract IMG stdout tsv`); its words are grouped into lines and blocks.
package com.google.mlkit.vision.text

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.mlkit.vision.common.InputImage
import java.io.File
import java.io.IOException
import java.util.concurrent.Executors

object TextRecognition {
    fun getClient(options: TextRecognizerOptions): TextRecognizer = TextRecognizer()
}

class TextRecognizerOptions private constructor() {
    companion object { @JvmField val DEFAULT_OPTIONS = TextRecognizerOptions() }
}

class TextRecognizer internal constructor() {
    /** Fails when tesseract can't be run or exits non-zero. */
    fun process(image: InputImage): Task<Text> = Tasks.call(executor) { recognize(image.file) }

    /** Each run's process ends with it, so closing has nothing left to release. */
    fun close() {}

    private companion object {
        val executor = Executors.newCachedThreadPool { r -> Thread(r, "tesseract").apply { isDaemon = true } }

        fun recognize(file: File): Text {
            val err = File.createTempFile("tesseract", ".err")
            try {
                val p = ProcessBuilder("tesseract", file.path, "stdout", "tsv").redirectError(err).start()
                val tsv = p.inputStream.bufferedReader().readText()
                val code = p.waitFor()
                if (code != 0) throw IOException("tesseract exited $code: ${err.readText().trim()}")
                return parse(tsv)
            } finally {
                err.delete()
            }
        }

        // Columns: level page block par line word left top width height conf text; level 5 = word.
        fun parse(tsv: String): Text {
            val words = tsv.lines().map { it.split('\t', limit = 12) }
                .filter { it.size == 12 && it[0] == "5" && it[11].isNotBlank() }
            val blocks = words.groupBy { it[2] }.values.map { bw ->
                bw.groupBy { it[3] to it[4] }.values.map { lw -> lw.map { it[11].trim() } }
            }
            return Text(blocks.joinToString("\n") { b -> b.joinToString("\n") { it.joinToString(" ") } },
                blocks.map { b -> Text.TextBlock(b.map { l -> Text.Line(l.map { Text.Element(it) }) }) })
        }
    }
}
