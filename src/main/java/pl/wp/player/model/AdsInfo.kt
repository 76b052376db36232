/*
 * Holds the ad clips to play, with an optional limit on segment count.
 */
package pl.wp.player.model

data class AdsInfo(
  val maxSegmentCount: Int?,
  val ads: List<Clip>
)
