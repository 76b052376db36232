/*
 * Tests how cookies and query values shape ads requests. The first test lets one player receive a
 * statid cookie from the server, checks that a second player sends it back, and checks that
 * OkHttp's log keeps no headers or bodies; the second gives players their own cookie lists and
 * checks ads queries built from overrides, the builder's query params and the statid cookie.
 */
package pl.wp.player;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import okhttp3.OkHttpClient;

@RunWith(RobolectricTestRunner.class)
public class CookiesTest {

    @Test
    public void adsServerCookiesPersistAcrossPlayers() {
        PlayerHarness harness = new PlayerHarness();
        // A CopyOnWriteArrayList, as records may be published from OkHttp threads while the test
        // thread reads.
        List<String> okHttpLog = new CopyOnWriteArrayList<>();
        Handler handler = new Handler() {
            @Override
            public void publish(LogRecord record) {
                okHttpLog.add(record.getMessage());
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        };
        // Listens on the java.util.logging logger named after OkHttpClient; the finally block
        // removes the handler so later tests are unaffected.
        Logger.getLogger(OkHttpClient.class.getName()).addHandler(handler);
        try {
            harness.attach(WPPlayerBuilder.builder()).initWithWpTvId("1234", null);
            PlayerHarness.runUntil("the ads", () -> harness.saw(PlayerEventType.CLIP_INITIALIZING_FINISHED));
            // A second player, built without a harness, asks for ads only with player=second.
            WPPlayerBuilder.builder().build().initWithAdsOnly(Collections.singletonMap("player", "second"));
            PlayerHarness.runUntil("the second player's ads request",
                    () -> PlayerHarness.requestsWith("player=second&flstatid=7") > 0);
        } finally {
            Logger.getLogger(OkHttpClient.class.getName()).removeHandler(handler);
        }
        // Each server cookie entry is a request line plus " Cookie: " and the header; the exact
        // match shows the second player's request carried the cookie the first one received.
        assertTrue(PlayerHarness.server().cookies().contains(
                PlayerHarness.server().requests().stream().filter(request -> request.endsWith("player=second&flstatid=7"))
                        .findFirst().get() + " Cookie: statid=7c0ffee; Path=/"));
        // The log keeps the request lines, but no headers or bodies.
        assertTrue(okHttpLog.stream().anyMatch(line -> line.startsWith("--> GET ")));
        // Neither cookie headers nor VAST bodies reach the log.
        assertFalse(okHttpLog.stream().anyMatch(line -> line.contains("Cookie") || line.contains("VAST")));
    }

    @Test
    public void adsQueryTakesOverridesAndFlstatidFromTheFirstStatidCookie() {
        PlayerHarness.server();
        Map<String, Object> overrides = new HashMap<>();
        overrides.put("sn", "pudelek");
        overrides.put("mid", null);
        // Builder params and per-call overrides both feed the query: duration comes out as 5 and
        // sn as pudelek.
        WPPlayerBuilder.builder().overrideQueryParams("duration", 5).setCookiesRepository(cookies("a=1"))
                .build().initWithWpTvId("1234", overrides);
        WPPlayerBuilder.builder().setCookiesRepository(cookies("a=1", "b=2; statid=4d", "statid=3"))
                .build().initWithAdsOnly(Collections.singletonMap("player", "statid"));

        // The first pattern ends at "flstatid" with no equals sign, as cookie a=1 has no statid;
        // in the second, of "b=2; statid=4d" and "statid=3" the first statid wins, giving
        // flstatid=4.
        PlayerHarness.runUntil("both ads requests", () -> hasRequest(
                "/mapp\\.xml\\?.*&rekid=753&sn=pudelek&duration=5&minage=12&drastic=0&_=\\d+&appSsl=1&flstatid")
                && hasRequest(".*&player=statid&flstatid=4"));
    }

    private static boolean hasRequest(String regex) {
        return PlayerHarness.server().requests().stream().anyMatch(request -> request.matches(regex));
    }

    private static CookiesRepository cookies(String... cookies) {
        return new CookiesRepository() {
            @Override
            public List<String> loadCookies() {
                // Returns the fixed list; saveCookies drops whatever is received, so server
                // cookies never reach these players.
                return Arrays.asList(cookies);
            }

            @Override
            public void saveCookies(List<String> received) {
            }
        };
    }
}
