package pl.wp.player.model

import pl.wp.player.view.controlpanel.MinimalAge

/**
 * Descriptive metadata for a clip. Every field except minimalAge may be null.
 */
data class ClipInfo(
  val title: String?,
  val description: String?,
  val screenshotUrl: String?,
  val minimalAge: MinimalAge,
  val mediaOwner: String?,
  val mediaPlayerSource: String?,
  val mid: Int?
)
