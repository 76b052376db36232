/*
 * Checks a clip loaded by id with high quality set: the preroll plays, then the HQ main clip,
 * tracking and stats requests go out, and the desktop file is never requested.
 */
package pl.wp.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ClipByIdTest {

    @Test
    public void clipIdPlaysItsPrerollThenTheMainClipAndTracksBoth() {
        PlayerHarness harness = new PlayerHarness();
        WPPlayer player = harness.attach(WPPlayerBuilder.builder().setHighQuality());
        player.initWithWpTvId("1234", null);
        player.play();

        // Both are needed: the HQ file requested and a heart beat reported.
        PlayerHarness.runUntil("the main clip", () -> PlayerHarness.requestsWith("/media/clip-hq.mp4") > 0
                && harness.saw(PlayerEventType.PLAYING_HEART_BEAT));
        // Twelve more seconds give the preroll's complete event and the stats request time to be
        // sent.
        PlayerHarness.run(Duration.ofSeconds(12));
        assertTrue(PlayerHarness.requestsWith("/track/preroll/start") > 0);
        assertTrue(PlayerHarness.requestsWith("/track/preroll/complete") > 0);
        assertEquals(0, PlayerHarness.requestsWith("/media/clip-desktop.mp4"));
        // A stats request carrying the wptv service name was made.
        assertTrue(PlayerHarness.requestsWith("media.gif?SN=wptv") > 0);
    }
}
