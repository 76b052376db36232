/*
 * Contract for an ad: its pool, extra ad data, per-event tracking URLs and resource URLs.
 */
package pl.wp.player.model

import pl.wp.player.api.ads.impl.wptv.AdditionalAdData

interface Advertisement {
  val adPool: String?
  val additionalAdData: AdditionalAdData?

  fun getEventTrackingUrls(event: ClipEvent): List<String>

  fun getResourceUrls(): List<String>
}
