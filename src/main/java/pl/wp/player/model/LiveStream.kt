package pl.wp.player.model

/**
 * Live stream which is just a [MainClip].
 */
data class LiveStream(override val clipInfo: ClipInfo, override val clipUrls: ClipUrls) : MainClip
