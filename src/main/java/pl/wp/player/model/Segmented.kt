/*
 * Marks a clip as split into segments, copyable with another count.
 */
package pl.wp.player.model

interface Segmented : Clip {

    val segmentCount: Int?

    fun clone(newSegmentCount: Int?): Segmented
}
