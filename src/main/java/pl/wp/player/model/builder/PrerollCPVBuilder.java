/*
 * Builds a PrerollCPV, which also carries a skip offset in milliseconds; like the plain preroll,
 * it passes every common field and throws WPPlayerException when no clip URL is set.
 */
package pl.wp.player.model.builder;

import pl.wp.player.WPPlayerException;
import pl.wp.player.model.Clip;
import pl.wp.player.model.PrerollCPV;

class PrerollCPVBuilder extends AdBuilder {

    /**
     * Set once through AdBuilder.prerollCPV and passed unchanged to the clip.
     */
    private final long skipOffsetInMillis;

    PrerollCPVBuilder(long skipOffsetInMillis) {
        this.skipOffsetInMillis = skipOffsetInMillis;
    }

    @Override
    public Clip build() {
        if (clipUrls.isEmpty()) {
            throw new WPPlayerException("Clip url not set");
        }

        return new PrerollCPV(
                skipOffsetInMillis,
                clipUrls,
                trackingEventUrls,
                clickThroughUrl,
                adPool,
                segmentCount,
                additionalAdData
        );
    }
}
