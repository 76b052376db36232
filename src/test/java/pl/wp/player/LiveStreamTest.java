/*
 * Checks live playback. The first test shows that a stream id yields a DASH manifest, played with
 * the live bar shown. The second serves a stream JSON from a local HttpServer and checks which URL
 * is chosen for each quality by its balance weights. Responses are built with entry and serve, and
 * the chosen URLs are read through PlayerHarness.clipUrls, which waits for the clip resources.
 */
package pl.wp.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import pl.wp.player.model.ClipUrls;

@RunWith(RobolectricTestRunner.class)
public class LiveStreamTest {

    @Test
    public void liveStreamPlaysADashUrlWithTheLiveBar() {
        PlayerHarness harness = new PlayerHarness();
        WPPlayer player = harness.attach(WPPlayerBuilder.builder());
        player.initWithLiveStream("7", null);
        player.play();

        PlayerHarness.runUntil("the live stream", () -> harness.saw(PlayerEventType.PLAYING_STARTED));
        // Either manifest may be picked, so the test only checks that every started URL is one of
        // the two.
        assertTrue(Arrays.asList(PlayerHarness.media("live-a.mpd"), PlayerHarness.media("live-b.mpd"))
                .containsAll(harness.startedUrls()));
        assertEquals(View.VISIBLE, harness.view.findViewById(R.id.wppl_control_panel_live_bar).getVisibility());
        assertEquals(View.GONE, harness.view.findViewById(R.id.wppl_control_panel_dead_bar).getVisibility());
    }

    @Test
    public void streamJsonPrefersDashOfTheWantedQualityAndFollowsItsBalance() throws IOException {
        WPPlayer player = new PlayerHarness().attach(WPPlayerBuilder.builder());
        String a = PlayerHarness.media("live-a.mpd");
        String b = PlayerHarness.media("live-b.mpd");
        String c = PlayerHarness.media("live-c.mpd");
        // Port 0 lets the system pick a free port, and serve reads it back to build each URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.start();
        try {
            // HQ: weights 0/1 pick the second URL; LQ: 2 weights for 3 URLs fall back to the first.
            player.initWithLiveStreamJson(serve(server, "/weights", entry("hls", "HQ", "1", c)
                    + "," + entry("dash", "LQ", "0/1", a, b, c) + "," + entry("dash", "HQ", "0/1", a, b)), null);
            // The HQ pick comes first and the LQ pick second. The HLS entry is passed over even
            // though it is listed first with HQ quality.
            assertEquals(new ClipUrls(b, a), PlayerHarness.clipUrls(player));
            // Weights summing to 0 fall back to the first URL.
            player.initWithLiveStreamJson(serve(server, "/zero", entry("dash", "HQ", "0/0", a, b)), null);
            assertEquals(new ClipUrls(a, a), PlayerHarness.clipUrls(player));
        } finally {
            server.stop(0);
        }
    }

    /**
     * Builds one JSON entry, with the URLs as a JSON array: entry("dash", "HQ", "0/1", a, b) gives
     * {"type": "dash", "quality": "HQ", "balance": "0/1", "url": ["a", "b"]}.
     */
    private static String entry(String type, String quality, String balance, String... urls) {
        return "{\"type\": \"" + type + "\", \"quality\": \"" + quality + "\", \"balance\": \"" + balance
                + "\", \"url\": [\"" + String.join("\", \"", urls) + "\"]}";
    }

    /**
     * Registers a handler that answers every request on the path with 200 and the entries wrapped
     * as {"clip": {"url": [...]}}, then returns the path's full URL. HttpServer rejects a path
     * that is already registered, so each call needs its own path.
     */
    private static String serve(HttpServer server, String path, String entries) {
        byte[] body = ("{\"clip\": {\"url\": [" + entries + "]}}").getBytes(StandardCharsets.UTF_8);
        server.createContext(path, exchange -> {
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }
}
