/*
 * Robolectric tests of ad order: each builds a player through a PlayerHarness, feeds it ads from
 * the server or from hand-built clip resources, and compares the media urls started, in order,
 * with an expected list. They cover ads-only mode, a segment limit, ads without one, a VAST skip
 * offset and an audio midroll framed by jingles.
 */
package pl.wp.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import pl.wp.player.api.ads.impl.wptv.converter.AdsInfoFromWpTvExKt;
import pl.wp.player.model.ClipEvent;
import pl.wp.player.model.builder.AdBuilder;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    /**
     * Media urls shared by several tests.
     */
    private final String preroll = PlayerHarness.media("preroll.mp4");
    private final String audio = PlayerHarness.media("midroll-audio.mp3");
    private final String jingle = PlayerHarness.media("jingle.mp3");

    @Test
    public void adsOnlyPlaysTheFirstAdWithoutAClip() {
        PlayerHarness harness = new PlayerHarness();
        long clipRequests = PlayerHarness.requestsWith("/player/embed.json");
        WPPlayer player = harness.attach(WPPlayerBuilder.builder());
        player.initWithAdsOnly(Collections.singletonMap("adsonly", 5));
        player.play();

        PlayerHarness.runUntil("the end", () -> harness.saw(PlayerEventType.PLAYING_ALL_FINISHED));
        // The adsonly value passed to initWithAdsOnly appears as "&adsonly=5&" in exactly one ads
        // request.
        assertEquals(1, PlayerHarness.requestsWith("&appSsl=1&adsonly=5&"));
        assertEquals(Collections.singletonList(preroll), harness.startedUrls());
        // The clip endpoint count is unchanged: ads-only mode asks for no clip.
        assertEquals(clipRequests, PlayerHarness.requestsWith("/player/embed.json"));
    }

    @Test
    public void ownResourcesPlayTheAdsThatFitTheSegmentLimitThenTheMovie() {
        PlayerHarness harness = new PlayerHarness();
        String movie = PlayerHarness.media("own-movie.mp4");
        PlayerHarness.describe("own-movie.mp4", 1_000);
        String server = PlayerHarness.server().baseUrl();
        WPPlayer player = harness.attach(WPPlayerBuilder.builder());
        // Four one-segment ads against a limit of 3: preroll, CPV and ima3 use 1 + 1 + 1 = 3
        // segments, so the audio midroll, fourth, does not fit and is absent from the started
        // urls.
        player.initWithClipResources(ClipResourcesBuilder.builder()
                .withMovieUrl(movie)
                .addAdvertisement(AdBuilder.preroll().setClipUrl(preroll).setSegmentCount(1)
                        .addEventUrl(ClipEvent.Start, server + "/track/own-preroll/start").build())
                .addAdvertisement(AdBuilder.prerollCPV(3_000).setClipUrl(PlayerHarness.media("prerollcpv.mp4"))
                        .setSegmentCount(1).addEventUrl(ClipEvent.Skip, server + "/track/own-cpv/skip").build())
                .addAdvertisement(AdBuilder.ima3(server + "/ima3.xml").setSegmentCount(1).build())
                .addAdvertisement(AdBuilder.midrollAudio().setClipUrl(audio).setSegmentCount(1).build())
                .withMaxSegmentCount(3)
                .build(), null);
        player.play();

        View countdown = harness.view.findViewById(R.id.wppl_skippable_ad_information);
        View skip = harness.view.findViewById(R.id.wppl_skippable_ad_button);
        PlayerHarness.runUntil("the skip countdown", () -> countdown.getVisibility() == View.VISIBLE);
        // While the countdown shows, the skip button is still not visible.
        assertNotEquals(View.VISIBLE, skip.getVisibility());
        PlayerHarness.runUntil("the skip button", () -> skip.getVisibility() == View.VISIBLE);
        // Skipping the CPV moves on; the ima3 ad's VAST from /ima3.xml leads to ima3.mp4 in the
        // started list.
        skip.performClick();
        PlayerHarness.runUntil("the end", () -> harness.saw(PlayerEventType.PLAYING_ALL_FINISHED));
        assertEquals(Arrays.asList(preroll, PlayerHarness.media("prerollcpv.mp4"), PlayerHarness.media("ima3.mp4"), movie),
                harness.startedUrls());
        // The event urls given to AdBuilder are called: the preroll's on start and the CPV's on
        // skip.
        PlayerHarness.awaitRequests("/track/own-preroll/start", 1);
        PlayerHarness.awaitRequests("/track/own-cpv/skip", 1);
    }

    @Test
    public void vastSkipOffsetCountsHoursMinutesAndFractionalSeconds() {
        // 1 h = 3_600_000 ms, 2 min = 120_000 ms and 5.5 s = 5_500 ms, summing to 3_725_500.
        assertEquals(3_725_500L, AdsInfoFromWpTvExKt.toMillis("01:02:05.5"));
    }

    @Test
    public void withoutASegmentLimitOnlyTheFirstAdPlays() {
        PlayerHarness harness = new PlayerHarness();
        String movie = PlayerHarness.media("unlimited-movie.mp4");
        PlayerHarness.describe("unlimited-movie.mp4", 1_000);
        WPPlayer player = harness.attach(WPPlayerBuilder.builder());
        // The second ad has no segment count and no maximum is set; only the jingle plays before
        // the movie.
        player.initWithClipResources(ClipResourcesBuilder.builder()
                .withMovieUrl(movie)
                .addAdvertisement(AdBuilder.midrollAudio().setClipUrl(jingle).setSegmentCount(1).build())
                .addAdvertisement(AdBuilder.midrollAudio().setClipUrl(audio).build())
                .build(), null);
        player.play();

        PlayerHarness.runUntil("the end", () -> harness.saw(PlayerEventType.PLAYING_ALL_FINISHED));
        assertEquals(Arrays.asList(jingle, movie), harness.startedUrls());
    }

    @Test
    public void midrollPlaysItsAudioAdBetweenJinglesAndTheClipGoesOn() {
        PlayerHarness harness = new PlayerHarness();
        String clip = PlayerHarness.media("clip-lq.mp4");
        WPPlayer player = harness.attach(WPPlayerBuilder.builder().setAudioPlayerOnly());
        player.initWithUrl(clip, null);
        player.play();
        PlayerHarness.runUntil("the clip", () -> harness.saw(PlayerEventType.PLAYING_STARTED));
        // The rekid 9413 and duration 30 given here reappear in the ads query checked at the end.
        player.playMidroll(new MidrollMetadata(9413, 30, jingle, jingle));

        // Five starts: clip, pre-jingle, audio ad, post-jingle and the clip resumed.
        PlayerHarness.runUntil("the clip again", () -> harness.startedUrls().size() == 5);
        assertEquals(Arrays.asList(clip, jingle, audio, jingle, clip), harness.startedUrls());
        // The pre-jingle takes the first ad's segment count, which drops to 0; the post-jingle has 0.
        List<Integer> segmentCounts = new ArrayList<>();
        for (PlayerEvent event : harness.events) {
            if (event.getType() == PlayerEventType.PLAYING_STARTED) {
                segmentCounts.add(event.getMediaAdBlockSegmentCount());
            }
        }
        // Main clip starts carry no segment count, hence null at both ends.
        assertEquals(Arrays.asList(null, 1, 0, 0, null), segmentCounts);
        // The query joins the midroll's rekid and duration with fixed handler and adbd flags;
        // exactly one such request is made.
        assertEquals(1, PlayerHarness.requestsWith("/aad.xml?responseVersion=1&handler=0&PWA_adbd=0&rekid=9413&sn=wptv&duration=30&abduration=30&"));
    }
}
