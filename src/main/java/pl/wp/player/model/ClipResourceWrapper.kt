/*
 * Pairs a main clip with its ads API parameters.
 */
package pl.wp.player.model

import pl.wp.player.api.ads.impl.wptv.AdsApiParamsFromClipCall

internal data class ClipResourceWrapper(
    val mainClip: MainClip,
    val adsApiParamsFromClipCall: AdsApiParamsFromClipCall
)
