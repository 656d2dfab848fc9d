// Stand-in for ML Kit on-device text recognition: real OCR by handing on to Debian's tesseract
// (`tesseract IMG stdout tsv`); its words are grouped into lines and blocks with their boxes.
package com.google.mlkit.vision.text

import android.graphics.Point
import android.graphics.Rect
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
                val lines = bw.groupBy { it[3] to it[4] }.values.map { lw ->
                    val els = lw.map { Text.Element(it[11].trim(), box(it)) }
                    Text.Line(els.joinToString(" ") { it.text }, bounds(lw), els)
                }
                val b = bounds(bw)
                val corners = arrayOf(Point(b.left, b.top), Point(b.right, b.top), Point(b.right, b.bottom), Point(b.left, b.bottom))
                Text.TextBlock(lines.joinToString("\n") { it.text }, b, corners, lines)
            }
            return Text(blocks.joinToString("\n") { it.text }, blocks)
        }

        fun box(w: List<String>): Rect {
            val (l, t, width, height) = w.subList(6, 10).map { it.trim().toInt() }
            return Rect(l, t, l + width, t + height)
        }

        fun bounds(words: List<List<String>>): Rect = box(words[0]).apply { words.forEach { union(box(it)) } }
    }
}
