// Stand-in for ML Kit's recognized text: blocks of lines of words (elements), with their boxes.
package com.google.mlkit.vision.text

import android.graphics.Point
import android.graphics.Rect

class Text(val text: String, val textBlocks: List<TextBlock>) {
    class TextBlock(val text: String, val boundingBox: Rect?, val cornerPoints: Array<Point>?, val lines: List<Line>)
    class Line(val text: String, val boundingBox: Rect?, val elements: List<Element>)
    class Element(val text: String, val boundingBox: Rect?)
}
