/*
 * Either ad kind has resources when any of its static, HTML or iframe resource fields is non-null.
 */
package pl.wp.player.api.ads.impl.wptv.converter

import pl.wp.player.api.ads.impl.wptv.AdditionalAdData

fun AdditionalAdData.NonLinearAd.hasResources() = staticResources != null || htmlResources != null || iFrameResources != null

fun AdditionalAdData.CompanionAd.hasResources() = staticResources != null || htmlResources != null || iFrameResources != null
