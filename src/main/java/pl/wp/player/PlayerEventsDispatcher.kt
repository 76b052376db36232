/*
 * Contract for registering and unregistering callbacks that receive player events.
 */
package pl.wp.player

interface PlayerEventsDispatcher {
    fun addPlayerEventCallback(callback: PlayerEventsCallback)
    fun removePlayerEventCallback(callback: PlayerEventsCallback)
}
