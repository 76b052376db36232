/*
 * Logger that writes every entry to Android logcat. Errors are also sent to Crashlytics as logged
 * exceptions, and warnings are sent to Answers as custom events carrying the message and the
 * deepest cause's message.
 */
package pl.wp.player.logger.impl.fabric

import android.util.Log
import com.crashlytics.android.Crashlytics
import com.crashlytics.android.answers.Answers
import com.crashlytics.android.answers.CustomEvent
import pl.wp.player.WPPlayerException
import pl.wp.player.WPPlayerWarning
import pl.wp.player.logger.Logger

private const val MAX_DEPTH = 25

class FabricLogger : Logger {
  override fun error(error: WPPlayerException) {
    Log.e("FabricLogger", "error", error)
    Crashlytics.logException(error)
  }

  override fun warning(warning: WPPlayerWarning) {
    Log.w("FabricLogger", "warning", warning)
    Answers.getInstance().logCustom(createWarningEvent(warning))
  }

  override fun info(message: String) {
    Log.i("FabricLogger", message)
  }

  private fun createWarningEvent(warning: WPPlayerWarning): CustomEvent {
    val event = CustomEvent("WPPlayer Warning")
    event.putCustomAttribute("message", warning.message)
    // The cause attribute is added only when the final cause has a non-null message. For a warning
    // with no cause, the final cause is the warning itself.
    getDetailedMessage(warning)?.let { event.putCustomAttribute("cause", it) }
    return event
  }

  private fun getDetailedMessage(throwable: Throwable): String? = getFinalCause(throwable).message

  /**
   * Walks the cause chain to its last link, so a chain A→B→C returns C. After MAX_DEPTH (25) steps
   * it stops and returns a placeholder RuntimeException, which also ends a cyclic chain.
   */
  private fun getFinalCause(throwable: Throwable): Throwable {
    var cause: Throwable = throwable
    var i = 0

    while (cause.cause != null) {
      if (i++ >= MAX_DEPTH) {
        cause = RuntimeException("Stack too deep to get final cause")
        break
      }

      cause = cause.cause!!
    }

    return cause
  }

}
