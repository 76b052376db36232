package pl.wp.player.model

import pl.wp.player.view.controlpanel.ClipLayoutInitData

/**
 * Advertisement described by an IMA3 ad URL, with its own clip layout.
 */
data class Ima3Ad(val ima3Url: String, override val segmentCount: Int?) : Clip, Segmented {

    /**
     * Always the same value as ima3Url.
     */
    val resourceUrl: String
        get() = ima3Url

    override val clipLayoutInitData: ClipLayoutInitData
        get() = ClipLayoutInitData.ima3()

    /**
     * Only the segment count changes in the copy; the ad URL is kept.
     */
    override fun clone(newSegmentCount: Int?): Ima3Ad {
        return copy(segmentCount = newSegmentCount)
    }
}
