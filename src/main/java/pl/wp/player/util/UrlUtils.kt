@file:JvmName("UrlUtils")

package pl.wp.player.util

fun convertToProperUrl(url: String): String {
    val trimmed = url.trimBlank()
    return if (trimmed.startsWith("//")) "http:$trimmed" else trimmed
}
