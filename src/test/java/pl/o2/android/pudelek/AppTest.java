/*
 * Robolectric tests that start the real main activity and drive the app through its React Native
 * surface: looking up native modules and view managers by name, calling their methods as
 * JavaScript would, and checking what reaches the FirebaseAnalytics and ReactNativeJS logs.
 * Network traffic goes to a local server from PlayerHarness, and request counts are read as
 * baselines first, so only requests made by the test itself are compared. Time is moved on with
 * PlayerHarness.run and runUntil.
 */
package pl.o2.android.pudelek;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.milevio.AnalyticsUtils;
import com.milevio.StatsModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import pl.wp.player.PlayerHarness;
import pl.wp.player.WPPlayerBuilder;
import pl.wp.player.view.WPPlayerView;
import pl.wp.react.player.RNPlayerView;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    /**
     * Field initializers run in declaration order, so the server is obtained before the activity,
     * and with it the application, is set up.
     */
    private final StandInServer server = PlayerHarness.server();
    /**
     * setup() takes the activity through create, start and resume.
     */
    private final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    private final RNPlayerView manager = (RNPlayerView) activity.getViewManager("RNPlayerView");
    /**
     * Set by createView, so each player test works on a view of its own.
     */
    private WPPlayerView view;

    @Test
    public void startInitializesThePlayerAndCreatesEveryModuleAndViewManager() {
        // Activity setup ran MainApplication.onCreate, so the builder is used after
        // WPPlayerConfig.init.
        assertNotNull(WPPlayerBuilder.builder().build());
        // Each name must match what its module registers; a package dropped from MainApplication
        // fails here with that name as the message.
        for (String name : Arrays.asList("RNStatsManager", "RNAdMobInterstitial", "RNPlayerViewManager")) {
            assertNotNull(name, activity.getNativeModule(name));
        }
        assertNotNull(activity.getViewManager("RNAdMob"));
        assertNotNull(manager);
    }

    @Test
    public void statsSendPageViewsWithFormattedNamesAndErrorsAsGiven() {
        StatsModule stats = (StatsModule) activity.getNativeModule("RNStatsManager");
        stats.logFullPageView(" Home page ");
        stats.logPartialPageView("Gallery: photo 3");
        stats.logErrorEvent("Network: timeout");
        // Expected lines call formatText, so they follow its rule: " Home page " trims to "Home
        // page" and becomes "Home_page", and "Gallery: photo 3" becomes "Gallery_photo_3" as ": "
        // and " " each collapse to one underscore. The error cause is logged unformatted.
        assertEquals(Arrays.asList(
                "logEvent pageView Bundle[{viewName=" + AnalyticsUtils.formatText(" Home page ") + "}]",
                "logEvent pageView Bundle[{viewName=" + AnalyticsUtils.formatText("Gallery: photo 3") + "}]",
                "logEvent errorEvent Bundle[{cause=Network: timeout}]"), logs("FirebaseAnalytics"));
    }

    @Test
    public void playerViewLoadsItsClipOnceAllThreePropsAreSetAndTellsJavaScript() {
        // Baseline, compared after two of the three props are set to show no clip request went out
        // yet.
        long clipCalls = PlayerHarness.requestsWith("/player/embed.json?mid=1234");
        createView();
        manager.setServiceName(view, "pudelek");
        manager.setVideoId(view, "1234");
        // Lets half a second pass, so a request started too early would be counted.
        PlayerHarness.run(Duration.ofMillis(500));
        assertEquals(clipCalls, PlayerHarness.requestsWith("/player/embed.json?mid=1234"));

        // The third prop completes the set and starts loading.
        manager.setRekid(view, "42");
        awaitClipResources();
        // The whole JSON payload is compared, so a new field or a changed order fails.
        assertTrue(logs("ReactNativeJS").contains("emit onClipResourcesReceived {\"clipTitle\":\"Stand-in clip\","
                + "\"clipDescription\":\"A clip served by the stand-in server\",\"clipMinimalAge\":\"12\","
                + "\"isAd\":false,\"isSkippableAd\":false,\"skipOffset\":0}"));
        // The player loads the clip through its own request, which may finish after the view's.
        PlayerHarness.runUntil("the player's clip", () ->
                logs("ReactNativeJS").contains("emit onPlayerStateChanged {\"type\":\"clip_initialization_finished\"}"));
        // Counts every time event so far, whatever its values.
        assertEquals("player and clip initializing started", 2, count(".*onMediaTimeChanged.*"));
        // A request carrying the props' rekid and service name shows both reached the player.
        assertTrue(PlayerHarness.requestsWith("rekid=42&sn=pudelek&duration=60") > 0);

        manager.setIsPlaying(view, true);
        PlayerHarness.runUntil("the preroll's end", () ->
                logs("ReactNativeJS").contains("emit onPlayerStateChanged {\"type\":\"playing_finished\"}"));
        // [12]\d{3} accepts 1000 to 2999 ms of a 3000 ms ad, the length createView gives the
        // preroll; any one such event passes.
        assertTrue(count("emit onMediaTimeChanged \\{\"mediaTimeMs\":[12]\\d{3},\"mediaTotalTimeMs\":3000,\"isAd\":true}") > 0);

        // A changed prop replaces the player, and a dropped view keeps none that goes on playing.
        manager.setRekid(view, "43");
        // Exactly one child after the rekid change: the old player view was replaced, not kept
        // beside the new one.
        assertEquals(1, view.getMediaPlayerViewLayer().getChildCount());
        manager.onDropViewInstance(view);
        assertEquals(0, view.getMediaPlayerViewLayer().getChildCount());
        // Time events are counted, then two seconds pass; an unchanged count shows nothing plays
        // after the drop.
        long timeEvents = count(".*onMediaTimeChanged.*");
        PlayerHarness.run(Duration.ofSeconds(2));
        assertEquals(timeEvents, count(".*onMediaTimeChanged.*"));
    }

    @Test
    public void playerPropsReachThePlayerOnlyOnceClipResourcesHaveArrived() {
        // Baselines for each request checked below.
        long prerollStarts = PlayerHarness.requestsWith("/track/preroll/start");
        long prerollCpvStarts = PlayerHarness.requestsWith("/track/prerollcpv/start");
        long skips = PlayerHarness.requestsWith("/track/prerollcpv/skip");
        long mainClipStarts = PlayerHarness.requestsWith("clip-lq.mp4&mow=stand-in&mtm=0");
        long hdHeartBeats = PlayerHarness.requestsWith("clip-hq.mp4&mow=stand-in&mtm=20");
        createView();
        manager.setServiceName(view, "wptv");
        manager.setRekid(view, "753");
        manager.setVideoId(view, "1234");
        // isPlaying is set before clip resources exist.
        manager.setIsPlaying(view, true);
        awaitClipResources();
        PlayerHarness.run(Duration.ofSeconds(1));
        // No preroll start was tracked, so the early isPlaying did not reach the player.
        assertEquals(prerollStarts, PlayerHarness.requestsWith("/track/preroll/start"));

        // Set again after the resources arrived; this time it reaches the player.
        manager.setIsPlaying(view, true);
        PlayerHarness.runUntil("the preroll", () -> count(".*\"isAd\":true}") > 1);
        manager.setOnCLickThrough(view, true);
        // Click-through starts an activity with the preroll's click url on the local server.
        assertEquals(server.baseUrl() + "/click/preroll",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
        PlayerHarness.runUntil("the skippable ad", () -> PlayerHarness.requestsWith("/track/prerollcpv/start") > prerollCpvStarts);
        manager.setOnAdSkipped(view, true);
        PlayerHarness.runUntil("the main clip", () -> PlayerHarness.requestsWith("clip-lq.mp4&mow=stand-in&mtm=0") > mainClipStarts);
        // Skip tracking is awaited on its own, as it may arrive after the main clip started;
        // exactly one skip is expected.
        PlayerHarness.runUntil("the skip's tracking", () -> PlayerHarness.requestsWith("/track/prerollcpv/skip") == skips + 1);

        manager.setSwitchQuality(view, true);
        // 20_000 ms is 20 s, the mtm=20 value in the HQ heartbeat that shows both quality switch
        // and seek took effect.
        manager.setOnSeekTo(view, 20_000);
        PlayerHarness.runUntil("the HD clip at 20 s", () -> PlayerHarness.requestsWith("clip-hq.mp4&mow=stand-in&mtm=20") > hdHeartBeats);
        // The regex matches main-clip times of 10000 to 19999 ms; none means playback never passed
        // through that range before landing at 20 s.
        assertEquals(0, count(".*\"mediaTimeMs\":1\\d{4},.*\"isAd\":false}"));
        manager.setIsPlaying(view, false);
        long timeEvents = count(".*onMediaTimeChanged.*");
        PlayerHarness.run(Duration.ofSeconds(2));
        // Two seconds after the pause bring no new time events.
        assertEquals(timeEvents, count(".*onMediaTimeChanged.*"));
    }

    private void createView() {
        // Media durations in ms that later checks rely on, such as the 3000 ms total in the
        // preroll's time events.
        PlayerHarness.describe("preroll.mp4", 3_000);
        PlayerHarness.describe("prerollcpv.mp4", 8_000);
        PlayerHarness.describe("ima3.mp4", 2_000);
        PlayerHarness.describe("clip-lq.mp4", 30_000);
        PlayerHarness.describe("clip-hq.mp4", 30_000);
        view = manager.createView(activity.getThemedReactContext());
        // Added to the activity's React root view so it sits in the view hierarchy.
        activity.getReactRootView().addView(view);
    }

    private static void awaitClipResources() {
        // Waits for the first onClipResourcesReceived message.
        PlayerHarness.runUntil("clip resources", () -> count(".*onClipResourcesReceived.*") > 0);
    }

    /**
     * How many messages to JavaScript match the regular expression.
     */
    private static long count(String regex) {
        // String.matches needs the whole message to match, hence the leading and trailing .* in
        // most patterns.
        return logs("ReactNativeJS").stream().filter(message -> message.matches(regex)).count();
    }

    private static List<String> logs(String tag) {
        // Keeps only each message; tag, level and throwable are dropped.
        return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
    }
}
