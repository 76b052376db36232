/*
 * Immutable player settings. Consuming the auto-play flag returns a new copy with auto-play turned
 * off.
 */
package pl.wp.player.impl

class WPPlayerSettings(
  val autoPlay: Boolean
) {
  companion object {
    fun newDefault() = WPPlayerSettings(
      autoPlay = false
    )
  }

  fun consumeAutoPlayFlag() = WPPlayerSettings(autoPlay = false)
}
