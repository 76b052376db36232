/*
 * Builds an Ima3Ad from the URL given at construction plus the segment count; no clip URL is
 * required. Tracking events and click-through throw UnsupportedOperationException, and the other
 * inherited setters are accepted but build doesn't use them.
 */
package pl.wp.player.model.builder;

import pl.wp.player.model.Clip;
import pl.wp.player.model.ClipEvent;
import pl.wp.player.model.Ima3Ad;

class Ima3AdBuilder extends AdBuilder {

    private String ima3Url;

    Ima3AdBuilder(String ima3Url) {
        this.ima3Url = ima3Url;
    }

    @Override
    public AdBuilder addEventUrl(ClipEvent eventName, String eventUrl) {
        throw new UnsupportedOperationException("Ima3 builder does not support tracking events.");
    }

    @Override
    public AdBuilder setClickThroughUrl(String clickThroughUrl) {
        throw new UnsupportedOperationException("Ima3 builder does not support clicks through.");
    }

    @Override
    public Clip build() {
        return new Ima3Ad(
                ima3Url,
                segmentCount
        );
    }
}
