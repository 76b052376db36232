/*
 * Describes how the control panel should lay itself out for a clip: whether it is an ad, whether
 * it can be skipped and after how long, and whether it is an IMA3 ad. The companion returns shared
 * preset instances for the fixed cases and builds a new instance only for the skippable preroll,
 * whose offset varies per call.
 */
package pl.wp.player.view.controlpanel

data class ClipLayoutInitData(
        val isAd: Boolean,
        val isSkippable: Boolean,
        val skipOffsetInMillis: Long,
        val isIMA3: Boolean) {

    companion object {
        private val MAIN_CLIP_LAYOUT_INIT_DATA: ClipLayoutInitData =
                ClipLayoutInitData(
                        isAd = false,
                        isSkippable = false,
                        skipOffsetInMillis = 0L,
                        isIMA3 = false)

        private val PREROLL_LAYOUT_INIT_DATA: ClipLayoutInitData =
                ClipLayoutInitData(
                        isAd = true,
                        isSkippable = false,
                        skipOffsetInMillis = 0L,
                        isIMA3 = false)

        private val MIDROLL_AUDIO_INIT_DATA: ClipLayoutInitData =
                ClipLayoutInitData(
                        isAd = true,
                        isSkippable = false,
                        skipOffsetInMillis = 0L,
                        isIMA3 = false)

        private val IMA3_LAYOUT_INIT_DATA: ClipLayoutInitData =
                ClipLayoutInitData(
                        isAd = true,
                        isSkippable = false,
                        skipOffsetInMillis = 0L,
                        isIMA3 = true)

        /**
         * These presets return the same instance on every call, and all fields are val, so callers
         * cannot change them.
         */
        fun mainClip(): ClipLayoutInitData = MAIN_CLIP_LAYOUT_INIT_DATA

        fun preroll(): ClipLayoutInitData = PREROLL_LAYOUT_INIT_DATA

        fun midrollAudio(): ClipLayoutInitData = MIDROLL_AUDIO_INIT_DATA

        fun ima3(): ClipLayoutInitData = IMA3_LAYOUT_INIT_DATA

        /**
         * This is the only factory that sets isSkippable to true, and it passes skipOffsetInMillis
         * through as given.
         */
        fun prerollCPV(skipOffsetInMillis: Long): ClipLayoutInitData = ClipLayoutInitData(
                isAd = true,
                isSkippable = true,
                skipOffsetInMillis = skipOffsetInMillis,
                isIMA3 = false)
    }
}
