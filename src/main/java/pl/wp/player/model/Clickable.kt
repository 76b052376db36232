/*
 * Marks a model that may carry a click-through URL; the URL can be null.
 */
package pl.wp.player.model

interface Clickable {
  val clickThroughUrl: String?
}
