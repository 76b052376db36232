package pl.wp.player.api.stream.impl.wptv

import com.google.gson.annotations.SerializedName

/**
 * Api class is a data structure for WpTv stream.
 *
 * @property clip - a media details
 */
data class LiveStreamWpTv(var clip: Clip?) {

    /**
     * Used to specify a media details and policies applied to the media
     *
     * @property title - a media title
     * @property description - a media description
     * @property minimalAge - a minimal age from which the content can be watched
     * @property hideMinimalAge - a minimal age related to hiding the content
     * @property drastic - a drastic content flag
     * @property mediaOwner - a media owner
     * @property liveStreamUrls - media content
     * @property mediaPlayerSource - a media player source
     * @property imageCover - a media image as a cover
     */
    data class Clip(
        var title: String? = null,
        var description: String? = null,
        var minimalAge: Int = 0,
        var hideMinimalAge: Int = 0,
        var drastic: Int = 0,
        var mediaOwner: String? = null,
        @SerializedName("url") var liveStreamUrls: List<LiveStreamUrl>? = null,
        var mediaPlayerSource: String? = null,
        @SerializedName("screenshot") var imageCover: String? = null
    )

    /**
     * Default class structure for media playback
     *
     * @property quality - a media quality
     * @property type - a media type
     * @property alternativeUrls - urls to content
     * @property balance - a balance of url source
     */
    data class LiveStreamUrl(
        var quality: String? = null,
        var type: String? = null,
        @SerializedName("url") var alternativeUrls: List<String>? = null,
        var balance: String? = null
    )
}
