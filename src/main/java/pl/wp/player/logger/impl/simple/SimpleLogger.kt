/*
 * Logger that writes only to Android logcat under the tag SimpleLogger. Warnings are logged as the
 * throwable alone, with no separate message text.
 */
package pl.wp.player.logger.impl.simple

import android.util.Log
import pl.wp.player.WPPlayerException
import pl.wp.player.WPPlayerWarning
import pl.wp.player.logger.Logger

class SimpleLogger : Logger {
  override fun error(error: WPPlayerException) {
    Log.e("SimpleLogger", "error", error)
  }

  override fun warning(warning: WPPlayerWarning) {
    Log.w("SimpleLogger", warning)
  }

  override fun info(message: String) {
    Log.i("SimpleLogger", message)
  }
}
