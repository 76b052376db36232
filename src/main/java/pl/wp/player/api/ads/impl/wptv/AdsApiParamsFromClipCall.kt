/*
 * Per-clip values fed into the ads query; rekid and abDuration are optional.
 */
package pl.wp.player.api.ads.impl.wptv

data class AdsApiParamsFromClipCall(
        val duration: Int,
        val minage: Int,
        val drastic: Int,
        val mid: Int,
        val rekid: Int? = null,
        val abDuration: Int? = null
)
