package pl.wp.player.statistic

/**
 * OTHER is the starting state and covers every case not listed.
 */
internal enum class PlayerState {
    INITIALIZING,
    ERROR,
    DEAD,
    OTHER
}
