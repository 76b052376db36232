/*
 * Holds the shared mutable state and fluent setters for building ad clips. The static factories
 * pick a concrete subclass, whose build reads these package-private fields and decides which of
 * them are required. Setters return this so calls can be chained before build.
 */
package pl.wp.player.model.builder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pl.wp.player.api.ads.impl.wptv.AdditionalAdData;
import pl.wp.player.model.Clip;
import pl.wp.player.model.ClipEvent;
import pl.wp.player.util.ObjectUtils;

public abstract class AdBuilder {

    String adPool;
    List<String> clipUrls = new ArrayList<>();
    Integer segmentCount;
    Map<ClipEvent, List<String>> trackingEventUrls = new HashMap<>();
    AdditionalAdData additionalAdData;
    String clickThroughUrl;

    /**
     * Package-private, so only builders in this package can extend it.
     */
    AdBuilder() {
    }

    public static AdBuilder preroll() {
        return new PrerollAdBuilder();
    }

    public static AdBuilder prerollCPV(long skipOffsetInMillis) {
        return new PrerollCPVBuilder(skipOffsetInMillis);
    }

    public static AdBuilder ima3(String ima3Url) {
        return new Ima3AdBuilder(ima3Url);
    }

    public static AdBuilder midrollAudio() {
        return new MidrollAudioBuilder();
    }

    public AdBuilder setClipUrl(String clipUrl) {
        return setClipUrls(Collections.singletonList(clipUrl));
    }

    /**
     * Clears the list and then copies the given URLs, so a second call replaces the list instead
     * of adding to it, and later edits to the caller's list don't reach the builder; a null list
     * throws in addAll.
     */
    public AdBuilder setClipUrls(List<String> clipUrls) {
        this.clipUrls.clear();
        this.clipUrls.addAll(clipUrls);
        return this;
    }

    /**
     * Each call appends one URL to the list for that event and stores the list back under the
     * event.
     */
    public AdBuilder addEventUrl(ClipEvent eventName, String eventUrl) {
        List<String> eventUrls = ObjectUtils.firstNonNull(
                trackingEventUrls.get(eventName),
                new ArrayList<String>()
        );

        eventUrls.add(eventUrl);

        trackingEventUrls.put(eventName, eventUrls);
        return this;
    }

    public AdBuilder setClickThroughUrl(String clickThroughUrl) {
        this.clickThroughUrl = clickThroughUrl;
        return this;
    }

    public AdBuilder setAdPool(String adPool) {
        this.adPool = adPool;
        return this;
    }

    public AdBuilder setSegmentCount(Integer segmentCount) {
        this.segmentCount = segmentCount;
        return this;
    }

    public AdBuilder setAdditionalAdData(AdditionalAdData additionalAdData) {
        this.additionalAdData = additionalAdData;
        return this;
    }

    public abstract Clip build();
}
