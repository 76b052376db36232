/*
 * Checks two ad paths of the player under Robolectric: an ima3 ad given in the clip resources, and
 * an audio-only player fed a WP TV id. Each test attaches a player to the harness, which records
 * every player event and counts the requests reaching StandInServer. The tests then step the main
 * looper with runUntil and compare the URLs of the PLAYING_STARTED events.
 */
package pl.wp.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import pl.wp.player.model.builder.AdBuilder;

@RunWith(RobolectricTestRunner.class)
public class Ima3AndAudioOnlyTest {

    /**
     * JUnit makes a new instance for each test method, so each test gets its own activity, view
     * and event list.
     */
    private final PlayerHarness harness = new PlayerHarness();
    private final String clip = PlayerHarness.media("clip-lq.mp4");

    @Test
    public void ima3TagGoesThroughTheImaSdkWhoseMediaPlaysAsAPrerollInTheImaLayer() {
        String ad = PlayerHarness.media("ima3.mp4");
        // Counted before playback, so the last assertion shows that the player itself sent no
        // tracking requests for the ad's URL.
        long adPixels = PlayerHarness.requestsWith("mu=" + ad);
        WPPlayer player = harness.attach(WPPlayerBuilder.builder());
        player.initWithClipResources(ClipResourcesBuilder.builder().withMovieUrl(clip)
                .addAdvertisement(AdBuilder.ima3(PlayerHarness.server().baseUrl() + "/ima3.xml").build()).build(), null);
        player.play();

        PlayerHarness.runUntil("the ima3 ad", () -> harness.events.stream().anyMatch(event ->
                event.getType() == PlayerEventType.PLAYING_STARTED && event.isIma3() && ad.equals(event.getClipUrl())));
        // While the IMA ad plays, the IMA layer holds exactly one child and the control panel is
        // hidden.
        assertEquals(1, harness.view.getImaLayer().getChildCount());
        assertEquals(View.GONE, harness.view.findViewById(R.id.wppl_control_panel).getVisibility());
        // Waits for the second start, the main clip, so startedUrls then holds the ad followed by
        // the clip.
        PlayerHarness.runUntil("the clip", () -> harness.startedUrls().size() == 2);
        assertEquals(Arrays.asList(ad, clip), harness.startedUrls());
        // The IMA SDK tracks its ads itself.
        assertEquals(adPixels, PlayerHarness.requestsWith("mu=" + ad));
    }

    @Test
    public void audioOnlyPlayerTakesItsAdsFromTheAudioEndpointAndSetsEachSourceAtOnce() {
        // The override adds player=audio-only to the ads query, which is how the filter below
        // picks this player's ad requests out of everything the server received.
        WPPlayer player = harness.attach(WPPlayerBuilder.builder().setAudioPlayerOnly()
                .overrideQueryParams("player", "audio-only"));
        player.initWithWpTvId("1234", null);
        player.play();

        PlayerHarness.runUntil("the clip", () -> harness.startedUrls().size() == 2);
        assertEquals(Arrays.asList(PlayerHarness.media("midroll-audio.mp3"), clip), harness.startedUrls());
        List<String> adsCalls = PlayerHarness.server().requests().stream()
                .filter(request -> request.contains("player=audio-only")).collect(Collectors.toList());
        // Exactly one ads call is made, and it goes to the /aad.xml endpoint rather than the video
        // one.
        assertEquals(1, adsCalls.size());
        assertTrue(adsCalls.get(0).startsWith("/aad.xml?"));
        // Not posted, unlike the video view: the source is set when its loading starts.
        assertEquals(harness.startedUrls(), harness.events.stream()
                .filter(event -> event.getType() == PlayerEventType.VIDEO_SOURCE_INITIALIZING_STARTED)
                .map(PlayerEvent::getClipUrl).collect(Collectors.toList()));
    }
}
