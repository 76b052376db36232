/*
 * Supplies the first state of a player: a NotInitializedState wrapping the given StateDataManager.
 */
package pl.wp.player.state.impl

import pl.wp.player.state.StateDataManager
import pl.wp.player.state.WPPlayerState

object StartingStateProvider {

    fun get(stateDataManager: StateDataManager): WPPlayerState {
        return NotInitializedState(stateDataManager)
    }
}
