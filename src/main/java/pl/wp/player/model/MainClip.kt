/*
 * Contract for content clips: implementers supply only clipInfo and clipUrls. Title, screenshot,
 * owner, player source, description and minimal age are read through from clipInfo on every
 * access, and the layout is always the main-clip one.
 */
package pl.wp.player.model

import pl.wp.player.quality.VideoQuality
import pl.wp.player.view.controlpanel.ClipLayoutInitData
import pl.wp.player.view.controlpanel.MinimalAge

/**
 * Main content clip of the player; its details come from [clipInfo] and its urls from [clipUrls].
 */
interface MainClip : Clip {
    val clipInfo: ClipInfo
    val clipUrls: ClipUrls

    /**
     * The url is not stored; each call lets the given quality choose from clipUrls, so switching
     * quality only needs another call.
     */
    fun getResourceUrl(videoQuality: VideoQuality): String = videoQuality.getCorrectQualityUrl(clipUrls)
    override val clipLayoutInitData: ClipLayoutInitData
        get() = ClipLayoutInitData.mainClip()

    val title: String?
        get() = clipInfo.title
    val screenshotUrl: String?
        get() = clipInfo.screenshotUrl
    val mediaOwner: String?
        get() = clipInfo.mediaOwner
    val mediaPlayerSource: String?
        get() = clipInfo.mediaPlayerSource
    val description: String?
        get() = clipInfo.description
    val minimalAge: MinimalAge
        get() = clipInfo.minimalAge
}
