package com.base.utils

/**
 * Display length of text, where a full-width character (Chinese) counts 1 and a half-width one
 * (letters, digits, ASCII punctuation) counts half.
 */
object TextUtil {

    private fun width(c: Char): Int = if (c.toInt() < 0x80) 1 else 2

    /** The display length, rounded up. */
    fun getLength(text: String): Int {
        var halves = 0
        for (c in text) halves += width(c)
        return (halves + 1) / 2
    }

    /** How many characters of text fit in the display length [length]. */
    fun getDivierLength(text: String, length: Int): Int {
        var halves = 0
        for (i in text.indices) {
            halves += width(text[i])
            if (halves > length * 2) return i
        }
        return text.length
    }
}
