package com.solsarex.saas.easy.utils.print

import java.nio.charset.Charset

/**
 * Lays out receipt lines of a 48-column ESC/POS printer, counting columns as the printer does in
 * GBK (a Chinese character takes two): fields spread evenly across one line.
 */
class PrintUtils {

    /** Two fields at the ends of a double-width line (24 columns). */
    fun appendAverageLager(left: String, right: String): String = spread(LINE_WIDTH / 2, left, right)

    /** Two fields at the ends of a line. */
    fun appendAverage(left: String, right: String): String = spread(LINE_WIDTH, left, right)

    /** Three fields in three equal columns. */
    fun appendAverage(left: String, middle: String, right: String): String {
        val column = LINE_WIDTH / 3
        return pad(left, column) + pad(middle, column) + right
    }

    private fun spread(width: Int, left: String, right: String): String =
            left + " ".repeat(maxOf(1, width - columns(left) - columns(right))) + right

    private fun pad(text: String, width: Int): String = text + " ".repeat(maxOf(1, width - columns(text)))

    private fun columns(text: String): Int = text.toByteArray(Charset.forName("GBK")).size

    companion object {
        private const val LINE_WIDTH = 48
    }
}
