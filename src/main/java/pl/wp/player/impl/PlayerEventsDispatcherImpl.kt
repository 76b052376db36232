/*
 * Forwards each event from the given stream to every callback registered at that moment, with
 * callbacks added or removed at any time through the set.
 */
package pl.wp.player.impl

import io.reactivex.Observable
import pl.wp.player.PlayerEvent
import pl.wp.player.PlayerEventsCallback
import pl.wp.player.PlayerEventsDispatcher
import java.util.Collections
import java.util.concurrent.ConcurrentHashMap

open class PlayerEventsDispatcherImpl(
    playerEvents: Observable<PlayerEvent>
) : PlayerEventsDispatcher {

    /**
     * The set is backed by a ConcurrentHashMap, so callbacks can be added or removed during the
     * forEach without a ConcurrentModificationException, and adding the same callback twice keeps
     * only one entry.
     */
    private val playerEventsCallbacks: MutableSet<PlayerEventsCallback> = Collections.newSetFromMap(ConcurrentHashMap())

    init {
        playerEvents.subscribe { event -> playerEventsCallbacks.forEach { callback -> callback.onPlayerEvent(event) } }
    }

    override fun addPlayerEventCallback(callback: PlayerEventsCallback) {
        playerEventsCallbacks.add(callback)
    }

    override fun removePlayerEventCallback(callback: PlayerEventsCallback) {
        playerEventsCallbacks.remove(callback)
    }
}
