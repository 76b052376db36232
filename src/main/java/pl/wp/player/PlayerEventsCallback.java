/*
 * Callback through which PlayerEvent values are delivered to a listener.
 */
package pl.wp.player;

public interface PlayerEventsCallback {
    void onPlayerEvent(PlayerEvent event);
}
