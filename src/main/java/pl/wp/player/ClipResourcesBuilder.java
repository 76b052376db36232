/*
 * Assembles a ClipResources value from a main video and advertisement clips through chained
 * setters, finishing with build. The title setters replace the whole ClipInfo, so when both are
 * called only the later one's title and description remain. Without a movie URL, build returns
 * resources whose main clip is null but which still carry the collected ads and the segment limit.
 */
package pl.wp.player;

import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import pl.wp.player.model.AdsInfo;
import pl.wp.player.model.Clip;
import pl.wp.player.model.ClipInfo;
import pl.wp.player.model.ClipResources;
import pl.wp.player.model.ClipUrls;
import pl.wp.player.model.RegularClip;
import pl.wp.player.view.controlpanel.MinimalAge;

public class ClipResourcesBuilder {

    private List<Clip> advertisements = new ArrayList<Clip>();
    private ClipUrls mainVideoUrl;
    /**
     * Starts as a ClipInfo with null text fields and the default minimal age, so build works even
     * when no title is set.
     */
    private ClipInfo mainVideoInfo = newDefaultClipInfo();
    /**
     * Null means no limit was given, and it is handed to AdsInfo as null.
     */
    private Integer maxSegmentCount = null;

    private ClipResourcesBuilder() {
    }

    public static ClipResourcesBuilder builder() {
        return new ClipResourcesBuilder();
    }

    public ClipResourcesBuilder withMovieTitle(String movieTitle) {
        mainVideoInfo = new ClipInfo(movieTitle, null, null, MinimalAge.DEFAULT, null, null, null);
        return this;
    }

    public ClipResourcesBuilder withMovieTitleAndDescription(String movieTitle, String movieDescription) {
        mainVideoInfo = new ClipInfo(movieTitle, movieDescription, null, MinimalAge.DEFAULT, null, null, null);
        return this;
    }

    public ClipResourcesBuilder withMovieUrl(String movieUrl) {
        // The same URL fills both arguments of ClipUrls.
        mainVideoUrl = new ClipUrls(movieUrl, movieUrl);
        return this;
    }

    public ClipResourcesBuilder addAdvertisement(Clip advertisement) {
        advertisements.add(advertisement);
        return this;
    }

    public ClipResourcesBuilder withMaxSegmentCount(int maxSegmentCount) {
        this.maxSegmentCount = maxSegmentCount;
        return this;
    }

    public ClipResources build() {
        return mainVideoUrl != null ? new ClipResources(new RegularClip(mainVideoInfo, mainVideoUrl), new AdsInfo(maxSegmentCount, advertisements)) : new ClipResources(null, new AdsInfo(maxSegmentCount, advertisements));
    }

    @NonNull
    private static ClipInfo newDefaultClipInfo() {
        return new ClipInfo(null, null, null, MinimalAge.DEFAULT, null, null, null);
    }

    /**
     * Builds resources with only a URL: default clip info, no advertisements and no segment limit.
     */
    public static ClipResources fromUrl(String src) {
        return builder()
                .withMovieUrl(src)
                .build();
    }

}
