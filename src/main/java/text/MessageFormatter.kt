/*
 * Joins two strings; a null side becomes the text "null".
 */
package text

object MessageFormatter {
    @JvmStatic
    fun concat(a: String?, b: String?): String = a + b
}
