/*
 * A player exception with a helper that returns a WPPlayerException unchanged and wraps any other
 * throwable.
 */
package pl.wp.player

open class WPPlayerException : RuntimeException {

    constructor(message: String) : super(message)
    constructor(message: String, cause: Throwable) : super(message, cause)

    companion object {
        fun from(throwable: Throwable) =
            if (throwable is WPPlayerException) throwable else WPPlayerException(throwable)
    }

    private constructor(throwable: Throwable) : super(throwable)
}
