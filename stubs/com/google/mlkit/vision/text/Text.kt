// Stand-in for ML Kit's recognized text: blocks of lines of words (elements).
package com.google.mlkit.vision.text

class Text(val text: String, val textBlocks: List<TextBlock>) {
    class TextBlock(val lines: List<Line>)
    class Line(val elements: List<Element>)
    class Element(val text: String)
}
