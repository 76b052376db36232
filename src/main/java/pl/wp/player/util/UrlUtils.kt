package pl.wp.player.util

/**
 * The text without its leading and trailing blanks.
 */
fun String.trimBlank(): String = trim()

object UrlUtils {
    fun convertToProperUrl(url: String): String {
        val trimmed = url.trimBlank()
        return if (trimmed.startsWith("//")) "http:$trimmed" else trimmed
    }
}
