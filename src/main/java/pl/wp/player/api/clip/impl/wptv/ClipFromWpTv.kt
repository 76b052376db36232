/*
 * Gson model of a clip response: the SerializedName annotations map the JSON keys screenshot and
 * url onto screenshotUrl and urls. ClipConverter reads these fields to build the player's clip.
 */
package pl.wp.player.api.clip.impl.wptv

import com.google.gson.annotations.SerializedName

internal data class ClipFromWpTv(
    val clip: Clip
) {
    data class Clip(
        val title: String?,
        val description: String?,
        @SerializedName("screenshot") val screenshotUrl: String?,
        val minimalAge: Int,
        val hideMinimalAge: Boolean,
        @SerializedName("url") val urls: List<ClipUrl>,
        val duration: Int,
        val drastic: Int,
        val mid: Int,
        val mediaOwner: String?,
        val mediaPlayerSource: String?
    )

    data class ClipUrl(
        val quality: String,
        val url: String,
        val type: String
    )
}
