/*
 * Builds a MidrollAudio and requires at least one clip URL, throwing WPPlayerException otherwise;
 * a click-through URL, if set, is not passed on.
 */
package pl.wp.player.model.builder;

import pl.wp.player.WPPlayerException;
import pl.wp.player.model.Clip;
import pl.wp.player.model.MidrollAudio;

class MidrollAudioBuilder extends AdBuilder {

    MidrollAudioBuilder() {
    }

    @Override
    public Clip build() {
        if (clipUrls.isEmpty()) {
            throw new WPPlayerException("Clip url not set");
        }

        return new MidrollAudio(
                clipUrls,
                trackingEventUrls,
                adPool,
                segmentCount,
                additionalAdData
        );
    }
}
