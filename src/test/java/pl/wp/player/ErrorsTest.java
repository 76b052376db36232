/*
 * Checks the player's error overlay: the text for each kind of error and whether a retry button
 * shows. A refused connection offers retry and a clip the server lacks does not; a media error
 * makes the player start once more by itself before it gives up with the codec error.
 */
package pl.wp.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.net.ServerSocket;


@RunWith(RobolectricTestRunner.class)
public class ErrorsTest {

    @Test
    public void eachErrorShowsItsTextAndOnlyAConnectionErrorOffersRetry() throws IOException {
        int closedPort;
        // Port 0 lets the system pick a free port; once the socket closes nothing listens there,
        // so connections are refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        PlayerHarness unreachable = new PlayerHarness();
        // attachWith points the wpplayer.clips.url property at the closed port.
        unreachable.attachWith("wpplayer.clips.url", "http://127.0.0.1:" + closedPort, WPPlayerBuilder.builder())
                .initWithWpTvId("1234", null);
        assertError(unreachable, R.string.wppl_error_connection, View.VISIBLE);
        unreachable.view.findViewById(R.id.wppl_error_button_retry).performClick();
        // A retry click yields a second PLAYER_ERROR.
        PlayerHarness.runUntil("the retry's error", () -> count(unreachable, PlayerEventType.PLAYER_ERROR) == 2);

        PlayerHarness notFound = new PlayerHarness();
        // Id 9999 is not served, so the clip is not found and the retry button stays GONE.
        notFound.attach(WPPlayerBuilder.builder()).initWithWpTvId("9999", null);
        assertError(notFound, R.string.wppl_error_clip_not_found, View.GONE);
    }

    @Test
    public void aMediaErrorRetriesByItselfButNotAgainWithinTenSeconds() {
        PlayerHarness harness = new PlayerHarness();
        // A 10 s medium with a 100 ms preparation delay.
        ShadowMediaPlayer.MediaInfo brokenMedia = new ShadowMediaPlayer.MediaInfo(10_000, 100);
        // Schedules an error 1 s into playback.
        brokenMedia.scheduleErrorAtOffset(1_000, 1, 0);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(PlayerHarness.media("broken.mp4")), brokenMedia);
        WPPlayer player = harness.attach(WPPlayerBuilder.builder());
        player.initWithUrl(PlayerHarness.media("broken.mp4"), null);
        player.play();
        assertError(harness, R.string.wppl_error_codec, View.GONE);
        // Two initializing starts: the first and one automatic retry; the repeated error within
        // ten seconds brings no third and shows the codec text.
        assertEquals(2, count(harness, PlayerEventType.PLAYER_INITIALIZING_STARTED));
    }

    private static void assertError(PlayerHarness harness, int text, int retryVisibility) {
        View error = harness.view.findViewById(R.id.wppl_error);
        // Waits for the overlay, then compares its text with the string resource and checks the
        // retry button's visibility.
        PlayerHarness.runUntil("the error", () -> error.getVisibility() == View.VISIBLE);
        TextView errorText = harness.view.findViewById(R.id.wppl_error_text);
        assertEquals(harness.activity.getString(text), errorText.getText().toString());
        assertEquals(retryVisibility, harness.view.findViewById(R.id.wppl_error_button_retry).getVisibility());
    }

    private static long count(PlayerHarness harness, PlayerEventType type) {
        return harness.events.stream().filter(event -> event.getType() == type).count();
    }
}
