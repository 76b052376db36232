/*
 * Robolectric tests of user and screen events on a player fed clip 1234 by the local server:
 * click-through and skip in the preroll chain, auto play driven by how much of the view is shown,
 * and pause, view recreation and destroy. JUnit makes a new instance per test method, so each test
 * gets a fresh harness, whose newest event lastEvent reads.
 */
package pl.wp.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ClickThroughAndLifecycleTest {

    private final PlayerHarness harness = new PlayerHarness();

    @Test
    public void clickThroughOpensTheBrowserAndSkippingTracksAndMovesOn() {
        long skips = PlayerHarness.requestsWith("/track/prerollcpv/skip");
        long cpvStarts = PlayerHarness.requestsWith("/track/prerollcpv/start");
        WPPlayer player = harness.attach(WPPlayerBuilder.builder());
        player.initWithWpTvId("1234", null);
        player.play();
        // The first heart beat means the preroll is playing.
        PlayerHarness.runUntil("the preroll", () -> harness.saw(PlayerEventType.PLAYING_HEART_BEAT));

        player.onClickThrough();
        // Click-through starts an ACTION_VIEW activity with the preroll's click url.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(PlayerHarness.server().baseUrl() + "/click/preroll", intent.getDataString());

        PlayerHarness.runUntil("the skippable ad", () -> PlayerHarness.requestsWith("/track/prerollcpv/start") > cpvStarts);
        player.onAdSkipped();
        PlayerHarness.runUntil("the ima3 ad", () -> lastEvent().isIma3());
        // Skip tracking may land after the ima3 ad began, so it is awaited separately; exactly one
        // skip is expected.
        PlayerHarness.runUntil("the skip's tracking", () -> PlayerHarness.requestsWith("/track/prerollcpv/skip") == skips + 1);
        assertTrue(harness.saw(PlayerEventType.PLAYING_SKIPPED));
    }

    @Test
    public void autoPlaysWhen60PercentShowsAndPausesOutOfSight() {
        WPPlayer player = harness.attach(WPPlayerBuilder.builder().enableAutoPlay());
        player.initWithWpTvId("1234", null);
        // Auto play is tested only once clip resources are in.
        PlayerHarness.runUntil("clip resources", () -> harness.saw(PlayerEventType.CLIP_INITIALIZING_FINISHED));
        // Half shown is below the 60 % the test name gives, so even after resume and a second
        // nothing starts.
        showPart(0.5f);
        player.onScreenLifecycleResume();
        PlayerHarness.run(Duration.ofSeconds(1));
        assertFalse(harness.saw(PlayerEventType.PLAYING_STARTED));

        // 70 % shown passes the limit and auto play begins.
        showPart(0.7f);
        PlayerHarness.runUntil("auto play", () -> lastEvent().getType() == PlayerEventType.PLAYING_HEART_BEAT);
        assertTrue(harness.saw(PlayerEventType.STARTED_WITH_AUTO_PLAY));
        // Fully out of sight, playback pauses.
        showPart(0f);
        PlayerHarness.runUntil("pause out of sight", () -> lastEvent().getType() == PlayerEventType.PLAYING_PAUSED);
    }

    @Test
    public void screenPauseAndViewRecreationKeepThePositionAndDestroyEnds() {
        WPPlayer player = harness.attach(WPPlayerBuilder.builder());
        player.initWithWpTvId("1234", null);
        player.play();
        // Two seconds of media time let the resumed position be checked after the view is rebuilt.
        PlayerHarness.runUntil("playback", () -> lastEvent().getMediaTimeMs() >= 2_000);
        player.onScreenLifecyclePause();
        // Read right after the call with no waiting: the pause is reported at once.
        assertEquals(PlayerEventType.PLAYING_PAUSED, lastEvent().getType());
        player.play();

        player.onDestroyView();
        player.onViewCreated(harness.view);
        PlayerHarness.runUntil("playback in the new view", () -> lastEvent().getType() == PlayerEventType.PLAYING_HEART_BEAT);
        // Playback in the new view continues from at least 2000 ms, not from zero.
        assertTrue(lastEvent().getMediaTimeMs() >= 2_000);
        player.onDestroy();
        // Destroy's event is the newest one as soon as onDestroy returns.
        assertEquals(PlayerEventType.PLAYER_DESTROY, lastEvent().getType());
    }

    private void showPart(float visible) {
        // Shifts the view down by its hidden share of height: 0.7 on a 400 px view moves it 120
        // px, and 0 moves it its full height.
        harness.view.setTranslationY(harness.view.getHeight() * (1 - visible));
    }

    private PlayerEvent lastEvent() {
        // An empty event list makes get throw IndexOutOfBoundsException.
        return harness.events.get(harness.events.size() - 1);
    }
}
