package pl.wp.player.model

/**
 * highQualityUrl - url with better video quality
 * lowQualityUrl - url with stable video quality
 */
data class ClipUrls(val highQualityUrl: String, val lowQualityUrl: String)
