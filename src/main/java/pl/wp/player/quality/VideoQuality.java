package pl.wp.player.quality;

import pl.wp.player.model.ClipUrls;

/**
 * Video qualities supported by player
 */
public enum  VideoQuality {
    /**
     * switchQuality toggles between the two constants, so calling it twice returns the starting
     * quality (HD -> LQ -> HD). Each constant reads the matching field of ClipUrls.
     */
    HD {
        @Override
        public VideoQuality switchQuality() {
            return LQ;
        }

        @Override
        public String getCorrectQualityUrl(ClipUrls urls) {
            return urls.getHighQualityUrl();
        }
    },
    LQ {
        @Override
        public VideoQuality switchQuality() {
            return HD;
        }

        @Override
        public String getCorrectQualityUrl(ClipUrls urls) {
            return urls.getLowQualityUrl();
        }
    };


    /**
     * Returns quality to which current quality can be changed
     */
    public abstract VideoQuality switchQuality();

    /**
     * Return correct url based on current quality
     * @param urls Urls for each quality
     */
    public abstract String getCorrectQualityUrl(ClipUrls urls );
}
