/*
 * Coarse states that playerStates reduces the event stream to.
 */
package pl.wp.player.statistic

enum class PlayerState {
    INITIALIZING,
    ERROR,
    DEAD,
    OTHER
}
