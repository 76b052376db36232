/*
 * Common type for clips; each clip supplies its own layout initialization data.
 */
package pl.wp.player.model

import pl.wp.player.view.controlpanel.ClipLayoutInitData

interface Clip {
  val clipLayoutInitData: ClipLayoutInitData
}
