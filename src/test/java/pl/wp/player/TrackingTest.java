/*
 * Checks ad tracking requests and the skip countdown. The first test gives a preroll one tracking
 * URL per ClipEvent on StandInServer, plays the preroll and an 11-second clip, and counts the
 * requests the server received. The second test reads the countdown text of a skippable ad until
 * the skip button shows. Requests are matched by substrings of their path and query, and
 * awaitRequests also checks that no extra copies arrived.
 */
package pl.wp.player;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import pl.wp.player.model.ClipEvent;
import pl.wp.player.model.builder.AdBuilder;

@RunWith(RobolectricTestRunner.class)
public class TrackingTest {

    private final PlayerHarness harness = new PlayerHarness();

    @Test
    public void adEventsOnceEachAndTheClipsStartTenSecondBeatAndEndPixelsAreRequested() {
        String clip = PlayerHarness.media("tracked-clip.mp4");
        // An 11-second clip gives one beat at 10 s and an end at 11 s, which with the start makes
        // the three pixels expected below.
        PlayerHarness.describe("tracked-clip.mp4", 11_000);
        List<ClipEvent> adEvents = Arrays.asList(ClipEvent.Start, ClipEvent.FirstQuartile, ClipEvent.Midpoint,
                ClipEvent.ThirdQuartile, ClipEvent.Complete);
        AdBuilder preroll = AdBuilder.preroll().setClipUrl(PlayerHarness.media("preroll.mp4"));
        for (ClipEvent event : adEvents) {
            preroll.addEventUrl(event, PlayerHarness.server().baseUrl() + "/track/tracked-ad/" + event.name());
        }
        WPPlayer player = harness.attach(WPPlayerBuilder.builder());
        player.initWithClipResources(ClipResourcesBuilder.builder().withMovieUrl(clip)
                .addAdvertisement(preroll.build()).build(), null);
        player.play();
        // A pause and resume after the first quartile sends neither Start nor that quartile again.
        PlayerHarness.runUntil("the ad's first quartile", () -> PlayerHarness.requestsWith("/track/tracked-ad/FirstQuartile") > 0);
        player.pause();
        player.play();

        // The end pixel carries mtm=11, the clip's length in whole seconds.
        PlayerHarness.runUntil("the clip's end pixel", () -> PlayerHarness.requestsWith(clip + "&mtm=11&") > 0);
        for (ClipEvent event : adEvents) {
            PlayerHarness.awaitRequests("/track/tracked-ad/" + event.name(), 1);
        }
        // Beats between whole tens of seconds are not sent. Each pixel goes on its own thread, so
        // they may arrive in any order.
        PlayerHarness.awaitRequests("mu=" + clip + "&", 3);
        List<String> pixels = PlayerHarness.server().requests().stream().filter(request -> request.contains("mu=" + clip + "&"))
                .map(request -> request.replaceAll(".*&(mtm=\\d+)&.*&(dt=\\w)&.*", "$1 $2")).sorted().collect(Collectors.toList());
        // dt=s, m and e belong to the start, the ten-second beat and the end.
        assertEquals(Arrays.asList("mtm=0 dt=s", "mtm=10 dt=m", "mtm=11 dt=e"), pixels);
    }

    @Test
    public void skipCountdownCountsTheSecondsToTheOffsetThenGivesWayToTheSkipButton() {
        WPPlayer player = harness.attach(WPPlayerBuilder.builder());
        // prerollCPV(5_000) on an 8-second ad: the countdown should run from 5 s down to 1 s
        // before the skip button appears.
        player.initWithClipResources(ClipResourcesBuilder.builder().withMovieUrl(PlayerHarness.media("clip-lq.mp4"))
                .addAdvertisement(AdBuilder.prerollCPV(5_000).setClipUrl(PlayerHarness.media("prerollcpv.mp4")).build())
                .build(), null);
        player.play();

        TextView countdown = harness.view.findViewById(R.id.wppl_skippable_ad_information);
        View skip = harness.view.findViewById(R.id.wppl_skippable_ad_button);
        List<String> shown = new ArrayList<>();
        // Collects each distinct text the countdown shows while it is visible, so every second
        // must be seen during one of the 50 ms steps. The loop ends when the skip button becomes
        // visible.
        PlayerHarness.runUntil("the skip button", () -> {
            String text = countdown.getText().toString();
            if (countdown.getVisibility() == View.VISIBLE && !shown.contains(text)) {
                shown.add(text);
            }
            return skip.getVisibility() == View.VISIBLE;
        });
        assertEquals(Arrays.asList("Skip ad in 5 s", "Skip ad in 4 s", "Skip ad in 3 s", "Skip ad in 2 s", "Skip ad in 1 s"),
                shown);
        // Once the skip button shows, the countdown is hidden.
        assertEquals(View.GONE, countdown.getVisibility());
    }
}
