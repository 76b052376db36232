/*
 * Pairs a clip's info with its URLs as a plain main clip value.
 */
package pl.wp.player.model

internal data class RegularClip(
    override val clipInfo: ClipInfo,
    override val clipUrls: ClipUrls
) : MainClip
