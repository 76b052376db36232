/*
 * Builds a Preroll from every common field and throws WPPlayerException when no clip URL was set;
 * tracking events, click-through, pool, segment count and extra data may stay unset.
 */
package pl.wp.player.model.builder;

import pl.wp.player.WPPlayerException;
import pl.wp.player.model.Clip;
import pl.wp.player.model.Preroll;

class PrerollAdBuilder extends AdBuilder {

    PrerollAdBuilder() {
    }

    public Clip build() {
        if (clipUrls.isEmpty()) {
            throw new WPPlayerException("Clip url not set");
        }

        return new Preroll(
                clipUrls,
                trackingEventUrls,
                clickThroughUrl,
                adPool,
                segmentCount,
                additionalAdData
        );
    }
}
