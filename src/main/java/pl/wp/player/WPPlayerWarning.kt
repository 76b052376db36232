/*
 * A non-fatal player problem with a message and an optional cause.
 */
package pl.wp.player

class WPPlayerWarning(message: String, cause: Throwable? = null) : RuntimeException(message, cause)
