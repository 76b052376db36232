/*
 * Drives the player through its control panel buttons, full-screen switching and event callbacks
 * under Robolectric. Tests find the panel views by id once the player is attached, click them, and
 * step the main looper with PlayerHarness.runUntil until the recorded events show the effect. Icon
 * checks use Robolectric's drawable shadow to read the resource id a button's image was created
 * from. lastBeat supplies the playback positions that the seek and quality checks compare.
 */
package pl.wp.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class PlaybackControlTest {

    private final PlayerHarness harness = new PlayerHarness();

    @Test
    public void panelPlaysPausesSeeksAndSwitchesQualityAtTheSamePosition() {
        // The ads server answers 404 here, so clip 1234 comes without ads.
        WPPlayer player = harness.attachWith("wpplayer.ads.url", PlayerHarness.server().baseUrl() + "/none/",
                WPPlayerBuilder.builder().setHighQuality());
        View play = harness.view.findViewById(R.id.wppl_control_panel_play_button);
        View pause = harness.view.findViewById(R.id.wppl_control_panel_pause_button);
        ImageView hd = harness.view.findViewById(R.id.wppl_control_panel_hd_button);
        SeekBar seekBar = harness.view.findViewById(R.id.wppl_control_panel_seek_bar);
        player.initWithWpTvId("1234", null);
        PlayerHarness.runUntil("clip resources", () -> harness.saw(PlayerEventType.NEW_VIDEO_RESOURCES));
        // With setHighQuality the HD button shows its "on" icon once the resources have arrived.
        assertEquals(R.drawable.wppl_control_panel_hd_on_icon, shadowOf(hd.getDrawable()).getCreatedFromResId());

        play.performClick();
        PlayerHarness.runUntil("playback", () -> harness.saw(PlayerEventType.PLAYING_HEART_BEAT));
        pause.performClick();
        assertTrue(harness.saw(PlayerEventType.PLAYING_PAUSED));
        assertEquals(View.VISIBLE, play.getVisibility());

        // This is the panel's own listener, so calling its start and stop around setProgress acts
        // like a user dragging the thumb. Progress 12_000 is in milliseconds, as the later
        // comparison with getMediaTimeMs shows.
        SeekBar.OnSeekBarChangeListener seeking = shadowOf(seekBar).getOnSeekBarChangeListener();
        seeking.onStartTrackingTouch(seekBar);
        seekBar.setProgress(12_000);
        seeking.onStopTrackingTouch(seekBar);
        // Clearing the events drops the heartbeats from before the seek, so lastBeat can only find
        // positions reached after it.
        harness.events.clear();
        play.performClick();
        PlayerHarness.runUntil("playback", () -> lastBeat("clip-hq.mp4") != null);
        assertTrue(lastBeat("clip-hq.mp4").getMediaTimeMs() >= 12_000);
        // Turning HD off switches to the low-quality file, and its beats must resume at or after
        // the seek position rather than from 0.
        hd.performClick();
        assertEquals(R.drawable.wppl_control_panel_hd_off_icon, shadowOf(hd.getDrawable()).getCreatedFromResId());
        PlayerHarness.runUntil("the low quality clip", () -> lastBeat("clip-lq.mp4") != null);
        assertTrue(lastBeat("clip-lq.mp4").getMediaTimeMs() >= 12_000);

        // The panel is the layer's first child; hideControlPanel and showControlPanel toggle its
        // visibility between GONE and VISIBLE.
        View panel = harness.view.getControlPanelLayer().getChildAt(0);
        player.hideControlPanel();
        assertEquals(View.GONE, panel.getVisibility());
        player.showControlPanel();
        assertEquals(View.VISIBLE, panel.getVisibility());
    }

    @Test
    public void fullScreenGoesLandscapeWithoutSystemBarsAndBack() {
        // Built and attached by hand rather than through the harness, to pass a
        // LandscapeFullScreenCallBack that acts on the harness's activity.
        WPPlayer player = WPPlayerBuilder.builder().build();
        player.onViewCreated(harness.view, new LandscapeFullScreenCallBack(harness.activity));
        ImageView button = harness.view.findViewById(R.id.wppl_control_panel_full_screen_button);
        player.initWithUrl(PlayerHarness.media("clip-lq.mp4"), null);

        // Entering full screen requests landscape, sets FLAG_FULLSCREEN on the window and swaps
        // the button icon. Clicking the button then undoes the orientation and the flag.
        player.changeFullScreenState();
        assertTrue(player.isInFullScreen());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, harness.activity.getRequestedOrientation());
        assertEquals(WindowManager.LayoutParams.FLAG_FULLSCREEN, fullScreenFlag());
        assertEquals(R.drawable.wppl_control_panel_full_screen_on_icon, shadowOf(button.getDrawable()).getCreatedFromResId());

        button.performClick();
        assertFalse(player.isInFullScreen());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, harness.activity.getRequestedOrientation());
        assertEquals(0, fullScreenFlag());
    }

    @Test
    public void eventsReachEveryCallbackUntilItIsRemoved() {
        WPPlayer player = harness.attach(WPPlayerBuilder.builder());
        // A copy-on-write list, so reading it never throws ConcurrentModificationException while
        // events are being added.
        List<PlayerEventType> second = new CopyOnWriteArrayList<>();
        PlayerEventsCallback callback = event -> second.add(event.getType());
        player.addPlayerEventCallback(callback);
        player.initWithUrl(PlayerHarness.media("clip-lq.mp4"), null);
        player.play();
        PlayerHarness.runUntil("the start", () -> second.contains(PlayerEventType.PLAYING_STARTED));
        assertTrue(harness.saw(PlayerEventType.PLAYING_STARTED));

        // After removal the harness's callback still receives PLAYING_PAUSED but this one does
        // not, so removal affects only the given callback.
        player.removePlayerEventCallback(callback);
        player.pause();
        assertTrue(harness.saw(PlayerEventType.PLAYING_PAUSED));
        assertFalse(second.contains(PlayerEventType.PLAYING_PAUSED));
    }

    /**
     * Masks the window flags down to FLAG_FULLSCREEN, so the result is either that flag or 0.
     */
    private int fullScreenFlag() {
        return harness.activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN;
    }

    /**
     * Scans every event and keeps the last heartbeat for that media with a position above 0, or
     * returns null if there is none. Skipping position 0 means a fresh start doesn't count as
     * having reached a position.
     */
    private PlayerEvent lastBeat(String media) {
        PlayerEvent beat = null;
        for (PlayerEvent event : harness.events) {
            if (event.getType() == PlayerEventType.PLAYING_HEART_BEAT && PlayerHarness.media(media).equals(event.getClipUrl())
                    && event.getMediaTimeMs() > 0) {
                beat = event;
            }
        }
        return beat;
    }
}
