/*
 * Internal player exception that always carries the fixed message "Exo media error."
 */
package pl.wp.player

internal class ExoMediaException : WPPlayerException("Exo media error.")
