/*
 * Converts milliseconds to whole seconds as text, truncating: 1999 gives "1".
 */
package pl.wp.player.statistic

internal fun Long.msToSecString() = (this / 1000).toString()
