package pl.wp.player;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import pl.wp.player.model.ClipUrls;
import pl.wp.player.view.WPPlayerView;
import standin.StandInServer;

/**
 * Joins a player as a caller does: a WPPlayerView in an activity, the servers' stand-in, and the
 * stand-in's media described to Robolectric's MediaPlayer.
 */
public final class PlayerHarness {

    private static StandInServer server;

    public final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    public final WPPlayerView view = new WPPlayerView(activity);
    public final List<PlayerEvent> events = new CopyOnWriteArrayList<>();

    public PlayerHarness() {
        server();
        activity.setContentView(view);
        describe("clip-hq.mp4", 30_000);
        describe("clip-lq.mp4", 30_000);
        describe("preroll.mp4", 3_000);
        describe("prerollcpv.mp4", 8_000);
        describe("ima3.mp4", 2_000);
        describe("midroll-audio.mp3", 2_000);
        describe("jingle.mp3", 1_000);
        describe("live-a.mpd", 600_000);
        describe("live-b.mpd", 600_000);
    }

    public static synchronized StandInServer server() {
        if (server == null) {
            try {
                server = StandInServer.start();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return server;
    }

    /**
     * The stand-in's URL of a media file.
     */
    public static String media(String name) {
        return server().baseUrl() + "/media/" + name;
    }

    public static void describe(String name, int durationMs) {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(media(name)),
                new ShadowMediaPlayer.MediaInfo(durationMs, 100));
    }

    /**
     * Attaches a player built while one server setting points at the given address; the settings
     * are global, so it is restored at once.
     */
    public WPPlayer attachWith(String property, String address, WPPlayerBuilder builder) {
        String saved = System.getProperty(property);
        System.setProperty(property, address);
        try {
            return attach(builder);
        } finally {
            System.setProperty(property, saved);
        }
    }

    /**
     * Builds the player and attaches it to the view, recording its events.
     */
    public WPPlayer attach(WPPlayerBuilder builder) {
        WPPlayer player = builder.build();
        player.onViewCreated(view);
        player.addPlayerEventCallback(events::add);
        return player;
    }

    /**
     * Lets the app run for appTime on the main looper's clock, 50 ms each 40 ms, while the network
     * and the player's timers work in the background.
     */
    public static void run(Duration appTime) {
        for (long ms = 0; ms < appTime.toMillis(); ms += 50) {
            step();
        }
    }

    /**
     * Runs until the condition holds, failing after a minute of app time.
     */
    public static void runUntil(String what, BooleanSupplier condition) {
        for (long ms = 0; !condition.getAsBoolean(); ms += 50) {
            if (ms > 60_000) {
                throw new AssertionError("Timed out waiting for " + what);
            }
            step();
        }
    }

    private static void step() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        try {
            Thread.sleep(40);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Whether an event of the type has been recorded.
     */
    public boolean saw(PlayerEventType type) {
        for (PlayerEvent event : events) {
            if (event.getType() == type) {
                return true;
            }
        }
        return false;
    }

    /**
     * The clip URL of each PLAYING_STARTED event, in order: what the player played.
     */
    public List<String> startedUrls() {
        List<String> urls = new ArrayList<>();
        for (PlayerEvent event : events) {
            if (event.getType() == PlayerEventType.PLAYING_STARTED) {
                urls.add(event.getClipUrl());
            }
        }
        return urls;
    }

    /**
     * Runs until the player's clip resources arrive and returns the main clip's URLs.
     */
    public static ClipUrls clipUrls(WPPlayer player) {
        AtomicReference<ClipUrls> urls = new AtomicReference<>();
        player.getClipResourcesObs().subscribe(resources -> urls.set(resources.getClipData().getClipUrls()));
        runUntil("clip resources", () -> urls.get() != null);
        return urls.get();
    }

    /**
     * Requests the stand-in received whose path and query contain the text.
     */
    public static long requestsWith(String text) {
        return server().requests().stream().filter(request -> request.contains(text)).count();
    }

    /**
     * Runs until count requests containing the text have reached the stand-in, then checks there
     * are no more: for requests sent in the background and not awaited by the player, like tracking.
     */
    public static void awaitRequests(String text, long count) {
        runUntil(count + " requests with " + text, () -> requestsWith(text) >= count);
        assertEquals(text, count, requestsWith(text));
    }
}
