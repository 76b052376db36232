/*
 * Process-wide logging facade. Each call goes to the Logger set through override, or is printed to
 * standard output when none is set.
 */
package pl.wp.player.logger

import pl.wp.player.WPPlayerException
import pl.wp.player.WPPlayerWarning

object Log : Logger {
  private var instance: Logger? = null

  /**
   * Passing null restores printing to standard output.
   */
  fun override(logger: Logger?) {
    instance = logger
  }

  override fun error(error: WPPlayerException) {
    // The delegate call returns Unit, which is non-null, so println runs only when no delegate is
    // set.
    instance?.error(error) ?: println(error)
  }

  override fun warning(warning: WPPlayerWarning) {
    instance?.warning(warning) ?: println(warning)
  }

  override fun info(message: String) {
    instance?.info(message) ?: println(message)
  }

  fun warning(message: String, cause: Throwable? = null) {
    warning(WPPlayerWarning(message, cause))
  }

  fun info(any: Any?) {
    info(any.toString())
  }
}
