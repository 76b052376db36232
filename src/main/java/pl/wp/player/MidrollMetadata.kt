/*
 * Immutable midroll settings: rekid, duration in seconds and optional pre- and post-jingle URIs.
 */
package pl.wp.player

import pl.wp.player.model.MainClip

data class MidrollMetadata(val rekid: Int, val durationInSec: Int, val preMidrollJingleUri: String? = null, val postMidrollJingleUri: String? = null) {
    /**
     * This is declared in the body, so it is left out of equals, hashCode, copy and toString.
     */
    internal var mainClip: MainClip? = null
}
