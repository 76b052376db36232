/*
 * Covers two ways of giving the player a clip: a direct url, played alone with no ads query, and a
 * clip id, whose clip JSON yields one url per quality.
 */
package pl.wp.player;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import pl.wp.player.model.ClipUrls;

@RunWith(RobolectricTestRunner.class)
public class ClipSourcesTest {

    @Test
    public void urlPlaysThatClipWithoutAskingForAds() {
        PlayerHarness harness = new PlayerHarness();
        String clip = PlayerHarness.media("by-url.mp4");
        PlayerHarness.describe("by-url.mp4", 1_000);
        // ".xml?" matches any ads query, such as the /mapp.xml? and /aad.xml? requests of other
        // tests.
        long adsRequests = PlayerHarness.requestsWith(".xml?");
        WPPlayer player = harness.attach(WPPlayerBuilder.builder());
        player.initWithUrl(clip, null);
        player.play();

        PlayerHarness.runUntil("the clip's end", () -> harness.saw(PlayerEventType.PLAYING_ALL_FINISHED));
        // Only that clip starts.
        assertEquals(Collections.singletonList(clip), harness.startedUrls());
        assertEquals(adsRequests, PlayerHarness.requestsWith(".xml?"));
    }

    @Test
    public void clipJsonPrefersTheMobileMp4OfEachQuality() {
        WPPlayer player = new PlayerHarness().attach(WPPlayerBuilder.builder());
        player.initWithWpTvId("1234", null);

        // HQ url first, LQ second; the check relies on ClipUrls comparing by value.
        assertEquals(new ClipUrls(PlayerHarness.media("clip-hq.mp4"), PlayerHarness.media("clip-lq.mp4")),
                PlayerHarness.clipUrls(player));
    }
}
