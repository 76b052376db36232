/*
 * Generates random identifiers: a decimal number below 99999999, or twenty characters drawn from
 * digits and uppercase letters.
 */
package pl.wp.player.statistic

import java.util.Random

private val ALLOWED_CHARS = "1234567890ABCDEFGHIJKLMNOPQRSTUVWXYZ"

fun randomId() = Random().nextInt(99999999).toString()

fun randomAlphaNumId(): String {
    return (1..20)
            .map { ALLOWED_CHARS.randomChar() }
            .joinToString("")
}

private fun String.randomChar() = this[Random().nextInt(length)]
