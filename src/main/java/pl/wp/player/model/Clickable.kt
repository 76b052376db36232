package pl.wp.player.model

/**
 * Implementers return null when there is no click-through target.
 */
interface Clickable {
  fun getClickThroughUrl(): String?
}
