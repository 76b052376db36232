/*
 * Checks that the builder's options reach the places where they act: the ads query, the cookie
 * store, the browser service, the tracking pixel and the view layers. An ads-only player is built
 * with custom values and attached by hand with the NULL full-screen callback, and its events are
 * fed into the harness list. Once the preroll starts, a click-through follows and the requests
 * StandInServer received are checked.
 */
package pl.wp.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class SetupTest {

    @Test
    public void builderOptionsReachTheAdsQueryTrackingCookiesBrowserAndLayers() {
        PlayerHarness harness = new PlayerHarness();
        List<String> opened = new ArrayList<>();
        List<String> saved = new CopyOnWriteArrayList<>();
        // Hands the player a statid cookie and keeps whatever the player saves, so both directions
        // can be checked.
        CookiesRepository cookies = new CookiesRepository() {
            @Override
            public List<String> loadCookies() {
                return Collections.singletonList("statid=9setup");
            }

            @Override
            public void saveCookies(List<String> received) {
                saved.addAll(received);
            }
        };
        WPPlayer player = WPPlayerBuilder.builder()
                .setAdvertisementServiceName("setupsn")
                .setAdvertisementTypeId(4242)
                .overrideQueryParams("PWA_adbd", 7)
                .setCookiesRepository(cookies)
                .setBrowserService(opened::add)
                .build();
        player.onViewCreated(harness.view, WPPlayer.FullScreenCallBack.Companion.getNULL());
        player.addPlayerEventCallback(harness.events::add);
        player.initWithAdsOnly(null);
        player.play();

        PlayerHarness.runUntil("the preroll", () -> harness.saw(PlayerEventType.PLAYING_STARTED));
        player.onClickThrough();
        // The ads query carries the override, the type id and the service name in this order. The
        // loaded cookie's value appears after flstatid=.
        assertEquals(1, PlayerHarness.requestsWith("PWA_adbd=7&rekid=4242&sn=setupsn&"));
        assertEquals(1, PlayerHarness.requestsWith("&flstatid=9"));
        // A cookie the player received is passed to saveCookies exactly as received, as the only
        // entry.
        assertEquals(Collections.singletonList("statid=7c0ffee; Path=/"), saved);
        // onClickThrough opens the preroll's click URL through the given browser service, exactly
        // once.
        assertEquals(Collections.singletonList(PlayerHarness.server().baseUrl() + "/click/preroll"), opened);
        PlayerHarness.runUntil("the tracking pixel", () -> PlayerHarness.requestsWith("media.gif?SN=setupsn&") > 0);
        assertTrue(harness.view.getMediaPlayerViewLayer().getChildCount() > 0);
        assertTrue(harness.view.getControlPanelLayer().getChildCount() > 0);
        assertEquals(View.VISIBLE, harness.view.findViewById(R.id.wppl_control_panel_full_screen_button).getVisibility());
    }
}
