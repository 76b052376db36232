/*
 * Snapshot of one player event: its type, ad flags, media position and total time in milliseconds,
 * quality, buffer percentage and nullable clip, ad and stream details.
 */
package pl.wp.player

import pl.wp.player.api.ads.impl.wptv.AdditionalAdData

data class PlayerEvent(
        val type: PlayerEventType,
        val isAd: Boolean,
        val isIma3: Boolean,
        val clipUrl: String?,
        val adCount: Int?,
        val additionalAdData: AdditionalAdData?,
        val mediaTimeMs: Long,
        val mediaTotalTimeMs: Long,
        val mediaQuality: String,
        val mediaPlayerSource: String?,
        val mediaOwner: String?,
        val mediaAdRequest: Int?,
        val mediaAdForm: String?,
        val mediaId: Int?,
        val mediaAdBlockSegmentCount: Int?,
        val mediaStreamType: String?,
        val mediaBufferPercentage: Int
)
